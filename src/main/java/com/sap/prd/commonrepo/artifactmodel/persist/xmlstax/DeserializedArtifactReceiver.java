package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

/**
 * Provides access to deserialized artifact. Inteface is used to decouple 
 * static model persitence from dynamic flow (eventing). 
 */
public interface DeserializedArtifactReceiver
{
  /**
   * Receive artifact .. 
   * @param artifact
   * @throws Exception
   */
  void receiveArtifact(final Artifact artifact)
      throws Exception;
}
