/*
 * A terminal pipeline stage that inspects each received artifact and throws a RuntimeException if
 * the artifact carries a build metadata reference. For any other artifact, receiving does nothing
 * further.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.buildmetadata;

import com.sap.prd.base.wiring.ComponentSupport;
import com.sap.prd.base.wiring.Input;
import com.sap.prd.base.wiring.SinkSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataUtils;

public class MetadataRefBlocker extends SinkSupport<Artifact> {

  protected Input<Artifact> createInput() {
    return new InputImpl();  
  }

  private class InputImpl extends ComponentSupport.InputSupport<Artifact> {

    private InputImpl() {
      // Binds this input to the enclosing sink instance.
      super(MetadataRefBlocker.this);
    }

    @Override
    protected void doReceive(Artifact artifact) throws Exception {
      if (MetadataUtils.hasMetadataReference(artifact)) {
        throw new RuntimeException(errorMessage(artifact));
      }
    }

    private String errorMessage(Artifact artifact) {
      return String.format("error: artifact '%s' contains a build metadata reference, " +
          "which is not supported by this version of the Artifact Deployer", artifactId(artifact));
    }

    /**
     * Builds "groupId:artifactId" for the error message. When the group id is null, the colon is
     * still written, so the result starts with ":" followed by the artifact id.
     */
    private String artifactId(Artifact artifact) {
      final StringBuilder s = new StringBuilder();
      if (artifact.getGAV().getGroupId() != null) s.append(artifact.getGAV().getGroupId());
      s.append(':');
      s.append(artifact.getGAV().getArtifactId());
      return s.toString();
    }
  }
}
