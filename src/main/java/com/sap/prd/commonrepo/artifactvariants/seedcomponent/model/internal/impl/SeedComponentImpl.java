/*
 * Implements the component in the same three forms as the reference types. Modifiable stores
 * whatever child references it is given. UnmodifiableView reads the owner's children live and
 * returns each one through its own unmodifiableView(). Unmodifiable holds unmodifiable() snapshots
 * of the children, taken at construction. The base copy constructor copies only the two
 * references, so each subclass decides how deep a copy goes.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.impl;

import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.CoordinateSystemRef;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.ProjectionMethodRef;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponent;

import java.lang.ref.WeakReference;

abstract class SeedComponentImpl implements SeedComponent
{
  private static final long serialVersionUID = 1L;
  protected CoordinateSystemRef coordinateSystem;
  protected ProjectionMethodRef projectionMethod;

  protected SeedComponentImpl() {}

  /**
   * Shallow: both fields point at the children the source's getters return. Copying from an
   * UnmodifiableView therefore gives read-only view children, though the new object's own setters
   * still work.
   */
  protected SeedComponentImpl(SeedComponent copyFrom)
  {
    this.coordinateSystem = copyFrom.getCoordinateSystemRef();
    this.projectionMethod = copyFrom.getProjectionMethod();
  }

  @Override
  public CoordinateSystemRef getCoordinateSystemRef()
  {
    return this.coordinateSystem;
  }

  @Override
  public ProjectionMethodRef getProjectionMethod()
  {
    return this.projectionMethod;
  }

  static class Modifiable extends SeedComponentImpl
  {
    private static final long serialVersionUID = 1L;
    /**
     * Transient weak cache, rebuilt by the next unmodifiableView call after deserialization or
     * after the view is collected.
     */
    private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

    Modifiable(SeedComponent copyFrom)
    {
      super(copyFrom);
    }

    Modifiable()
    {
      super();
    }

    @Override
    public SeedComponent setCoordinateSystemRef(CoordinateSystemRef coordinateSystem)
    {
      // No copy is made: the component holds the caller's object as given, null included.
      this.coordinateSystem = coordinateSystem;
      return this;
    }

    @Override
    public SeedComponent setProjectionMethod(ProjectionMethodRef projectioMethod)
    {
      this.projectionMethod = projectioMethod;
      return this;
    }

    @Override
    public SeedComponent modifiable()
    {
      return this;
    }

    @Override
    public SeedComponent unmodifiable()
    {
      return new Unmodifiable(this);
    }

    @Override
    public SeedComponent unmodifiableView()
    {
      // The view is kept in a local before it is returned, so it cannot be collected
      // between being created and being returned.
      UnmodifiableView view = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
      // Repeated calls return the same view while a caller still holds it.
      if (view == null)
      {
        view = new UnmodifiableView();
        unmodifiableViewRef = new WeakReference<>(view);
      }
      return view;
    }

    public boolean isModifyMode(ModifyMode mode)
    {
      if (mode == null)
        throw new NullPointerException();
      return (mode == ModifyMode.MODIFIABLE);
    }

    /**
     * Bound to its creating Modifiable; it has no fields of its own and reads the owner on every
     * call.
     */
    class UnmodifiableView
    implements SeedComponent
    {
      private static final long serialVersionUID = 1L;

      @Override
      public CoordinateSystemRef getCoordinateSystemRef()
      {
        // Example: after owner.setCoordinateSystemRef(c), this returns c.unmodifiableView()
        // instead of c itself; a null child is returned as null.
        return Modifiable.this.getCoordinateSystemRef() == null ? null : Modifiable.this.getCoordinateSystemRef().unmodifiableView();
      }

      @Override
      public SeedComponent setCoordinateSystemRef(CoordinateSystemRef coordinateSystem)
      {
        throw new UnsupportedOperationException();
      }

      @Override
      public ProjectionMethodRef getProjectionMethod()
      {
        return Modifiable.this.getProjectionMethod() == null ? null : Modifiable.this.getProjectionMethod().unmodifiableView();
      }

      @Override
      public SeedComponent setProjectionMethod(ProjectionMethodRef projectioMethod)
      {
        throw new UnsupportedOperationException();
      }

      public boolean isModifyMode(ModifyMode mode)
      {
        if (mode == null)
          throw new NullPointerException();
        return (mode == ModifyMode.UNMODIFIABLE);
      }

      @Override
      public SeedComponent modifiable()
      {
        // Built through the shallow base constructor, so the new Modifiable's children are the
        // read-only views returned by the getters above.
        return new Modifiable(this);
      }

      @Override
      public SeedComponent unmodifiable()
      {
        return new Unmodifiable(this);
      }

      @Override
      public SeedComponent unmodifiableView()
      {
        return this;
      }
    }

  }

  static class Unmodifiable extends SeedComponentImpl
  {
    private static final long serialVersionUID = 1L;

    Unmodifiable(SeedComponent copyFrom)
    {
      super(copyFrom);
      // Replaces the reference copied by super(copyFrom) with the child's unmodifiable() snapshot,
      // so later setter calls on the source's children do not reach this object; null stays null.
      this.coordinateSystem = copyFrom.getCoordinateSystemRef() == null ? null : copyFrom.getCoordinateSystemRef().unmodifiable();
      this.projectionMethod = copyFrom.getProjectionMethod() == null ? null : copyFrom.getProjectionMethod().unmodifiable();      
    }

    @Override
    public SeedComponent setCoordinateSystemRef(CoordinateSystemRef coordinateSystem)
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public SeedComponent setProjectionMethod(ProjectionMethodRef projectioMethod)
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public SeedComponent modifiable()
    {
      // An editable copy that still shares this snapshot's unmodifiable children; its setters can
      // replace them.
      return new Modifiable(this);
    }

    @Override
    public SeedComponent unmodifiable()
    {
      return this;
    }

    @Override
    public SeedComponent unmodifiableView()
    {
      // Already read-only, so it is its own view.
      return this;
    }

    public boolean isModifyMode(ModifyMode mode)
    {
      // A null mode throws NullPointerException; only UNMODIFIABLE answers true.
      if (mode == null)
        throw new NullPointerException();
      return (mode == ModifyMode.UNMODIFIABLE);
    }
  }
}
