package com.sap.prd.access.credentials.api;

/**
 * A credential type cannot build a credential from its properties.
 */
public class CredentialCreationException extends ProdPassException {

    private static final long serialVersionUID = 5133950360410694873L;

    /**
     * The cause goes first to the superclass constructor.
     */
    public CredentialCreationException(String message, Throwable cause) {
        super(cause, message);
    }

}
