/*
 * Fills in or extends the version on an artifact's GAV and, if the artifact has one, on its
 * metadata reference's GAV, emitting exactly one artifact per input. Both places use the same
 * rule: a missing version becomes the default version, then the suffix is appended if one is set.
 * The artifact is switched to its modifiable form only when a version actually changes.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import com.sap.prd.base.wiring.PipeProcessor;
import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataUtils;

import java.util.Collections;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Injects an version into an artifact.
 */
public class ArtifactVersionInjector extends PipeProcessorSupport<Artifact> implements PipeProcessor<Artifact> {

    private final String defaultVersion;
    private String versionSuffix;

    /**
     * 
     * @param defaultVersion
     *            the default version to inject into the GAV and the metadata reference if they do not yet have a version. Can be <code>null</code>.
     * @param versionSuffix
     *            optional version suffix to be added. Can be <code>null</code>.
     */
    public ArtifactVersionInjector(String defaultVersion, String versionSuffix) {
        this.defaultVersion = defaultVersion;
        this.versionSuffix = versionSuffix;
    }

    @Override
    protected Iterable<Artifact> process(Artifact artifact) throws Exception {
        artifact = injectIntoArtifactGAV(artifact);
        // Runs on the artifact returned by the GAV step, which may already be the modifiable form.
        artifact = injectIntoMetadataReference(artifact);
        return Collections.singletonList(artifact);
    }

    /* package*/Artifact injectIntoArtifactGAV(Artifact artifact) {
        final String origVersion = artifact.getGAV().getVersion();
        final String newVersion = newVersion(origVersion);
        if (ObjectUtils.notEqual(origVersion, newVersion)) {
            artifact = artifact.modifiable();
            artifact.getGAV().setVersion(newVersion);
        }
        return artifact;
    }

    /* package*/Artifact injectIntoMetadataReference(Artifact artifact) {
        if (MetadataUtils.hasMetadataReference(artifact)) {
            final String origVersion = MetadataUtils.getMetadataReference(artifact).getGAV().getVersion();
            final String newVersion = newVersion(origVersion);
            if (ObjectUtils.notEqual(origVersion, newVersion)) {
                artifact = artifact.modifiable();
                // The reference is fetched again from the modifiable artifact so that the new
                // version is set there, not on the reference read above.
                MetadataUtils.getMetadataReference(artifact).getGAV().setVersion(newVersion);
            }
        }
        return artifact;
    }

    private String newVersion(String origVersion) {
        String newVersion;
        // With default "1.0" and suffix "-SNAPSHOT", null becomes "1.0-SNAPSHOT" and "2.0" becomes
        // "2.0-SNAPSHOT"; with no default, a null version stays null and nothing changes. Each
        // pass appends the suffix again, so a version already ending in it gets it twice.
        if (origVersion == null) {
            if (defaultVersion != null) {
                newVersion = appendOptionalSuffixTo(defaultVersion);
            } else {
                newVersion = null;
            }
        } else {
            newVersion = appendOptionalSuffixTo(origVersion);
        }
        return newVersion;
    }

    private String appendOptionalSuffixTo(String baseVersion) {
        assert baseVersion != null;
        return versionSuffix != null ? (baseVersion + versionSuffix) : baseVersion;
    }

}
