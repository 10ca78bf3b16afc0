package com.sap.prd.commonrepo.artifactmodel.core;

/**
 * Factory for the artifact model.
 */
public abstract class ArtifactModelFactory {

    /**
     * Default implementation {@link com.sap.prd.commonrepo.artifactmodel.core.impl.ArtifactModelFactoryImpl}.
     */
    private static final String factoryClass = "com.sap.prd.commonrepo.artifactmodel.core.impl.ArtifactModelFactoryImpl";

    /**
     * Loads the default implementation by name at run time so this API package has no compile-time
     * dependency on the impl package.
     */
    public static ArtifactModelFactory newInstance() throws FactoryConfigurationError {
        try {
            // Any failure here, such as a missing class or a class that is not an
            // ArtifactModelFactory, ends up as the error thrown below.
            Class<?> c = Class.forName(factoryClass);
            // Needs a public no-argument constructor; the cast fails with ClassCastException if
            // the named class is not a subclass of this factory.
            return (ArtifactModelFactory) c.newInstance();
        } 
        catch (Exception ex) {
            // Wrapped in an Error rather than a checked exception, so callers are not forced to
            // handle a misconfigured class path.
            throw new FactoryConfigurationError(ex);
        }
    }

    /**
     * Creates a new instance of {@link Artifact} which is in {@link Modifiable.ModifyMode#MODIFIABLE} mode.
     */
    public abstract Artifact createArtifact();

    /**
     * Creates a new instance of {@link Artifact} as a copy of {@code copyFrom} which is in {@link Modifiable.ModifyMode#MODIFIABLE} mode.
     */
    public abstract Artifact createArtifact(Artifact copyFrom);

    /**
     * Creates a new instance of {@link ArtifactFile} which is in {@link Modifiable.ModifyMode#MODIFIABLE} mode.
     */
    public abstract ArtifactFile createArtifactFile();

    /**
     * Creates a new instance of {@link ArtifactFile} as a copy of {@code copyFrom} which is in {@link Modifiable.ModifyMode#MODIFIABLE} mode.
     */
    public abstract ArtifactFile createArtifactFile(ArtifactFile copyFrom);

    /**
     * Creates a new instance of {@link GAV} which is in {@link Modifiable.ModifyMode#MODIFIABLE} mode.
     */
    public abstract GAV createGAV();

    /**
     * Creates a new instance of {@link GAV} as a copy of {@code copyFrom} which is in {@link Modifiable.ModifyMode#MODIFIABLE} mode.
     */
    public abstract GAV createGAV(GAV copyFrom);

    /**
     * Creates a new instance of {@link PropertiesExtension} which is in {@link Modifiable.ModifyMode#MODIFIABLE} mode. The instance has an extension id according to
     * {@link PropertiesExtension#EXTENSION_ID} and value type {@link String}.
     */
    public abstract PropertiesExtension<String> createPropertiesExtension();

    /**
     * Creates a new instance of {@link PropertiesExtension} which is in {@link Modifiable.ModifyMode#MODIFIABLE} mode. The instance has the given extension id and value type.
     */
    public abstract <V> PropertiesExtension<V> createPropertiesExtension(String extensionId, Class<V> valueType);

    /**
     * Creates a new instance of {@link PropertiesExtension} as a copy of {@code copyFrom} which is in {@link Modifiable.ModifyMode#MODIFIABLE} mode.
     */
    public abstract <V> PropertiesExtension<V> createPropertiesExtension(PropertiesExtension<V> copyFrom);
    
    /**
     * Creates a new instance of {@link FlagExtension}. The {@link Extension#getExtensionId extensionId} has the given value.
     */
    public abstract FlagExtension createFlagExtension(String extensionId);
}
