package com.sap.prd.commonrepo.buildmetadata.model;

import com.sap.prd.commonrepo.artifactmodel.core.Extension;

import java.util.List;

/**
 * Container for one or more metadata entries.
 * 
 * @see MetadataEntry
 * @see MetadataExtensionFactory#createMetadataEntries()
 */
public interface MetadataEntries extends Extension {
  /**
   * The fully qualified interface name doubles as the key under which this extension is stored in
   * an extensible object's model extension map.
   */
  final String EXTENSION_ID = MetadataEntries.class.getName();
  
  /**
   * Get the list of metadata entries
   */
  List<MetadataEntry> getEntries();

  /**
   * Create and add a new {@link MetadataEntry} to this object
   * 
   * @throws UnsupportedOperationException if this object is not <a
   *           href="ArtifactModelElement.html#modify">modifiable</a>
   */
  MetadataEntry addEntry() throws UnsupportedOperationException;
  
  /**
   * Add a metadata entry to this object
   * 
   * @throws UnsupportedOperationException if this object is not <a
   *           href="ArtifactModelElement.html#modify">modifiable</a>
   */
  MetadataEntries addEntry(MetadataEntry e) throws UnsupportedOperationException;


  // *** ArtifactModelElement#modifable, #unmodifiable (covariant override) ***

  /**
   * Get a <a href="ArtifactModelElement.html#modify">modifiable</a> view of this object.
   * If this object is not itself modifiable, a deep copy of this object will be
   * created that is modifiable.<br>
   */
  MetadataEntries modifiable();

  /**
   * Get an <a href="ArtifactModelElement.html#modify">unmodifiable</a> copy of this object.
   * The copy is deep in that it includes all objects nested within this one (including
   * all embedded model extensions, if any). <br>
   */
  MetadataEntries unmodifiable();

  /**
   * Get an <a href="ArtifactModelElement.html#modify">unmodifiable</a> view of this object.
   * That is, the returned object reflects all changes this object is undergoing.
   * If this object is itself unmodifiable, the returned object is this object. <br>
   * 
   * <p>
   * Note that a copy of this object that reflects changes to this object, is also called a <i>shallow</i> copy.
   */
  MetadataEntries unmodifiableView();

}
