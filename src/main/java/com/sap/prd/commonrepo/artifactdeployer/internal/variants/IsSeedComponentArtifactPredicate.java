/*
 * Accepts an artifact when any of its files has the seed-component extension and a null or empty
 * classifier.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.variants;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;

import org.apache.commons.collections4.Predicate;

public class IsSeedComponentArtifactPredicate implements Predicate<Artifact> {

  @Override
  public boolean evaluate(Artifact artifact) {
    for (ArtifactFile file : artifact.getFiles()) {
      String extension = file.getExtension();
      if (extension != null && extension.equals(Constants.SEED_COMPONENT_FILE_SUFFIX)) {
        // A file that carries a classifier is skipped, so only an unclassified seed-component file
        // makes the artifact match.
        if ((file.getClassifier() == null) || file.getClassifier().length() == 0) {
          return true;
        }
      }
    }
    return false;
  }

}
