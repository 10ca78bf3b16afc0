package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

/**
 * abstract consumer of a model element
 */
public interface ModelConsumer {

  /**
   * consumes the completed {@link Artifact} 
   */
  void consumeArtifact(Artifact artifact);
}
