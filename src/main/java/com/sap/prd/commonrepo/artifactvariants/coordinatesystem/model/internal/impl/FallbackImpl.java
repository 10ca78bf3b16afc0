/*
 * Holds one value name for a fallback entry of a value equivalent, in three forms. An Unmodifiable
 * copy rejects changes. A Modifiable object lets the name be set. A read-only view reads through
 * to a Modifiable. Each form can be converted to the others: the read-only forms produce a new
 * Modifiable, and a Modifiable produces a new snapshot or its weakly cached view.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl;

import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivRef;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivalent;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Internally used fallback implementation class.
 * 
 */
abstract class FallbackImpl implements ValueEquivalent.Fallback, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until it is set by copying or by setValueName.
	 */
	protected String valueName;

	protected FallbackImpl() {
	}

	/**
	 * Copies only the value name. A null source throws NullPointerException from the getValueName
	 * call.
	 */
	protected FallbackImpl(ValueEquivalent.Fallback copyFrom) {
		this.valueName = copyFrom.getValueName();
	}

	@Override
	public String getValueName() {
		return this.valueName;
	}

	/**
	 * Holds the name as it was at copy time and throws UnsupportedOperationException on
	 * setValueName.
	 */
	static class Unmodifiable extends FallbackImpl {

		private static final long serialVersionUID = 1L;

		Unmodifiable(ValueEquivalent.Fallback copyFrom) {
			super(copyFrom);
		}

		@Override
		public ValueEquivRef setValueName(String value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ValueEquivalent.Fallback modifiable() {
			return new Modifiable(this);
		}

		@Override
		public ValueEquivalent.Fallback unmodifiable() {
			return this;
		}

		@Override
		public ValueEquivalent.Fallback unmodifiableView() {
			return this;
		}

		public boolean isModifyMode(com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode == com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode.UNMODIFIABLE;
		}
	}

	static class Modifiable extends FallbackImpl {

		private static final long serialVersionUID = 1L;

		/**
		 * A transient weak cache of the view. It is null after deserialization and can be cleared
		 * by garbage collection, and unmodifiableView() rebuilds it when needed.
		 */
		transient WeakReference<FallbackImpl.Modifiable.UnmodifiableView> unmodifiableViewRef;

		Modifiable() {
		}

		Modifiable(ValueEquivalent.Fallback copyFrom) {
			super(copyFrom);
		}

		/**
		 * Returns this typed as ValueEquivRef so that calls can be chained.
		 */
		@Override
		public ValueEquivRef setValueName(String valueName) {
			this.valueName = valueName;
			return this;
		}

		public boolean isModifyMode(com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode == com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode.MODIFIABLE;
		}

		@Override
		public ValueEquivalent.Fallback modifiable() {
			return this;
		}

		@Override
		public ValueEquivalent.Fallback unmodifiable() {
			return new Unmodifiable(this);
		}

		@Override
		public ValueEquivalent.Fallback unmodifiableView() {
			// The referent is read once into a local, which holds the view strongly until it is
			// returned.
			FallbackImpl.Modifiable.UnmodifiableView view = unmodifiableViewRef != null ? unmodifiableViewRef.get()
					: null;
			if (view == null) {
				view = new UnmodifiableView();
				unmodifiableViewRef = new WeakReference<FallbackImpl.Modifiable.UnmodifiableView>(view);
			}
			return view;
		}

		/**
		 * Keeps no name of its own and always reports the enclosing Modifiable's current name. Its
		 * modifiable() and unmodifiable() copy that name into new objects.
		 */
		private class UnmodifiableView implements ValueEquivalent.Fallback {

			@Override
			public String getValueName() {
				return Modifiable.this.getValueName();
			}

			@Override
			public ValueEquivRef setValueName(String valueName) {
				throw new UnsupportedOperationException();
			}

			@Override
			public ValueEquivalent.Fallback modifiable() {
				return new Modifiable(this);
			}

			@Override
			public ValueEquivalent.Fallback unmodifiable() {
				return new Unmodifiable(this);
			}

			@Override
			public ValueEquivalent.Fallback unmodifiableView() {
				return this;
			}

			public boolean isModifyMode(com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode mode) {
				if (mode == null)
					throw new NullPointerException();
				return mode == com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode.UNMODIFIABLE;
			}
		}
	}
}
