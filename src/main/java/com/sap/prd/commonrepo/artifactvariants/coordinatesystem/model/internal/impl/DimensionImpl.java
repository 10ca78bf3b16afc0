/*
 * Holds a dimension's name and three lists (values, value equivalence classes and no-match hints)
 * in three forms: a read-only snapshot, an editable object, and a live read-only view over an
 * editable one. The abstract base stores the fields and answers the getters and the lookups by
 * name. Each subclass fills the lists itself. Unmodifiable copies every element through its
 * unmodifiable() and freezes the lists. Modifiable keeps lists that refuse null and copies
 * elements through unmodifiableView().modifiable(). The view reads through to its enclosing
 * Modifiable and wraps elements lazily, and each view is cached behind a WeakReference that
 * garbage collection can clear.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl;

import com.sap.prd.base.collections.CollectionUtils;
import com.sap.prd.base.collections.DecoratorList;
import com.sap.prd.base.collections.ElementController;
import com.sap.prd.base.collections.Transformer;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Dimension;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.NoMatchHint;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Value;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivClass;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Internally used dimension implementation class.
 * 
 */
abstract class DimensionImpl implements Dimension, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until a copy constructor or setName assigns it, because the no-argument
	 * Modifiable constructor never sets it.
	 */
	protected String name;

	/**
	 * The base class never assigns the three lists, so every subclass constructor must do so
	 * before any getter or lookup is used. The getters return the subclass's list object itself.
	 */
	protected List<Value> values;

	protected List<ValueEquivClass> valueEquivalenceClasses;

	protected List<NoMatchHint> noMatchHints;

	protected DimensionImpl() {
	}

	/**
	 * Only the name is copied here, which leaves each subclass to decide how list elements are
	 * converted. A null source fails at once with NullPointerException.
	 */
	protected DimensionImpl(Dimension copyFrom) {
		if (copyFrom == null)
			throw new NullPointerException();
		this.name = copyFrom.getName();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public List<Value> getValues() {
		return this.values;
	}

	/**
	 * Scans the values in list order and returns the first whose name equals valueName, so with
	 * duplicate names the earlier entry wins. A null valueName never matches, and the method
	 * returns null when nothing matches.
	 */
	@Override
	public Value getValue(String valueName) {
		for (Value value : getValues())
			if (value.getName().equals(valueName))
				return value;
		return null;
	}

	@Override
	public List<ValueEquivClass> getValueEquivClasses() {
		return this.valueEquivalenceClasses;
	}

	/**
	 * Works the same way as getValue: a linear scan that returns the first equivalence class with
	 * an equal name, or null.
	 */
	@Override
	public ValueEquivClass getValueEquivClass(String name) {
		for (ValueEquivClass valueEquivClass : getValueEquivClasses()) {
			if (valueEquivClass.getName().equals(name))
				return valueEquivClass;
		}
		return null;
	}

	@Override
	public List<NoMatchHint> getNoMatchHints() {
		return this.noMatchHints;
	}

	/**
	 * A snapshot that is built once. Later changes to the source dimension do not show here, and
	 * every mutator throws UnsupportedOperationException.
	 */
	static class Unmodifiable extends DimensionImpl {

		private static final long serialVersionUID = 1L;

		Unmodifiable(Dimension copyFrom) {
			super(copyFrom);

			// Each element is converted with its own unmodifiable() and the list is sized to the
			// source count. Wrapping the list in Collections.unmodifiableList makes add and remove
			// throw as well, so the lists cannot be changed either.
			List<Value> vals = new ArrayList<Value>(copyFrom.getValues().size());
			for (Value v : copyFrom.getValues())
				vals.add(v.unmodifiable());
			this.values = Collections.unmodifiableList(vals);

			List<ValueEquivClass> valEquivs = new ArrayList<ValueEquivClass>(copyFrom.getValueEquivClasses().size());
			for (ValueEquivClass ve : copyFrom.getValueEquivClasses())
				valEquivs.add(ve.unmodifiable());
			this.valueEquivalenceClasses = Collections.unmodifiableList(valEquivs);

			List<NoMatchHint> matchHints = new ArrayList<NoMatchHint>(copyFrom.getNoMatchHints().size());
			for (NoMatchHint h : copyFrom.getNoMatchHints())
				matchHints.add(h.unmodifiable());
			this.noMatchHints = Collections.unmodifiableList(matchHints);

		}

		@Override
		public Dimension setName(String name) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Dimension addValues(Iterable<? extends Value> values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Dimension addValues(Value... values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Dimension addValueEquivClasses(Iterable<? extends ValueEquivClass> equivalenceClasses) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Dimension addValueEquivClasses(ValueEquivClass... equivClasses) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Dimension addNoMatchHints(Iterable<? extends NoMatchHint> noMatchHints) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Dimension addNoMatchHints(NoMatchHint... hints) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Already read-only, so both read-only conversions return this. Only modifiable() builds a
		 * new object, an editable copy of the current contents.
		 */
		@Override
		public Dimension modifiable() {
			return new Modifiable(this);
		}

		@Override
		public Dimension unmodifiable() {
			return this;
		}

		@Override
		public Dimension unmodifiableView() {
			return this;
		}

		/**
		 * Returns true only for UNMODIFIABLE. A null mode throws NullPointerException rather than
		 * returning false.
		 */
		public boolean isModifyMode(com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode == com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode.UNMODIFIABLE;
		}
	}

	static class Modifiable extends DimensionImpl implements Dimension {

		private static final long serialVersionUID = 1L;

		/**
		 * Marked transient, so the field is null after deserialization and the view is rebuilt on
		 * first use. The weak reference lets the view be collected once no caller holds it.
		 */
		private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

		/**
		 * Each list is a controlled list whose controller throws NullPointerException on a null
		 * element, so add(null) on any of them fails.
		 */
		Modifiable() {
			this.values = CollectionUtils.controlledList(new ArrayList<Value>(), new ElementController<Value>() {
				@Override
				public void control(Value element) {
					if (element == null)
						throw new NullPointerException();
				}
			});
			this.valueEquivalenceClasses = CollectionUtils.controlledList(new ArrayList<ValueEquivClass>(),
					new ElementController<ValueEquivClass>() {
						@Override
						public void control(ValueEquivClass element) {
							if (element == null)
								throw new NullPointerException();
						}
					});
			this.noMatchHints = CollectionUtils.controlledList(new ArrayList<NoMatchHint>(),
					new ElementController<NoMatchHint>() {
						@Override
						public void control(NoMatchHint element) {
							if (element == null)
								throw new NullPointerException();
						}
					});
		}

		/**
		 * The lists must be created before the copy loops below, because those loops add through
		 * the null-checking controllers.
		 */
		Modifiable(Dimension copyFrom) {
			super(copyFrom);
			this.values = CollectionUtils.controlledList(new ArrayList<Value>(), new ElementController<Value>() {
				@Override
				public void control(Value element) {
					if (element == null)
						throw new NullPointerException();
				}
			});
			this.valueEquivalenceClasses = CollectionUtils.controlledList(new ArrayList<ValueEquivClass>(),
					new ElementController<ValueEquivClass>() {
						@Override
						public void control(ValueEquivClass element) {
							if (element == null)
								throw new NullPointerException();
						}
					});
			this.noMatchHints = CollectionUtils.controlledList(new ArrayList<NoMatchHint>(),
					new ElementController<NoMatchHint>() {
						@Override
						public void control(NoMatchHint element) {
							if (element == null)
								throw new NullPointerException();
						}
					});
			// Every element is turned into a read-only view and then into an editable object
			// before it is added.
			for (Value v : copyFrom.getValues())
				this.values.add(v.unmodifiableView().modifiable());
			for (ValueEquivClass ve : copyFrom.getValueEquivClasses())
				this.valueEquivalenceClasses.add(ve.unmodifiableView().modifiable());
			for (NoMatchHint h : copyFrom.getNoMatchHints())
				this.noMatchHints.add(h.unmodifiableView().modifiable());
		}

		public boolean isModifyMode(com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode == com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode.MODIFIABLE;
		}

		@Override
		public Dimension setName(String name) {
			this.name = name;
			return this;
		}

		/**
		 * A null iterable throws NullPointerException from the for-each. If a null element comes
		 * partway through, the elements before it stay added.
		 */
		@Override
		public Dimension addValues(Iterable<? extends Value> values) {
			for (Value v : values)
				this.values.add(v);
			return this;
		}

		@Override
		public Dimension addValues(Value... values) {
			// The explicit check makes a null array fail before any element is added. The other
			// varargs adders reach the same exception through their for-each.
			if (values == null)
				throw new NullPointerException();
			for (Value v : values)
				this.values.add(v);
			return this;
		}

		@Override
		public Dimension addValueEquivClasses(Iterable<? extends ValueEquivClass> equivalenceClasses) {
			for (ValueEquivClass ve : equivalenceClasses)
				this.valueEquivalenceClasses.add(ve);
			return this;
		}

		@Override
		public Dimension addValueEquivClasses(ValueEquivClass... equivClasses) {
			for (ValueEquivClass vec : equivClasses)
				this.valueEquivalenceClasses.add(vec);
			return this;
		}

		@Override
		public Dimension addNoMatchHints(Iterable<? extends NoMatchHint> noMatchHints) {
			for (NoMatchHint h : noMatchHints)
				this.noMatchHints.add(h);
			return this;
		}

		@Override
		public Dimension addNoMatchHints(NoMatchHint... hints) {
			for (NoMatchHint h : hints)
				this.noMatchHints.add(h);
			return this;
		}

		/**
		 * Returns the same object, not a copy, so changes made through the result also affect this
		 * instance.
		 */
		@Override
		public Dimension modifiable() {
			return this;
		}

		@Override
		public Dimension unmodifiable() {
			return new Unmodifiable(this);
		}

		/**
		 * While a caller still holds the view, repeated calls return that same instance. Once it
		 * has been collected, a new view is made and cached.
		 */
		@Override
		public Dimension unmodifiableView() {
			// The referent is read once and held strongly, so the result is never null.
			UnmodifiableView view = (unmodifiableViewRef != null) ? unmodifiableViewRef.get() : null;
			if (view == null) {
				view = new UnmodifiableView();
				unmodifiableViewRef = new WeakReference<UnmodifiableView>(view);
			}
			return view;
		}

		/**
		 * Stores no dimension data of its own. Every read goes to the enclosing Modifiable, so
		 * changes made there show through, while all mutators throw UnsupportedOperationException.
		 */
		private class UnmodifiableView implements Dimension, Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * Caches the wrapped lists; the caches are transient and held weakly, so they are
			 * rebuilt whenever they are missing.
			 */
			private transient WeakReference<List<Value>> valuesRef;

			private transient WeakReference<List<ValueEquivClass>> valueEquivClassesRef;

			private transient WeakReference<List<NoMatchHint>> noMatchHintsRef;

			public boolean isModifyMode(com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode mode) {
				if (mode == null)
					throw new NullPointerException();
				return mode == com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode.UNMODIFIABLE;
			}

			@Override
			public String getName() {
				return Modifiable.this.getName();
			}

			@Override
			public Dimension setName(String name) {
				throw new UnsupportedOperationException();
			}

			@Override
			public List<Value> getValues() {
				// Reuses the cached wrapper if it is still alive; otherwise a new one is built and
				// stored, and its list is returned.
				return (valuesRef = dereferenceOrCreateIfNoReference(valuesRef, Modifiable.this.getValues())).get();
			}

			/**
			 * Does the lookup on the enclosing dimension and returns a read-only view of the
			 * match, or null if none.
			 */
			@Override
			public Value getValue(String valueName) {
				Value value = Modifiable.this.getValue(valueName);
				// Wrapped in a view so the caller cannot change the value through this read-only
				// dimension.
				return value != null ? value.unmodifiableView() : null;
			}

			@Override
			public Dimension addValues(Iterable<? extends Value> values) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Dimension addValues(Value... values) {
				throw new UnsupportedOperationException();
			}

			@Override
			public List<ValueEquivClass> getValueEquivClasses() {
				return (valueEquivClassesRef = dereferenceOrCreateIfNoReference(valueEquivClassesRef,
						Modifiable.this.getValueEquivClasses())).get();
			}

			@Override
			public ValueEquivClass getValueEquivClass(String name) {
				ValueEquivClass valueEquivClass = Modifiable.this.getValueEquivClass(name);
				return valueEquivClass != null ? valueEquivClass.unmodifiableView() : null;
			}

			@Override
			public List<NoMatchHint> getNoMatchHints() {
				return (noMatchHintsRef = dereferenceOrCreateIfNoReference(noMatchHintsRef,
						Modifiable.this.getNoMatchHints())).get();
			}

			@Override
			public Dimension addValueEquivClasses(Iterable<? extends ValueEquivClass> equivalenceClasses) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Dimension addValueEquivClasses(ValueEquivClass... equivClasses) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Dimension addNoMatchHints(Iterable<? extends NoMatchHint> noMatchHints) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Dimension addNoMatchHints(NoMatchHint... hints) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Dimension modifiable() {
				// Both conversions copy the enclosing dimension's current state into a new,
				// independent object.
				return new Modifiable(this);
			}

			@Override
			public Dimension unmodifiable() {
				return new Unmodifiable(this);
			}

			@Override
			public Dimension unmodifiableView() {
				return this;
			}

			/**
			 * Returns the given reference if its list is still reachable. Otherwise it wraps the
			 * live source list so that it is read-only and each element is handed out through
			 * unmodifiableView(). The unchecked cast assumes that an element's view has the
			 * element's own type.
			 */
			private <T extends com.sap.prd.commonrepo.artifactmodel.core.Modifiable> WeakReference<List<T>> dereferenceOrCreateIfNoReference(
					WeakReference<List<T>> reference, List<T> source) {
				List<T> list = reference != null ? reference.get() : null;
				if (list != null)
					return reference;
				else {
					// The source list is not copied, so values added later to the Modifiable
					// appear in this wrapper.
					final DecoratorList l = new DecoratorList(Collections.unmodifiableList(source),
							new Transformer<T, T>() {
								@SuppressWarnings("unchecked")
								@Override
								public T transform(T orig) {
									return (T) orig.unmodifiableView();
								}
							});
					return new WeakReference<List<T>>(l);
				}
			}
		}
	}
}
