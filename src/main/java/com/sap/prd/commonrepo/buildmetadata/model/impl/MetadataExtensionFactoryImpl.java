/*
 * Implements the factory by returning the modifiable implementations from every create method.
 * Callers that need read-only objects call unmodifiable or unmodifiableView on the result.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataExtensionFactory;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataReference;

public class  MetadataExtensionFactoryImpl extends MetadataExtensionFactory {
  
  public MetadataEntries createMetadataEntries() { return new ModifiableMetadataEntriesImpl(); }
  
  /**
   * The copy constructor builds a fresh modifiable entry for each source entry, so edits to the
   * copy do not reach the source.
   */
  public MetadataEntries createMetadataEntries(MetadataEntries e) { return new ModifiableMetadataEntriesImpl(e); }
  

  public MetadataEntry createMetadataEntry() { return new ModifiableMetadataEntryImpl(); }
  
  /**
   * Copies the type id and display name, and wraps each source file in a new modifiable file.
   */
  public MetadataEntry createMetadataEntry(MetadataEntry e) { return new ModifiableMetadataEntryImpl(e); }
  


  public MetadataFile createMetadataFile() { return new ModifiableMetadataFileImpl(); }

  public MetadataFile createMetadataFile(MetadataFile af) { return new ModifiableMetadataFileImpl(af); }


  public MetadataReference createMetadataReference() { return new ModifiableMetadataReferenceImpl(); };

  public MetadataReference createMetadataReference(MetadataReference ref) { return new ModifiableMetadataReferenceImpl(ref); };

}
