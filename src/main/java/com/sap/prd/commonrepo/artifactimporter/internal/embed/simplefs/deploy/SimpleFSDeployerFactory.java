/*
 * Implements DeployerFactory by building a new SimpleFSDeployer from each config map given. The
 * deployer reads the map's "root.<id>" entries as output directories, and a null config throws
 * NullPointerException.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.deploy;

import com.sap.prd.base.wiring.Sink;
import com.sap.prd.commonrepo.artifactimporter.internal.deploy.DeployerFactory;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ResolvedImportMapping;

import java.util.Map;

public class SimpleFSDeployerFactory implements DeployerFactory {

    @Override
    public Sink<ResolvedImportMapping> createDeployer(Map<String, String> config) {
        return new SimpleFSDeployer(config);
    }
}
