/*
 * Exception that records the property definition where a circular value reference was found,
 * together with a read-only list of the property ids on the given stack when it was detected.
 */
package com.sap.prd.base.config;

import com.sap.prd.base.util.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class CircularValueDefinitionException extends ProfileException {
	private static final long serialVersionUID = -973179999222213322L;
	private PropertyDefinition definition;
	private List<PropertyId> history;

	public CircularValueDefinitionException(PropertyDefinition def,
			Stack<PropertyId> history) {
		// The message joins the definition and the stack's own string form, which lists ids from
		// bottom to top.
		super("circular property usage in property " + def + " " + history);
		definition = def;
		this.history = Collections.unmodifiableList(CollectionUtils
				.newList(history));
	}

	public PropertyDefinition getDefinition() {
		return definition;
	}

	public List<PropertyId> getHistory() {
		return history;
	}

}
