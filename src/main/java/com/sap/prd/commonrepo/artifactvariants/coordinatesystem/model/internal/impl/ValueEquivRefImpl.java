/*
 * Implements a reference to a value by its name, in three forms. Unmodifiable copies the name once
 * and rejects setValueName; Modifiable lets the name be changed; Modifiable.unmodifiableView hands
 * out a weakly cached read-only view that reads the Modifiable's current name. modifiable() and
 * unmodifiable() on either read-only form build a new object that copies only the name.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl;

import com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivClass;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivRef;

import java.io.Serializable;
import java.lang.ref.WeakReference;

abstract class ValueEquivRefImpl implements ValueEquivClass.ValueEquivRef, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The only state; a null name is accepted and copied as it is.
	 */
	protected String referencedValueName;

	protected ValueEquivRefImpl() {
	}
	
	protected ValueEquivRefImpl( ValueEquivClass.ValueEquivRef copyFrom ) {
     referencedValueName = copyFrom.getValueName();	
	}
	
	@Override
    public String getValueName() {
     return referencedValueName;	
	}

	static class Unmodifiable extends ValueEquivRefImpl {
		private static final long serialVersionUID = 1L;

		Unmodifiable(ValueEquivClass.ValueEquivRef copyFrom) {
			super(copyFrom);
		}
		
		@Override
		public ValueEquivRef setValueName(String referencedValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ValueEquivClass.ValueEquivRef modifiable() {
			return new Modifiable(this);
		}

		@Override
		public ValueEquivClass.ValueEquivRef unmodifiable() {
			return this;
		}

		@Override
		public ValueEquivClass.ValueEquivRef unmodifiableView() {
			return this;
		}
		
		public boolean isModifyMode(ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode == ModifyMode.UNMODIFIABLE;
		}
	}

	static class Modifiable extends ValueEquivRefImpl {
		private static final long serialVersionUID = 1L;
		/**
		 * Transient and weak, so the view is rebuilt after garbage collection or deserialization;
		 * callers cannot count on getting the same view instance each time.
		 */
		transient WeakReference<UnmodifiableView> unmodifiableViewRef;

		Modifiable() {
		}
		
		Modifiable( ValueEquivClass.ValueEquivRef copyFrom ) {
			super(copyFrom);
		}
		
		@Override
		public ValueEquivRef setValueName(String valueName) {
			this.referencedValueName = valueName;
			return this;
		}

		public boolean isModifyMode(ModifyMode mode) {
			if (mode == null)
				throw new NullPointerException();
			return mode  == ModifyMode.MODIFIABLE;
		}
		
		@Override
		public ValueEquivClass.ValueEquivRef modifiable() {
			return this;
		}

		@Override
		public ValueEquivClass.ValueEquivRef unmodifiable() {
			return new Unmodifiable(this);
		}

		@Override
		public ValueEquivClass.ValueEquivRef unmodifiableView() {
			// A cache that was never set and a cleared reference both lead to a new view, which is
			// stored again before it is returned.
			UnmodifiableView view = (unmodifiableViewRef != null) ? unmodifiableViewRef.get() : null;
			if (view == null) {
				view = new UnmodifiableView();
				unmodifiableViewRef = new WeakReference<UnmodifiableView>( view );
			}
			return view;
		}
		
		/**
		 * Because it reads Modifiable.this, a setValueName on the outer object is seen by this
		 * view at once.
		 */
		private class UnmodifiableView implements ValueEquivClass.ValueEquivRef {
			@Override
			public String getValueName() { return Modifiable.this.getValueName(); }
			
			@Override
			public ValueEquivRef setValueName(String value) {
				   throw new UnsupportedOperationException();	
			}

			@Override
			public ValueEquivClass.ValueEquivRef modifiable() {
  					return new Modifiable( this );
			}

			@Override
			public ValueEquivClass.ValueEquivRef unmodifiable() {
					return new Unmodifiable( this );
			}

			@Override
			public ValueEquivClass.ValueEquivRef unmodifiableView() {
					return this;
			}
			
			public boolean isModifyMode(ModifyMode mode) {
				if (mode == null)
					throw new NullPointerException();
				return mode == ModifyMode.UNMODIFIABLE;
			}
		}		
	}
}
