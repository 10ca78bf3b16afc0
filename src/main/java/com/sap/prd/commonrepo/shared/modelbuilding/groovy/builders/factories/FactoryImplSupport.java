/*
 * Base for Groovy builder factories that turns off the builder's own attribute handling and offers
 * checks on where a tag sits in the node tree. The checks read the current and parent tag names
 * from the builder, and the fail methods throw a RuntimeException with a message built from those
 * names.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories;

import groovy.util.AbstractFactory;
import groovy.util.FactoryBuilderSupport;

import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

abstract public class FactoryImplSupport extends AbstractFactory {

	/**
	 * Returning false makes FactoryBuilderSupport skip applying the remaining attributes to the
	 * node itself.
	 */
	@Override
	public boolean onHandleNodeAttributes(final FactoryBuilderSupport builder, final Object node, final Map attributes) {
		// We never want the super implementation to get invoked.
		return false;
	}
	
	/**
	 * Always throws; the RuntimeException return type lets callers write throw
	 * failOnMisplacedTag(builder).
	 */
	protected RuntimeException failOnMisplacedTag(final FactoryBuilderSupport builder) {
		String msg;
		if (builder.getParentName() == null) {
			msg = String.format("'%s' is not allowed to be used top-level", builder.getCurrentName());
		} else {
			msg = String.format("'%s' is not allowed to be used within '%s'", builder.getCurrentName(), builder.getParentName());
		}
		throw new RuntimeException(msg);
	}
	
	/**
	 * Returns null when no unnamed value was given, otherwise throws.
	 */
	protected RuntimeException failIfDefaultAttributeIsPresent(final FactoryBuilderSupport builder, final Object defaultAttrValue) {
		if (defaultAttrValue == null) {
			return null;
		}
		final String msg = String.format("'%s' must not have the unnamed attribute set", builder.getCurrentName());
		throw new RuntimeException(msg);
	}
	
	protected boolean parentIsOneOf(FactoryBuilderSupport builder, String... expectedNames) {
		for (String expectedName : expectedNames) {
			if (parentIs(builder, expectedName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The comparison is null-safe, so a null expectedName matches a missing parent, which
	 * isTopLevelUsage relies on.
	 */
	protected boolean parentIs(FactoryBuilderSupport builder, String expectedName) {
		final String parentName = builder.getParentName();
		return ObjectUtils.equals(parentName, expectedName);
	}
	
	protected boolean isTopLevelUsage(FactoryBuilderSupport builder) {
		return parentIs(builder, null);
	}
	
}
