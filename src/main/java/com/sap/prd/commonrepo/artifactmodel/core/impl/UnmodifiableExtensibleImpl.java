/*
 * Holds a read-only snapshot of another Extensible's extensions. The constructor copies them into
 * an UnmodifiableExtensionMap, and adding an extension throws. modifiable() builds a new
 * ModifiableExtensibleImpl from this object, while both unmodifiable variants return this same
 * instance.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.Extensible;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

public class UnmodifiableExtensibleImpl extends BaseExtensibleImpl {

	private static final long serialVersionUID = 1L;

	public UnmodifiableExtensibleImpl(Extensible copyFrom) {
		super(new UnmodifiableExtensionMap(copyFrom.getModelExtensions()));
	}

	@Override
	public Extensible addModelExtension(Extension extension) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isModifyMode(Modifiable.ModifyMode mode) {
		// A null mode is rejected with an exception rather than answered with false.
		if (mode == null) throw new NullPointerException();
		return mode == Modifiable.ModifyMode.UNMODIFIABLE ;
	}

	@Override
	public Extensible modifiable() {
		return new ModifiableExtensibleImpl(this);
	}

	@Override
	public Extensible unmodifiable() {
		return this;
	}

	@Override
	public Extensible unmodifiableView() {
		return this;
	}

}
