/*
 * Implements a modifiable metadata entry whose type id, display name and file list can be changed
 * in place, plus a read-only view of the same entry. The view is an inner class that reads the
 * outer fields on each call, so it reflects current values. It refuses every change with
 * UnsupportedOperationException. The view and its decorated file list are cached through weak
 * references and reused until the collector reclaims them.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.base.collections.CollectionUtils;
import com.sap.prd.base.collections.DecoratorList;
import com.sap.prd.base.collections.ElementController;
import com.sap.prd.base.collections.Transformer;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class  ModifiableMetadataEntryImpl extends BaseMetadataEntryImpl {
  private static final long serialVersionUID = 1L;

  /**
   * The file list's controller throws NullPointerException for a null element. The type id and
   * display name start as null.
   */
  ModifiableMetadataEntryImpl() {
    files = CollectionUtils.controlledList(new ArrayList<MetadataFile>(), new ElementController<MetadataFile>() {
      
      public void control(MetadataFile element) {
        if (element == null) {
          throw new NullPointerException();
        }
      }
    });
  }
  
  
  /**
   * Copies the two strings and wraps every source file in a new ModifiableMetadataFileImpl, so the
   * copy shares no file objects with copyFrom.
   */
  ModifiableMetadataEntryImpl(MetadataEntry copyFrom) {
    this.files = CollectionUtils.controlledList(new ArrayList<MetadataFile>(), new ElementController<MetadataFile>() {
      
      public void control(MetadataFile element) {
        if (element == null) {
          throw new NullPointerException();
        }
      }
    });
    typeId = copyFrom.getTypeId();
    typeDisplayName = copyFrom.getTypeDisplayName();
    for (MetadataFile file: copyFrom.getFiles()) {
      files.add(new ModifiableMetadataFileImpl(file));
    }
  }
  

  public MetadataEntry setTypeId(String id) throws UnsupportedOperationException {
    typeId = id;
    return this;
  }
 
  
  public MetadataEntry setTypeDisplayName(String name) throws UnsupportedOperationException {
    typeDisplayName = name;
    return this;
  }
  

  /**
   * Creates an empty modifiable file, appends it and returns it so the caller can set its fields.
   */
  public MetadataFile addFile() throws UnsupportedOperationException {
    MetadataFile af = new ModifiableMetadataFileImpl();
    files.add(af);
    return af;
  }
  
  /**
   * The new file is added before its key is set, so it stays in the list even if setFileKey
   * throws. The result of setFileKey is returned.
   */
  public MetadataFile addFile(String fileKey) throws UnsupportedOperationException {
    return addFile().setFileKey(fileKey);
  }

  public MetadataFile addFile(FileAccessor fa) throws UnsupportedOperationException {
    return addFile().setFileAccessor(fa);
  }

  /**
   * Adds af itself rather than a copy and returns this entry, unlike the other addFile overloads,
   * which return the new file.
   */
  public MetadataEntry addFile(MetadataFile af) throws UnsupportedOperationException {
    files.add(af);
    return this;
  }

  /**
   * Transient weak cache of the read-only view. It is null after deserialization or collection,
   * and then unmodifiableView creates a fresh one.
   */
  private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

  private class UnmodifiableView implements MetadataEntry {

    private WeakReference<List<MetadataFile>> filesRef;

    /**
     * Delegates to the outer entry, so a later setTypeId on it is visible here.
     */
    public String getTypeId() {
      return ModifiableMetadataEntryImpl.this.getTypeId();
    }

    public String getTypeDisplayName() {
      return ModifiableMetadataEntryImpl.this.getTypeDisplayName();
    }

    public List<MetadataFile> getFiles() {
      List<MetadataFile> o = filesRef != null ? filesRef.get() : null;
      if (o == null) {
        // Wraps the live files list read-only. The transformer hands each file out as its own
        // unmodifiableView, so nested files cannot be changed either.
        o = new DecoratorList<MetadataFile>(Collections.unmodifiableList(files), new Transformer<MetadataFile, MetadataFile>() {
          public MetadataFile transform(MetadataFile orig) {
            return orig.unmodifiableView();
          } 
        });
        filesRef = new WeakReference<List<MetadataFile>>(o);
      }
      return o;
    }

    public MetadataEntry setTypeId(String id) throws UnsupportedOperationException {
      throw new UnsupportedOperationException();
    }

    public MetadataEntry setTypeDisplayName(String name) throws UnsupportedOperationException {
      throw new UnsupportedOperationException(); 
    }

    public MetadataFile addFile() throws UnsupportedOperationException {
      throw new UnsupportedOperationException(); 
    }

    public MetadataFile addFile(String fileKey) throws UnsupportedOperationException {
      throw new UnsupportedOperationException(); 
    }

    public MetadataFile addFile(FileAccessor fa) throws UnsupportedOperationException {
      throw new UnsupportedOperationException(); 
    }

    public MetadataEntry addFile(MetadataFile af) throws UnsupportedOperationException {
      throw new UnsupportedOperationException(); 
    }

    public boolean isModifyMode(Modifiable.ModifyMode mode) {
      if (mode == null) {
        throw new NullPointerException();
      }
      return (mode == Modifiable.ModifyMode.UNMODIFIABLE);
    }

    /**
     * Returns a new, independent modifiable copy rather than the outer entry, so changes to the
     * copy leave this entry untouched.
     */
    public MetadataEntry modifiable() {
      return new ModifiableMetadataEntryImpl(this);
    }

    public MetadataEntry unmodifiable() {
      return new UnmodifiableMetadataEntryImpl(this);
    }

    public MetadataEntry unmodifiableView() {
      return this;
    }
    
  }
  
  
  public boolean isModifyMode(Modifiable.ModifyMode mode) {
    if (mode == null) {
      throw new NullPointerException();
    }
    return (mode == Modifiable.ModifyMode.MODIFIABLE);
  }
  
  /**
   * Already modifiable, so the same object is returned and changes to the result affect this
   * entry.
   */
  public MetadataEntry modifiable() { return this; }

  public MetadataEntry unmodifiable() { return new UnmodifiableMetadataEntryImpl(this); }

  public MetadataEntry unmodifiableView() { 
    ModifiableMetadataEntryImpl.UnmodifiableView v = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
    if (v == null) {
      v = new ModifiableMetadataEntryImpl.UnmodifiableView();
      unmodifiableViewRef = new WeakReference<ModifiableMetadataEntryImpl.UnmodifiableView>(v);
    }
    return v; 
  }


}
