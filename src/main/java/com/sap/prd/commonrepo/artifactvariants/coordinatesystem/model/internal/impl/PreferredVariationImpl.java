/*
 * Describes a preferred variation hint that names one dimension, while its hint name is the same
 * fixed constant in every form. It follows the same three forms as the other model types: an
 * Unmodifiable snapshot, an editable Modifiable, and a read-only view that reads through to its
 * Modifiable. Converting from a read-only form creates a new Modifiable, and a Modifiable hands
 * out a new snapshot or its weakly cached view.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl;

import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.PreferredVariation;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Internally used preferred variation implementation class.
 * 
 */
abstract class PreferredVariationImpl implements PreferredVariation, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every instance reports this constant through getHintName, so the copy constructors only
	 * carry dimensionName across.
	 */
	private static final String HINT_NAME = "preferredVariation";

	/**
	 * Null until it is copied in or set through setDimensionName.
	 */
	protected String dimensionName;

	protected PreferredVariationImpl() {
	}

	protected PreferredVariationImpl(PreferredVariation copyFrom) {
		this.dimensionName = copyFrom.getDimensionName();
	}

	@Override
	public String getDimensionName() {
		return dimensionName;
	}

	@Override
	public String getHintName() {
		return HINT_NAME;
	}

	/**
	 * Fixed at construction; setDimensionName throws UnsupportedOperationException.
	 */
	static class Unmodifiable extends PreferredVariationImpl {

		private static final long serialVersionUID = 1L;

		Unmodifiable(PreferredVariation copyFrom) {
			super(copyFrom);
		}

		@Override
		public PreferredVariation setDimensionName(String dimensionName) {
			throw new UnsupportedOperationException();
		}

		@Override
		public PreferredVariation modifiable() {
			return new Modifiable(this);
		}

		@Override
		public PreferredVariation unmodifiable() {
			return this;
		}

		@Override
		public PreferredVariation unmodifiableView() {
			return this;
		}

		public boolean isModifyMode(com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode == com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode.UNMODIFIABLE;
		}
	}

	static class Modifiable extends PreferredVariationImpl implements PreferredVariation {

		private static final long serialVersionUID = 1L;

		/**
		 * Transient and weak, so it is absent after deserialization or after collection and is
		 * recreated on demand.
		 */
		private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

		Modifiable() {
		}

		Modifiable(PreferredVariation copyFrom) {
			super(copyFrom);
		}

		/**
		 * Changes this instance in place and returns it, so an existing view reports the new name
		 * at once.
		 */
		@Override
		public PreferredVariation setDimensionName(String dimensionName) {
			this.dimensionName = dimensionName;
			return this;
		}

		public boolean isModifyMode(com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode == com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode.MODIFIABLE;
		}

		@Override
		public PreferredVariation modifiable() {
			return this;
		}

		@Override
		public PreferredVariation unmodifiable() {
			return new Unmodifiable(this);
		}

		@Override
		public PreferredVariation unmodifiableView() {
			// The referent is read once and held strongly, so the result is never null.
			UnmodifiableView view = (unmodifiableViewRef != null) ? unmodifiableViewRef.get() : null;
			if (view == null) {
				view = new UnmodifiableView();
				unmodifiableViewRef = new WeakReference<UnmodifiableView>(view);
			}
			return view;
		}

		/**
		 * Both getters read from the enclosing Modifiable, so the view always reflects its current
		 * dimension name.
		 */
		private class UnmodifiableView implements PreferredVariation {

			@Override
			public String getHintName() {
				return Modifiable.this.getHintName();
			}

			@Override
			public String getDimensionName() {
				return Modifiable.this.getDimensionName();
			}

			@Override
			public PreferredVariation setDimensionName(String dimensionName) {
				throw new UnsupportedOperationException();
			}

			public boolean isModifyMode(com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode mode) {
				if (mode == null)
					throw new NullPointerException();
				return mode == com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode.UNMODIFIABLE;
			}

			@Override
			public PreferredVariation modifiable() {
				// Copies the enclosing object's current dimension name into a new editable or
				// read-only object.
				return new Modifiable(this);
			}

			@Override
			public PreferredVariation unmodifiable() {
				return new Unmodifiable(this);
			}

			@Override
			public PreferredVariation unmodifiableView() {
				return this;
			}
		}
	}
}
