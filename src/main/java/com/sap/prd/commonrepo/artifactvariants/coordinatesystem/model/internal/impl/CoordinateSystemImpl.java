/*
 * Implements the coordinate system in three forms that share the id and dimensions fields.
 * Modifiable holds a list that rejects null dimensions. Unmodifiable is a snapshot built from any
 * CoordinateSystem, with its id and each dimension converted by unmodifiable(). UnmodifiableView
 * is an inner class that reads the live state of one Modifiable without copying it. unmodifiable()
 * on a Modifiable takes a snapshot, while unmodifiableView() returns a cached read-only window
 * that shows later changes. modifiable() on either read-only form builds a new Modifiable copy.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl;

import com.sap.prd.base.collections.CollectionUtils;
import com.sap.prd.base.collections.DecoratorList;
import com.sap.prd.base.collections.ElementController;
import com.sap.prd.base.collections.Transformer;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Dimension;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class CoordinateSystemImpl implements CoordinateSystem, Serializable {
  private static final long serialVersionUID = 2L;
  protected GAV id;
  /**
   * Assigned by each subclass constructor; the base getDimension reads it directly, so a subclass
   * must set it before any lookup.
   */
  protected List<Dimension> dimensions;

  protected CoordinateSystemImpl() {
  }

  @Override
  public GAV getId() {
    return id;
  }

  /**
   * Linear search in list order that returns the first dimension whose name equals the argument,
   * or null if none does. A null name throws NullPointerException as soon as the list is
   * non-empty.
   */
  @Override
  public Dimension getDimension(String name) {
    for (Dimension d : dimensions) {
      if (name.equals(d.getName())) {
        return d;
      }
    }
    return null;
  }

  /**
   * Read-only snapshot: every mutator throws UnsupportedOperationException, and the dimension list
   * is wrapped with Collections.unmodifiableList.
   */
  static class Unmodifiable extends CoordinateSystemImpl {
    private static final long serialVersionUID = 1L;

    Unmodifiable(CoordinateSystem copyFrom) {
      // The null check is needed because unmodifiable() is called on the id; a source with no id
      // leaves this id null.
      if (copyFrom.getId() != null)
          id = copyFrom.getId().unmodifiable();
      // The list is presized to the source's dimension count and filled in source order with each
      // dimension converted by unmodifiable().
      List<Dimension> dims = new ArrayList<>(copyFrom.getDimensions().size());
      for (Dimension dim : copyFrom.getDimensions()) {
        dims.add(dim.unmodifiable());
      }
      dimensions = Collections.unmodifiableList(dims);
    }

    @Override
    public CoordinateSystem setId(GAV id) {
      throw new UnsupportedOperationException();
    }

    @Override
    public CoordinateSystem addDimensions(Iterable<? extends Dimension> dimensions) {
      throw new UnsupportedOperationException();
    }

    @Override
    public CoordinateSystem addDimensions(Dimension... dimensions) {
      throw new UnsupportedOperationException();
    }

    @Override
    public List<Dimension> getDimensions() {
      return dimensions;
    }

    @Override
    public CoordinateSystem modifiable() {
      // Builds a new Modifiable from this snapshot, so edits to the result never reach the
      // snapshot.
      return new CoordinateSystemImpl.Modifiable(this);
    }

    @Override
    public CoordinateSystem unmodifiable() {
      // Already read-only, so both unmodifiable forms return this same instance.
      return this;
    }

    @Override
    public CoordinateSystem unmodifiableView() {
      return this;
    }

    @Override
	public boolean isModifyMode(ModifyMode mode) {
		// A null mode is rejected explicitly; only UNMODIFIABLE reports true.
		if (mode == null) {
			throw new java.lang.NullPointerException();
		}
		return mode == ModifyMode.UNMODIFIABLE;
	}
  }

  static class Modifiable extends CoordinateSystemImpl {
    private static final long serialVersionUID = 1L;
    /**
     * Cache of the view handed out by unmodifiableView. It is weak so an unused view can be
     * collected, and transient so it is not serialized and is rebuilt on the next call.
     */
    transient WeakReference<UnmodifiableView> unmodifiableViewRef;

    Modifiable() {
      // The element controller throws NullPointerException for a null dimension, which keeps nulls
      // out of the list that getDimension iterates.
      dimensions = CollectionUtils.controlledList(new ArrayList<Dimension>(), new ElementController<Dimension>() {
        @Override
        public void control(Dimension element) {
          if (element == null) throw new NullPointerException();
        }
      });
    }

    Modifiable(CoordinateSystem copyFrom) {
      dimensions = CollectionUtils.controlledList(new ArrayList<Dimension>(),
          new ElementController<Dimension>() {
            @Override
            public void control(Dimension element) {
              if (element == null) throw new NullPointerException();
            }
          });
      // Each value goes through unmodifiableView() before modifiable() because, as in this class,
      // modifiable() on a Modifiable returns the same instance, while the view's modifiable()
      // builds a new one.
      if (copyFrom.getId() != null)
          id = copyFrom.getId().unmodifiableView().modifiable();
      for (Dimension dim : copyFrom.getDimensions()) {
        dimensions.add(dim.unmodifiableView().modifiable());
      }
    }
    
    @Override
	public boolean isModifyMode(ModifyMode mode) {
		if (mode == null) {
			throw new java.lang.NullPointerException();
		}
		// A null mode is rejected explicitly; only MODIFIABLE reports true.
		return mode == ModifyMode.MODIFIABLE;
	}

    @Override
    public CoordinateSystem modifiable() {
      return this;
    }

    @Override
    public CoordinateSystem unmodifiable() {
      // Snapshot taken now: dimensions added to this object later do not appear in the returned
      // copy.
      return new CoordinateSystemImpl.Unmodifiable(this);
    }

    @Override
    public CoordinateSystem unmodifiableView() {
      // Reuses the cached view while it is still reachable elsewhere. Once it has been collected,
      // a new view is created and cached, so two calls can return different view instances.
      UnmodifiableView view = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
      if (view == null) {
        view = new UnmodifiableView();
        unmodifiableViewRef = new WeakReference<UnmodifiableView>(view);
      }
      return view;
    }

    @Override
    public CoordinateSystem setId(GAV id) {
      // Stores the given GAV as passed, null included, without copying it.
      this.id = id;
      return this;
    }

    @Override
    public CoordinateSystem addDimensions(Iterable<? extends Dimension> dimensions) {
      // Each element goes through the controlled list, so a null element throws midway and leaves
      // the earlier elements added; a null Iterable throws when the loop starts.
      for (Dimension d : dimensions) {
        this.dimensions.add(d);
      }
      return this;
    }

    @Override
    public CoordinateSystem addDimensions(Dimension... dimensions) {
      // The explicit check turns a null array into NullPointerException before any element is
      // added.
      if (dimensions == null) throw new NullPointerException();
      for (Dimension d : dimensions) {
        this.dimensions.add  (d);
      }
      return this;
    }

    @Override
    public List<Dimension> getDimensions() {
      // Returns the live controlled list itself, so additions made through it still pass the null
      // check.
      return dimensions;
    }

    /**
     * Read-only window over the enclosing Modifiable. Reads go to its current id and dimensions,
     * mutators throw UnsupportedOperationException, and dimensions are handed out through their
     * own unmodifiableView().
     */
    private class UnmodifiableView implements CoordinateSystem {
      private WeakReference<List<Dimension>> dimensionsRef;

      @Override
      public CoordinateSystem modifiable() {
        // Both conversions copy the enclosing Modifiable, not the view, so they reflect its state
        // at the time of the call.
        return new CoordinateSystemImpl.Modifiable(Modifiable.this);
      }

      @Override
      public CoordinateSystem unmodifiable() {
        return new CoordinateSystemImpl.Unmodifiable(Modifiable.this);
      }

      @Override
      public CoordinateSystem unmodifiableView() {
        return this;
      }

      @Override
      public boolean isModifyMode(ModifyMode mode) {
        if (mode == null) {
          throw new java.lang.NullPointerException();
        }
        return mode == ModifyMode.UNMODIFIABLE;
      }

      @Override
      public GAV getId() {
        // Delegates to the owner on every call, so a later setId on the owner shows through the
        // view.
        return Modifiable.this.getId();
      }

      @Override
      public CoordinateSystem setId(GAV id) {
        throw new UnsupportedOperationException();
      }

      @Override
      public List<Dimension> getDimensions() {
        // The wrapped list is cached weakly and rebuilt once it has been collected. It wraps an
        // unmodifiable view of the owner's live list rather than a copy.
        List<Dimension> dims = dimensionsRef != null ? dimensionsRef.get() : null;
        if (dims == null) {
          // The transformer maps each dimension to its unmodifiableView(), so callers never
          // receive a changeable dimension through this list.
          DecoratorList list = new DecoratorList<Dimension>(
              Collections.unmodifiableList(Modifiable.this.dimensions),
              new Transformer<Dimension, Dimension>() {
                @Override
                public Dimension transform(Dimension orig) {
                  return orig.unmodifiableView();
                }
              });
          dimensionsRef = new WeakReference<List<Dimension>>(list);
          return dimensionsRef.get();
        } else {
          return dims;
        }
      }

      @Override
      public CoordinateSystem addDimensions(Iterable<? extends Dimension> dimensions) {
        throw new UnsupportedOperationException();
      }

      @Override
      public CoordinateSystem addDimensions(Dimension... dimensions) {
        throw new UnsupportedOperationException();
      }

      @Override
      public Dimension getDimension(String name) {
        // Searches the owner's live list and returns the match's unmodifiableView(), or null if
        // none matches; a null name throws NullPointerException when the list is non-empty.
        for (Dimension d : Modifiable.this.dimensions) {
          if (name.equals(d.getName())) {
            return d.unmodifiableView();
          }
        }
        return null;
      }
    }
  }
}
