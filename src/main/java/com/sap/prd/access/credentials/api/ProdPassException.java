/*
 * Unchecked exception for this credential API. Each constructor passes straight to the
 * ExtendedRuntimeException constructor of the same shape, handing on the message, its arguments
 * and the cause unchanged.
 */
package com.sap.prd.access.credentials.api;

import com.sap.prd.base.util.ExtendedRuntimeException;

public class ProdPassException extends ExtendedRuntimeException {

    private static final long serialVersionUID = 7209771312376773139L;

    public ProdPassException() {
        super();
    }

    public ProdPassException(String message, Object... args) {
        super(message, args);
    }

    public ProdPassException(String message) {
        super(message);
    }

    public ProdPassException(Throwable cause, String message, Object... args) {
        super(cause, message, args);
    }

    public ProdPassException(Throwable cause, String message) {
        super(cause, message);
    }

    public ProdPassException(Throwable cause) {
        super(cause);
    }

}
