/*
 * Implements a named value with a list of fallbacks, in three forms. Unmodifiable is a snapshot
 * whose fallbacks are converted with unmodifiable() when it is built; Modifiable keeps a list that
 * rejects null elements; Modifiable.unmodifiableView returns a weakly cached read-only view over
 * the Modifiable's live name and fallbacks. Converting between forms copies the name and rebuilds
 * the fallback elements, except unmodifiableView, which reads the live state.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl;

import com.sap.prd.base.collections.CollectionUtils;
import com.sap.prd.base.collections.DecoratorList;
import com.sap.prd.base.collections.ElementController;
import com.sap.prd.base.collections.Transformer;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Value;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivalent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class ValueImpl extends ValueEquivalentImpl implements Value,
		Serializable {
	private static final long serialVersionUID = 1L;

	protected ValueImpl() {
	}

	protected ValueImpl(Value copyFrom) {
		super(copyFrom);
	}

	static class Unmodifiable extends ValueImpl implements Value {
		private static final long serialVersionUID = 1L;

		Unmodifiable(Value copyFrom) {
			super(copyFrom);

			// Converts each fallback with unmodifiable() into a new list, so the snapshot does not
			// follow later edits to the source. An empty source list gives an empty read-only
			// list.
			List<Fallback> fallbackVals = new ArrayList<Fallback>(copyFrom
					.getFallbacks().size());
			for (Fallback v : copyFrom.getFallbacks()) {
				fallbackVals.add(v.unmodifiable());
			}
			fallbacks = Collections.unmodifiableList(fallbackVals);
		}

		@Override
		public Value modifiable() {
			return new Modifiable(this);
		}

		@Override
		public Value unmodifiable() {
			return this;
		}

		@Override
		public Value unmodifiableView() {
			return this;
		}

		/**
		 * A null mode throws NullPointerException; true only for UNMODIFIABLE.
		 */
		public boolean isModifyMode(ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode == ModifyMode.UNMODIFIABLE;
		}

		@Override
		public Value setName(String name) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Value addFallbacks(Iterable<? extends Fallback> fallbacks) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Value addFallbacks(Fallback... fallbacks) {
			throw new UnsupportedOperationException();
		}
	}

	static class Modifiable extends ValueImpl implements	Value {
		private static final long serialVersionUID = 1L;

		/**
		 * Weak, transient cache for unmodifiableView; null after deserialization, which makes the
		 * next call build a new view.
		 */
		private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

		Modifiable() {
			super();
			// Adding null to this list throws NullPointerException.
			fallbacks = CollectionUtils.controlledList(new ArrayList<Fallback>(),
					new ElementController<Fallback>() {
						@Override
						public void control(Fallback element) {
							if (element == null)
								throw new NullPointerException();
						}
					});
		}

		Modifiable(Value copyFrom) { 
			super(copyFrom);
			fallbacks = CollectionUtils.controlledList(new ArrayList<Fallback>(),
					new ElementController<Fallback>() {
						@Override
						public void control(Fallback element) {
							if (element == null)
								throw new NullPointerException();
						}
					});

			// Each fallback becomes v.unmodifiableView().modifiable(), so this copy gets its own
			// modifiable elements rather than the source's.
			for (Fallback v : copyFrom.getFallbacks()) {
				fallbacks.add(v.unmodifiableView().modifiable());
			}
		}

		@Override
		public Value setName(String name) {
			this.name = name;
			return this;
		}

		@Override
		public Value addFallbacks(Iterable<? extends Fallback> fallbacks) {
			// A null element stops the loop with NullPointerException after the earlier elements
			// are already in the list; a null iterable or array throws before any are added.
			for (Fallback v : fallbacks) {
				this.fallbacks.add(v);
			}
			return this;
		}

		@Override
		public Value addFallbacks(Fallback... fallbacks) {
			for (Fallback v : fallbacks) {
				this.fallbacks.add(v);
			}
			return this;
		}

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
		public Value modifiable() {
			return this;
		}

		@Override
		public Value unmodifiable() {
			// A new snapshot on each call; unmodifiableView gives a read-only object that follows
			// later changes instead.
			return new Unmodifiable(this);
		}

		@Override
		public Value unmodifiableView() {
			// Returns the cached view while it is still reachable; otherwise builds a new one and
			// caches it.
			UnmodifiableView view = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
			if (view == null) {
				view = new UnmodifiableView();
				unmodifiableViewRef = new WeakReference<UnmodifiableView>(view);
			}
			return view;
		}

		/**
		 * Read-only view tied to the enclosing Modifiable; getName and getFallbacks read its
		 * current state.
		 */
		private class UnmodifiableView implements Value {
			WeakReference<List<Fallback>> fallbacksRef;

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
				// Wraps the live fallback list read-only, mapping each element to its unmodifiable
				// view. The list is held in a local until returned, so the weak reference cannot
				// be cleared before get().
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
			public Value modifiable() {
				// Builds a separate Modifiable; its copy constructor turns each viewed fallback
				// into a new modifiable element.
				return new Modifiable(this);
			}

			@Override
			public Value unmodifiable() {
				return new Unmodifiable(this);
			}

			@Override
			public Value setName(String name) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Value addFallbacks(
					Iterable<? extends Fallback> fallbacks) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Value addFallbacks(Fallback... fallbacks) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Value unmodifiableView() {
				return this;
			}
		}
	}
}
