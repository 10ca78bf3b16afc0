/*
 * Unchecked exception for profile failures; each constructor hands its message and format
 * arguments on to ExtendedRuntimeException.
 */
package com.sap.prd.base.config;

import com.sap.prd.base.util.ExtendedRuntimeException;

public class ProfileException extends ExtendedRuntimeException {

	private static final long serialVersionUID = -8610338473954962986L;

	public ProfileException() {
		super();
	}

	public ProfileException(Throwable cause, String message) {
		// Unlike the three-argument form, this one passes the cause on as the only message
		// argument.
		super(message, new Object[] { cause });
	}

	public ProfileException(String message) {
		super(message, new Object[0]);
	}

	public ProfileException(Throwable cause) {
		super(cause);
	}

	public ProfileException(String message, Object... args) {
		super(message, args);
	}

	public ProfileException(Throwable cause, String message, Object... args) {
		super(cause, message, args);
	}

}
