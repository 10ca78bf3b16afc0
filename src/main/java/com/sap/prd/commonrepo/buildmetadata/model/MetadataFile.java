package com.sap.prd.commonrepo.buildmetadata.model;

import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelElement;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

/**
 * A file selected for inclusion in a {@link MetadataEntry}
 * 
 * @see MetadataExtensionFactory#createMetadataFile()
 */
public interface MetadataFile extends ArtifactModelElement {

  /**
   * Get the file key of the metadata file
   * 
   * @return the file key of the metadata file.
   */
  String getFileKey();
  
  /**
   * Set the file key of the metadata file.
   * 
   */
  MetadataFile setFileKey(String fileKey) throws UnsupportedOperationException;
  
  /**
   * Get the file accessor of the metadata file.
   * 
   * @return the file accessor of the metadata file.
   */
  FileAccessor getFileAccessor();

  /**
   * Set the file accessor of the metadata file.
   * 
   */
  MetadataFile setFileAccessor(FileAccessor fa);
  
  /**
   * Get the destination path name.
   * 
   * @return the destination path name.
   */
  String getDestinationPathName();

  /**
   * Set the destination path name.
   * 
   */
  MetadataFile setDestinationPathName(String name)throws UnsupportedOperationException;
  
  /**
   * Get a <a href="ArtifactModelElement.html#modify">modifiable</a> view of this object.
   * If this object is not itself modifiable, a deep copy of this object will be
   * created that is modifiable.<br>
   */
  MetadataFile modifiable();

  /**
   * Get an <a href="ArtifactModelElement.html#modify">unmodifiable</a> copy of this object.
   * The copy is deep in that it includes all objects nested within this one (including
   * all embedded model extensions, if any). <br>
   */
  MetadataFile unmodifiable();

  /**
   * Get an <a href="ArtifactModelElement.html#modify">unmodifiable</a> view of this object.
   * That is, the returned object reflects all changes this object is undergoing.
   * If this object is itself unmodifiable, the returned object is this object. <br>
   * 
   * <p>
   * Note that a copy of this object that reflects changes to this object, is also called a <i>shallow</i> copy.
   */
  MetadataFile unmodifiableView();

}
