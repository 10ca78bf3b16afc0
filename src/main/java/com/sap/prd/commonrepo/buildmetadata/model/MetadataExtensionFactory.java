/*
 * Loads the metadata model implementation at run time. newInstance loads a fixed implementation
 * class by name and creates it reflectively. Callers then use the abstract create methods to get
 * new or copied entries, entry, file and reference objects.
 */
package com.sap.prd.commonrepo.buildmetadata.model;

import com.sap.prd.commonrepo.artifactmodel.core.FactoryConfigurationError;

public abstract class MetadataExtensionFactory {

  private static final String factoryClass = "com.sap.prd.commonrepo.buildmetadata.model.impl.MetadataExtensionFactoryImpl";

  /**
   * Each call builds a new factory. Any exception from loading, instantiating or casting the class
   * is wrapped in FactoryConfigurationError.
   */
  public static MetadataExtensionFactory newInstance() throws FactoryConfigurationError {
    try {
      Class<?> c = Class.forName(factoryClass);
      return (MetadataExtensionFactory) (c.newInstance());
    }
    catch (Exception ex) {
      throw new FactoryConfigurationError(ex);
    }
  }

  public abstract MetadataEntries createMetadataEntries();

  public abstract MetadataEntries createMetadataEntries(MetadataEntries e);

  
  public abstract MetadataEntry createMetadataEntry();
  
  public abstract MetadataEntry createMetadataEntry(MetadataEntry e);
  
  
  public abstract MetadataFile createMetadataFile();

  public abstract MetadataFile createMetadataFile(MetadataFile af);

  
  public abstract MetadataReference createMetadataReference();

  public abstract MetadataReference createMetadataReference(MetadataReference ref);
  
}
