package com.sap.prd.commonrepo.artifactmodel.core;

/**
 * Error class analogous to JAXP errors like {@code javax.xml.xpath.XPathFactoryConfigurationException}.
 * 
 * @see ArtifactModelFactory
 */
public class FactoryConfigurationError extends Error {

    /**
     * Error is Serializable, so a fixed version id keeps serialized forms compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance.
     */
    public FactoryConfigurationError() {
    }

    /**
     * Creates a {@link FactoryConfigurationError} with the given message.
     */
    public FactoryConfigurationError(String message) {
        // Message only; getCause() stays null.
        super(message);
    }

    /**
     * Creates a {@link FactoryConfigurationError} with the given underlying {@link Throwable}.
     */
    public FactoryConfigurationError(Throwable cause) {
        // Used by ArtifactModelFactory#newInstance to carry the reflective failure as the cause.
        super(cause);
    }

    /**
     * Creates a {@link FactoryConfigurationError} with the given message and the given underlying {@link Throwable}.
     */
    public FactoryConfigurationError(String message, Throwable cause) {
        // Keeps both a readable message and the original cause for diagnosis.
        super(message, cause);
    }

}
