/*
 * Implements a value equivalence class, a named entry with fallbacks and a list of value
 * references, in three forms that convert into one another. Unmodifiable holds a frozen snapshot
 * whose lists and elements are converted to unmodifiable copies when it is built. Modifiable owns
 * growable lists that reject null elements, and its copy constructor rebuilds every element
 * through unmodifiableView().modifiable(). Modifiable.unmodifiableView returns a weakly cached
 * read-only view that reads the Modifiable's live name and lists, so changes made through the
 * Modifiable show up in it. Every mutator on the two read-only forms throws
 * UnsupportedOperationException.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl;

import com.sap.prd.base.collections.CollectionUtils;
import com.sap.prd.base.collections.DecoratorList;
import com.sap.prd.base.collections.ElementController;
import com.sap.prd.base.collections.Transformer;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivClass;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivalent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class ValueEquivClassImpl extends ValueEquivalentImpl implements
		ValueEquivClass, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the value references; each concrete subclass replaces it in its constructor with
	 * either a read-only snapshot or a list that rejects null.
	 */
	protected List<ValueEquivRef> equivalentValues;

	protected ValueEquivClassImpl() {
	}

	/**
	 * Copies the name through the superclass and points equivalentValues at the source's own list;
	 * both subclass constructors then assign their own list in its place.
	 */
	protected ValueEquivClassImpl(ValueEquivClass copyFrom) {
		super(copyFrom);
		equivalentValues = (copyFrom.getEquivalentValues());
	}

	@Override
	public List<ValueEquivRef> getEquivalentValues() {
		return equivalentValues;
	}

	static class Unmodifiable extends ValueEquivClassImpl implements
			ValueEquivClass {
		private static final long serialVersionUID = 1L;

		Unmodifiable(ValueEquivClass copyFrom) {
			super(copyFrom);

			// Builds a snapshot: each fallback is replaced by its unmodifiable() form and gathered
			// in a new list, so elements added to the source later do not appear here. A source
			// with two fallbacks gives a read-only list of size two holding those two converted
			// elements.
			List<Fallback> fallbackVals = new ArrayList<Fallback>(copyFrom
					.getFallbacks().size());
			for (Fallback v : copyFrom.getFallbacks()) {
				fallbackVals.add(v.unmodifiable());
			}
			fallbacks = Collections.unmodifiableList(fallbackVals);
			
			// The references get the same conversion, and the result replaces the source's list
			// that the superclass constructor assigned.
			List<ValueEquivRef> equivVals = new ArrayList<ValueEquivRef>(copyFrom.getEquivalentValues().size());
			for (ValueEquivRef vr : copyFrom.getEquivalentValues()) {
				equivVals.add(vr.unmodifiable());
			}
			equivalentValues = Collections.unmodifiableList(equivVals);
		}

		@Override
		public ValueEquivClass modifiable() {
			// Returns a new, separate Modifiable built from this snapshot; the snapshot itself
			// stays as it is.
			return new Modifiable(this);
		}

		@Override
		public ValueEquivClass unmodifiable() {
			return this;
		}

		@Override
		public ValueEquivClass unmodifiableView() {
			return this;
		}

		/**
		 * A null mode throws NullPointerException; only UNMODIFIABLE answers true.
		 */
		public boolean isModifyMode(ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode == ModifyMode.UNMODIFIABLE;
		}

		@Override
		public ValueEquivalent setName(String name) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ValueEquivalent addFallbacks(
				Iterable<? extends Fallback> fallbacks) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ValueEquivalent addFallbacks(Fallback... fallbacks) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public List<ValueEquivRef> getEquivalentValues() {
			return equivalentValues;
		}

		@Override
		public ValueEquivClass addEquivalentValues(
				Iterable<? extends ValueEquivRef> equivalentValues) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ValueEquivClass addEquivalentValues(ValueEquivRef... refs) {
			throw new UnsupportedOperationException();			
		}	
	}

	static class Modifiable extends ValueEquivClassImpl implements	ValueEquivClass {
		private static final long serialVersionUID = 1L;

		/**
		 * Weak cache for the read-only view; being transient, it is null after deserialization,
		 * and unmodifiableView then builds a fresh view.
		 */
		private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

		Modifiable() {
			super();
			// Both lists are wrapped so that adding a null element throws NullPointerException,
			// which keeps null out of them.
			fallbacks = CollectionUtils.controlledList(new ArrayList<Fallback>(),
					new ElementController<Fallback>() {
						@Override
						public void control(Fallback element) {
							if (element == null)
								throw new NullPointerException();
						}
					});
			
			equivalentValues = CollectionUtils.controlledList(new ArrayList<ValueEquivRef>(),
					new ElementController<ValueEquivRef>() {
						@Override
						public void control(ValueEquivRef element) {
							if (element == null)
								throw new NullPointerException();
						}
					});			
		}

		Modifiable(ValueEquivClass copyFrom) { 
			super(copyFrom);
			fallbacks = CollectionUtils.controlledList(new ArrayList<Fallback>(),
					new ElementController<Fallback>() {
						@Override
						public void control(Fallback element) {
							if (element == null)
								throw new NullPointerException();
						}
					});
			equivalentValues = CollectionUtils.controlledList(new ArrayList<ValueEquivRef>(),
					new ElementController<ValueEquivRef>() {
						@Override
						public void control(ValueEquivRef element) {
							if (element == null)
								throw new NullPointerException();
						}
					});	
			// Each element is copied via unmodifiableView().modifiable(); for the reference
			// classes in this package that yields a new Modifiable, so editing the copy's elements
			// does not touch the source's elements.
			for (Fallback v : copyFrom.getFallbacks()) {
				fallbacks.add(v.unmodifiableView().modifiable());
			}
			for (ValueEquivRef vr : copyFrom.getEquivalentValues()) {
				equivalentValues.add(vr.unmodifiableView().modifiable());
			}
		}

		@Override
		public ValueEquivalent setName(String name) {
			this.name = name;
			return this;
		}

		@Override
		public ValueEquivalent addFallbacks(Iterable<? extends Fallback> fallbacks) {
			// Elements are added one at a time, so a null element throws only after the earlier
			// ones were added: addFallbacks(a, null, b) leaves a in the list and b out. A null
			// iterable or array throws NullPointerException before anything is added.
			for (Fallback v : fallbacks) {
				this.fallbacks.add(v);
			}
			return this;
		}

		@Override
		public ValueEquivalent addFallbacks(Fallback... fallbacks) {
			for (Fallback v : fallbacks) {
				this.fallbacks.add(v);
			}
			return this;
		}

		@Override
		public ValueEquivClass addEquivalentValues(
				Iterable<? extends ValueEquivRef> equivalentValues) {
			// Same one-by-one rule as addFallbacks; the parameter shadows the field, hence
			// this.equivalentValues.
			for (ValueEquivRef vr : equivalentValues) {
				this.equivalentValues.add(vr);
			}
			return this;			
		}

		@Override
		public ValueEquivClass addEquivalentValues(
				ValueEquivRef... refs) {
			for (ValueEquivRef vr : refs) {
				equivalentValues.add(vr);
			}
			return this;		
		}		

		/**
		 * A null mode throws NullPointerException; only MODIFIABLE answers true.
		 */
		public boolean isModifyMode(ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode == ModifyMode.MODIFIABLE;
		}

		@Override
		public List<Fallback> getFallbacks() {
			return fallbacks;
		}

		@Override
		public List<ValueEquivRef> getEquivalentValues() {
			return equivalentValues;
		}
		
		@Override
		public ValueEquivClass modifiable() {
			return this;
		}

		@Override
		public ValueEquivClass unmodifiable() {
			// Builds a new snapshot on each call; later changes to this object are not reflected
			// in it, unlike the object from unmodifiableView.
			return new Unmodifiable(this);
		}

		@Override
		public ValueEquivClass unmodifiableView() {
			// The view is cached only weakly. The same instance is returned while it is still
			// reachable, and a new one is built once it has been collected. The result is held
			// in a local variable, so it cannot be null.
			UnmodifiableView view;
			if (unmodifiableViewRef != null && (view = unmodifiableViewRef.get()) != null)
				return view;
			view = new UnmodifiableView();
			unmodifiableViewRef = new WeakReference<UnmodifiableView>(view);
			return view;
		}

		/**
		 * Read-only view bound to its enclosing Modifiable; its getters read the outer object's
		 * current fields, not copies of them.
		 */
		private class UnmodifiableView implements ValueEquivClass {
			WeakReference<List<Fallback>> fallbacksRef;
			WeakReference<List<ValueEquivRef>> valueEquivRefRef;

			public boolean isModifyMode(ModifyMode mode) {
				if (mode == null)
					throw new NullPointerException();
				return mode == ModifyMode.UNMODIFIABLE;
			}

			@Override
			public String getName() {
				return Modifiable.this.getName();
			}

			@Override
			public List<Fallback> getFallbacks() {
				List<Fallback> fallbackVals;
				if (fallbacksRef != null
						&& (fallbackVals = fallbacksRef.get()) != null)
					return fallbackVals;
				// Wraps the outer object's live list (Collections.unmodifiableList is a view, not
				// a copy) with a transformer that maps each element to its unmodifiable view. The
				// list is cached only weakly; it stays reachable through the local variable until
				// the return, so get() here cannot yield null.
				DecoratorList list = new DecoratorList(Collections
						.unmodifiableList(fallbacks),
						new Transformer<Fallback, Fallback>() {
							@Override
							public Fallback transform(Fallback orig) {
								return orig.unmodifiableView();
							}
						});
				return (fallbacksRef = new WeakReference<List<Fallback>>(
						list)).get();
			}

			@Override
			public ValueEquivClass modifiable() {
				// Copies through the view, whose elements are already read-only views; the copy
				// constructor turns each one back into a new modifiable element.
				return new Modifiable(this);
			}

			@Override
			public ValueEquivClass unmodifiable() {
				return new Unmodifiable(this);
			}

			@Override
			public ValueEquivalent setName(String name) {
				throw new UnsupportedOperationException();
			}

			@Override
			public ValueEquivalent addFallbacks(
					Iterable<? extends Fallback> fallbacks) {
				throw new UnsupportedOperationException();
			}

			@Override
			public ValueEquivalent addFallbacks(Fallback... fallbacks) {
				throw new UnsupportedOperationException();
			}

			@Override
			public ValueEquivClass unmodifiableView() {
				return this;
			}			
			
			@Override
			public List<ValueEquivRef> getEquivalentValues() {
				List<ValueEquivRef> valueEquivRefs;
				if (valueEquivRefRef != null
						&& (valueEquivRefs = valueEquivRefRef.get()) != null)
					return valueEquivRefs;
				// Same weak caching and read-only wrapping as getFallbacks, applied to the
				// reference list.
				DecoratorList list = new DecoratorList(Collections
						.unmodifiableList(equivalentValues),
						new Transformer<ValueEquivRef, ValueEquivRef>() {
							@Override
							public ValueEquivRef transform(ValueEquivRef orig) {
								return orig.unmodifiableView();
							}
						});
				return (valueEquivRefRef = new WeakReference<List<ValueEquivRef>>(
						list)).get();
			}
			
			@Override
			public ValueEquivClass addEquivalentValues( Iterable<? extends ValueEquivRef> equivalentValues) {
					throw new UnsupportedOperationException();
			}
			
			@Override
			public ValueEquivClass addEquivalentValues( ValueEquivRef... refs) {
					throw new UnsupportedOperationException();
			}
		}
	}
}
