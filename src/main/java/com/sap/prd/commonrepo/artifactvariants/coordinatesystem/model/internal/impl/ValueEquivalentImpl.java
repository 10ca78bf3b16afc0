/*
 * Holds the name and fallback list that the value and equivalence-class implementations both use.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl;

import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivalent;

import java.util.List;

abstract class ValueEquivalentImpl implements
		ValueEquivalent {

	protected String name;

	protected List<ValueEquivalent.Fallback> fallbacks;

	protected ValueEquivalentImpl() {
	}

	/**
	 * Copies only the name; fallbacks stays null until a subclass constructor assigns its own
	 * list.
	 */
	protected ValueEquivalentImpl(ValueEquivalent copyFrom) {
		name = (copyFrom.getName());
	}

	@Override
	public List<Fallback> getFallbacks() {
		return fallbacks;
	}

	@Override
	public String getName() {
		return name;
	}
}
