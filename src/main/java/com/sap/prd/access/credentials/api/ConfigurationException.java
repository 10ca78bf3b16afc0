package com.sap.prd.access.credentials.api;

/**
 * The credential files or their locations are not set up as required.
 */
public class ConfigurationException extends ProdPassException {

    private static final long serialVersionUID = -3411593021748911725L;

    public ConfigurationException(String message) {
        super(message);
    }

    /**
     * The superclass takes the cause first, so the arguments are passed in the other order.
     */
    public ConfigurationException(String message, Throwable cause) {
        super(cause, message);
    }

}
