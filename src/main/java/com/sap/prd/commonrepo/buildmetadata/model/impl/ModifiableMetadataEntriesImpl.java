/*
 * Implements a modifiable list of metadata entries together with a lazily built read-only view of
 * it. The outer object owns the list, and the inner view reads that same list, so changes made
 * through the outer object show up in the view. Every mutator on the view throws
 * UnsupportedOperationException. Both the view and its decorated list are cached through weak
 * references and rebuilt whenever the collector has dropped them.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.base.collections.CollectionUtils;
import com.sap.prd.base.collections.DecoratorList;
import com.sap.prd.base.collections.ElementController;
import com.sap.prd.base.collections.Transformer;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ModifiableMetadataEntriesImpl extends BaseMetadataEntriesImpl {
  private static final long serialVersionUID = 1L;

  
  /**
   * The controller given to controlledList throws NullPointerException for a null element.
   */
  ModifiableMetadataEntriesImpl() {
    entries = CollectionUtils.controlledList(new ArrayList<MetadataEntry>(), new ElementController<MetadataEntry>() {
      public void control(MetadataEntry element) {
        if (element == null) {
          throw new NullPointerException();
        }
      }
    });
  }
  
  /**
   * Deep copy: each source entry becomes a new ModifiableMetadataEntryImpl, so later changes on
   * either side stay separate. copyFrom may itself be a read-only view.
   */
  ModifiableMetadataEntriesImpl(MetadataEntries copyFrom) {
    entries  = CollectionUtils.controlledList(new ArrayList<MetadataEntry>(), new ElementController<MetadataEntry>() {
      public void control(MetadataEntry element) {
        if (element == null) {
          throw new NullPointerException();
        }
      }
    });
    for (MetadataEntry e: copyFrom.getEntries()) {
      entries.add(new ModifiableMetadataEntryImpl(e));
    }
  }

  public MetadataEntry addEntry() throws UnsupportedOperationException {
    MetadataEntry entry = new ModifiableMetadataEntryImpl();
    entries.add(entry);
    return entry;
  }


  /**
   * Stores the given entry itself, not a copy, so later changes to e are seen here. Returns this
   * for chaining.
   */
  public MetadataEntries addEntry(MetadataEntry e) throws UnsupportedOperationException {
    entries.add(e);
    return this;
  }
 

  /**
   * Transient, so it is never serialized. After deserialization it is null, and the next
   * unmodifiableView call builds a new view.
   */
  private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

  private class UnmodifiableView implements MetadataEntries {

    private WeakReference<List<MetadataEntry>> entriesRef;

    public String getExtensionId() {
      return MetadataEntries.EXTENSION_ID;
    }
    
    public List<MetadataEntry> getEntries() {
      // Reuses the decorated list while it is still reachable. Otherwise it wraps the live entries
      // list so that each element is handed out as its unmodifiableView.
      List<MetadataEntry> o = entriesRef != null ? entriesRef.get() : null;
      if (o == null) {
        o = new DecoratorList<MetadataEntry>(Collections.unmodifiableList(entries), new Transformer<MetadataEntry, MetadataEntry>() {
          public MetadataEntry transform(MetadataEntry orig) {
            return orig.unmodifiableView();
          } 
        });
        entriesRef = new WeakReference<List<MetadataEntry>>(o);
      }
      return o;
    }

    public MetadataEntry addEntry() throws UnsupportedOperationException {
      throw new UnsupportedOperationException();
    }

    public MetadataEntries addEntry(MetadataEntry e) throws UnsupportedOperationException {
      throw new UnsupportedOperationException();
    }

    public boolean isModifyMode(Modifiable.ModifyMode mode) {
      if (mode == null) {
        throw new NullPointerException();
      }
      return (mode == Modifiable.ModifyMode.UNMODIFIABLE);
    }

    /**
     * Builds an independent modifiable deep copy from this view's current entries.
     */
    public MetadataEntries modifiable() {
      return new ModifiableMetadataEntriesImpl(this);
    }

    public MetadataEntries unmodifiable() {
      return new UnmodifiableMetadataEntriesImpl(this);
    }

    public MetadataEntries unmodifiableView() {
      return this;
    }
    
  }

  public boolean isModifyMode(Modifiable.ModifyMode mode) {
    if (mode == null) {
      throw new NullPointerException();
    }
    return (mode == Modifiable.ModifyMode.MODIFIABLE);
  }
  
  public MetadataEntries modifiable() { return this; }

  public MetadataEntries unmodifiable() { return new UnmodifiableMetadataEntriesImpl(this); }

  public MetadataEntries unmodifiableView() { 
    ModifiableMetadataEntriesImpl.UnmodifiableView v = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
    if (v == null) {
      v = new ModifiableMetadataEntriesImpl.UnmodifiableView();
      unmodifiableViewRef = new WeakReference<ModifiableMetadataEntriesImpl.UnmodifiableView>(v);
    }
    return v; 
  }

}
