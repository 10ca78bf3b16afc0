/*
 * Gives static access to the Configuration that is current in the running context, through a
 * shared ContextAccess stack; push and pop must be paired, and log, error and warning do nothing
 * while no configuration is current.
 */
package com.sap.prd.base.config;

import com.sap.prd.base.context.ContextAccess;

public class ConfigAccess {

	private static ContextAccess<Configuration> access = new ContextAccess<Configuration>();

	public static void push(Configuration c) {
		access.push(c);
	}

	public static Configuration pop() {
		return access.pop();
	}

	public static Configuration get() {
		return access.get();
	}

	public static void log(Object origin, Object... msg) {
		Configuration c = get();
		if (c != null) {
			c.log(origin, msg);
		}
	}

	public static void error(Object origin, Object... msg) {
		Configuration c = get();
		if (c != null) {
			c.error(origin, msg);
		}
	}

	public static void warning(Object origin, Object... msg) {
		Configuration c = get();
		if (c != null) {
			c.warning(origin, msg);
		}
	}
}
