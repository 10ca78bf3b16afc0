package com.sap.prd.commonrepo.artifactimporter.internal.deploy;

import com.sap.prd.base.wiring.Sink;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ResolvedImportMapping;

import java.util.Map;

/**
 * Creates the component that writes resolved import mappings to their destinations, configured by
 * plain key/value settings.
 */
public interface DeployerFactory {

    /**
     * Receives the deploy settings as the command parsed them, each split at its first '='.
     */
    Sink<ResolvedImportMapping> createDeployer(Map<String, String> config);
}
