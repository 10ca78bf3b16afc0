/*
 * Supplies the concrete model objects behind the abstract factory. Each create method constructs
 * one implementation class directly. The no-argument variants return an empty modifiable instance,
 * and the copy variants return a modifiable instance filled from the source by that class's copy
 * constructor. The class keeps the implicit public no-argument constructor, which
 * ArtifactModelFactory.newInstance needs because it loads this class by name and instantiates it
 * reflectively.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.FlagExtension;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;

public class ArtifactModelFactoryImpl extends ArtifactModelFactory {

    @Override
    public Artifact createArtifact() {
        return new ModifiableArtifactImpl();
    }

    @Override
    public Artifact createArtifact(Artifact copyFrom) {
        return new ModifiableArtifactImpl(copyFrom);

    }

    @Override
    public ArtifactFile createArtifactFile() {
        return new ModifiableArtifactFileImpl();

    }

    @Override
    public ArtifactFile createArtifactFile(ArtifactFile copyFrom) {
        return new ModifiableArtifactFileImpl(copyFrom);

    }

    @Override
    public GAV createGAV() {
        return new ModifiableGAVImpl();

    }

    @Override
    public GAV createGAV(GAV copyFrom) {
        return new ModifiableGAVImpl(copyFrom);

    }

    @Override
    public PropertiesExtension<String> createPropertiesExtension() {
        // The default properties extension is keyed by PropertiesExtension.EXTENSION_ID and typed
        // to String values, so it can be looked up under that constant.
        return new ModifiablePropertiesExtensionImpl<String>(PropertiesExtension.EXTENSION_ID, String.class);

    }

    @Override
    public <V> PropertiesExtension<V> createPropertiesExtension(String extensionId, Class<V> valueType) {
        return new ModifiablePropertiesExtensionImpl<V>(extensionId, valueType);
    }

    @Override
    public <V> PropertiesExtension<V> createPropertiesExtension(PropertiesExtension<V> copyFrom) {
        return new ModifiablePropertiesExtensionImpl<V>(copyFrom);
    }

    @Override
    public FlagExtension createFlagExtension(String extensionId) {
        // Flag extensions have no separate modifiable and unmodifiable classes; one class serves
        // both modes.
        return new FlagExtensionImpl(extensionId);
    }

}
