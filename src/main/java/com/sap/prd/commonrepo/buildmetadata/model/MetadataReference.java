package com.sap.prd.commonrepo.buildmetadata.model;

import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;

/**
 * Gives a reference, by its GAV, to a <i>metadata container artifact</i>, i.e. an
 * artifact that contains build metadata.
 * <p/>
 * The artifact holding this reference can be called a <i>metadata client artifact</i>.
 */
public interface MetadataReference extends Extension {
  /**
   * Key for this extension in the model extension map; at most one reference per extensible
   * object, since a second one shares this key.
   */
  final String EXTENSION_ID = MetadataReference.class.getName();

  public abstract GAV getGAV();

  public abstract MetadataReference setGAV(GAV gav) throws UnsupportedOperationException;
  
  public abstract MetadataReference modifiable();

  public abstract MetadataReference unmodifiable();
  
  /**
   * Returns a read-only view that follows later changes to this object.
   */
  public abstract MetadataReference unmodifiableView();

}
