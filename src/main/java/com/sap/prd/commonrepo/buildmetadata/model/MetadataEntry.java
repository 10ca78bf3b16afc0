package com.sap.prd.commonrepo.buildmetadata.model;

import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelElement;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.util.List;

/**
 * 
 * An entry of this metadata object represents a "package" (i.e., a set
 * of related content) of some type.
 * 
 * @see #getTypeId()
 * @see #getTypeDisplayName()
 * @see MetadataExtensionFactory#createMetadataEntry()
 */
public interface MetadataEntry extends ArtifactModelElement {

  /**
   * Get the type id of the package this metadata object represents.
   * 
   * @return the type id of the package
   */
  String getTypeId();

  /**
   * Set the type id of the package this metadata object represents.
   * 
   */
  MetadataEntry setTypeId(String typeId) throws UnsupportedOperationException;

  /**
   * Get a human readable type of this entry's package.
   * 
   */
  String getTypeDisplayName();

  /**
   * Set a human readable type of this entry's package.
   * 
   */
  MetadataEntry setTypeDisplayName(String name) throws UnsupportedOperationException;
  
  
  /**
   * Get the list of {@link MetadataFile metadata files} attached to this
   * metadata entry
   */
  List<MetadataFile> getFiles();

  /**
   * Create and add a new {@link MetadataFile} to this object
   * 
   * @throws UnsupportedOperationException if this object is not <a
   *           href="ArtifactModelElement.html#modify">modifiable</a>
   */
  MetadataFile addFile() throws UnsupportedOperationException;
  
  /**
   * Create and add a new {@link MetadataFile} using the specified file key 
   * 
   * @throws UnsupportedOperationException if this object is not <a
   *           href="ArtifactModelElement.html#modify">modifiable</a>
   */
  MetadataFile addFile(String fileKey) throws UnsupportedOperationException;
  
  /**
   * Create and add a new {@link MetadataFile} using the specified {@link FileAccessor}
   * 
   * @throws UnsupportedOperationException if this object is not <a
   *           href="ArtifactModelElement.html#modify">modifiable</a>
   */
  MetadataFile addFile(FileAccessor fa) throws UnsupportedOperationException;
  
  /**
   * Add a metadata file to this object
   * 
   * @throws UnsupportedOperationException if this object is not <a
   *           href="ArtifactModelElement.html#modify">modifiable</a>
   */
  MetadataEntry addFile(MetadataFile af) throws UnsupportedOperationException;


  // *** ArtifactModelElement#modifable, #unmodifiable (covariant override) ***

  /**
   * Get a <a href="ArtifactModelElement.html#modify">modifiable</a> view of this object.
   * If this object is not itself modifiable, a deep copy of this object will be
   * created that is modifiable.<br>
   */
  MetadataEntry modifiable();

  /**
   * Get an <a href="ArtifactModelElement.html#modify">unmodifiable</a> copy of this object.
   * The copy is deep in that it includes all objects nested within this one (including
   * all embedded model extensions, if any). <br>
   */
  MetadataEntry unmodifiable();

  /**
   * Get an <a href="ArtifactModelElement.html#modify">unmodifiable</a> view of this object.
   * That is, the returned object reflects all changes this object is undergoing.
   * If this object is itself unmodifiable, the returned object is this object. <br>
   * 
   * <p>
   * Note that a copy of this object that reflects changes to this object, is also called a <i>shallow</i> copy.
   */
  MetadataEntry unmodifiableView();

}
