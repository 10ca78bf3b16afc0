package com.sap.prd.commonrepo.buildmetadata.model;

import com.sap.prd.commonrepo.artifactmodel.core.Extensible;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;

import java.util.Map;

/**
 * Utility methods to retrieve/set/modify metadata (entries and references) of an
 * object that implements the {@link Extensible} interface. Note that these methods
 * directly manipulate the {@link Extension}s returned by
 * {@link Extensible#getModelExtensions()} with the ids of {@link MetadataEntries#EXTENSION_ID}
 * or {@link MetadataReference#EXTENSION_ID} respectively.<p>
 * 
 * Note that this class is provided for convenience and convenience only.<br>
 * 
 */
public class MetadataUtils {

  private MetadataUtils() {}

  /**
   * Test whether or not the specified object contains either metadata entries and/or metadata
   * references.
   * 
   * @see #getMetadataEntries(Extensible)
   * @see #hasMetadataReference(Extensible)
   */
  public static boolean hasMetadataExtension(Extensible obj) {
    // Either key is enough; an object that holds only a reference and no entries still counts as
    // having metadata.
    Map<String, Extension> extensions = obj.getModelExtensions();
    return extensions.containsKey(MetadataEntries.EXTENSION_ID)
        || extensions.containsKey(MetadataReference.EXTENSION_ID);
  }

  
  /**
   * Removes all metadata extensions from the specified extensible object if any available.
   * 
   * @see #removeMetadataReference(Extensible)
   * @see #removeMetadataEntries(Extensible)
   */
  public static void removeMetadataExtensions(Extensible obj) {
    // The two removals are independent, so their order does not matter, and removing an absent key
    // does nothing.
    removeMetadataEntries(obj);
    removeMetadataReference(obj);
  }


  /**
   * Test whether or not the specified object contains metadata.
   *  
   * @see #getMetadataEntries(Extensible)
   */
  public static boolean hasMetadataEntries(Extensible obj) {
    return obj.getModelExtensions().containsKey(MetadataEntries.EXTENSION_ID);
  }


  /**
   * Retrieve the metadata of the specified object if any
   * .<p>
   * To control whether the result object is be modifiable use
   * {@link ArtifactModelElement#modifiable()} and {@link ArtifactModelElement#unmodifiable()} accordingly.
   * 
   * @return the attached metadata or <b>null</b> if none available.
   */
  public static MetadataEntries getMetadataEntries(Extensible obj) {
    // The cast assumes whatever is stored under this key is a MetadataEntries; anything else fails
    // here with ClassCastException.
    return (MetadataEntries) obj.getModelExtension(MetadataEntries.EXTENSION_ID);
  }


  /**
   * Retrieve the metadata of the specified object or attach an empty metadata object
   * if not already present.
   *  
   * @return the metadata (existing or newly attached) of the object
   */
  public static MetadataEntries getOrCreateMetadataEntries(Extensible obj) {
    // The check and the attach are separate steps, so concurrent callers on one object could each
    // attach a new container.
    MetadataEntries entries = getMetadataEntries(obj);
    if (entries == null) {
      // Creates a fresh factory through reflection on every call where none is present yet.
      entries = MetadataExtensionFactory.newInstance().createMetadataEntries();
      obj.addModelExtension(entries);
    }
    return entries;
  }

  
  /**
   * Removes the metadata entries of the specified extensible object if any available.
   * 
   * @see #removeMetadataExtensions(Extensible)
   */
  public static void removeMetadataEntries(Extensible obj) {
    // Works by removing from the map returned by getModelExtensions, so it only has an effect if
    // that map is live rather than a copy.
    obj.getModelExtensions().remove(MetadataEntries.EXTENSION_ID);
  }


  /**
   * Test whether or not the specified object contains a metadata reference ({@link MetadataReference}).
   * 
   * @see #getMetadataReference(Extensible)
   */
  public static boolean hasMetadataReference(Extensible obj) {
    return obj.getModelExtensions().containsKey(MetadataReference.EXTENSION_ID);
  }


  /**
   * Retrieve the metadata reference configured for the specified object if any.
   * <p>
   * To control whether the result object is be modifiable use
   * {@link ArtifactModelElement#modifiable()} and {@link ArtifactModelElement#unmodifiable()} accordingly.
   * 
   * @return the metadata reference or <b>null</b> if none configured.
   */
  public static MetadataReference getMetadataReference(Extensible clientArtifact) {
    return (MetadataReference) clientArtifact.getModelExtension(MetadataReference.EXTENSION_ID);
  }


  /**
   * Retrieve the metadata reference for the specified object or attach an empty metadata reference
   * if not already present.
   *  
   * @return the metadata reference (existing or newly attached) of the object
   */
  public static MetadataReference getOrCreateMetadataReference(Extensible obj) {
    // Same check-then-attach sequence as getOrCreateMetadataEntries, with the same single-key
    // rule.
    MetadataReference ref = getMetadataReference(obj);
    if (ref == null) {
      ref = MetadataExtensionFactory.newInstance().createMetadataReference();
      obj.addModelExtension(ref);
    }
    return ref;
  }
  

  /**
   * Removes the metadata reference from the specified extensible object if any available.
   * 
   * @see #removeMetadataExtensions(Extensible)
   */
  public static void removeMetadataReference(Extensible obj) {
    obj.getModelExtensions().remove(MetadataReference.EXTENSION_ID);
  }

}
