/*
 * Copies a fixed set of metadata entries into each artifact that passes through this pipe stage,
 * and rejects any artifact that already has an entry whose type id matches one of those entries.
 * process gets or creates the artifact's entry list, checks it against the configured type ids,
 * appends the configured entries, and then hands the artifact to the superclass's process.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.buildmetadata;

import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataUtils;

import java.util.HashSet;
import java.util.Set;

public class BuildMetadataInjector extends PipeProcessorSupport<Artifact> {

  private MetadataEntries metadataEntries;

  public BuildMetadataInjector(MetadataEntries metadataEntries) {
    // Null is rejected here so that process never has to guard against a missing configuration.
    if (metadataEntries == null) throw new NullPointerException();
    this.metadataEntries = metadataEntries;
  }

  @Override
  protected Iterable<Artifact> process(Artifact artifact) throws Exception {
    MetadataEntries artifactMetadataEntries = MetadataUtils.getOrCreateMetadataEntries(artifact);
    // This check must run before injection. Otherwise the freshly added entries would match their
    // own type ids and every artifact would fail.
    failIfMetadataEntriesPresent(artifactMetadataEntries);
    injectMetadataEntries(artifactMetadataEntries);
    return super.process(artifact);
  }

  private void injectMetadataEntries(MetadataEntries metadataEntries) {
    for (MetadataEntry metadataEntry: this.metadataEntries.getEntries()) {
      metadataEntries.addEntry(metadataEntry);
    }
  }

  private void failIfMetadataEntriesPresent(MetadataEntries metadataEntries) {
    // The set is rebuilt from the configured entries on each call. An empty configuration gives an
    // empty set, so no artifact is rejected.
    Set<String> FORBIDDEN_TYPE_IDS = forbiddenTypeIDs();
    for (MetadataEntry entry: metadataEntries.getEntries()) {
      if (FORBIDDEN_TYPE_IDS.contains(entry.getTypeId())) throw new RuntimeException(String.format("No entries allowed for metadata entry with type id: '%s'", entry.getTypeId()));
    }
  }

  private Set<String> forbiddenTypeIDs() {
    // The set is sized to the entry count. Configured entries that share a type id collapse into
    // one element.
    Set<String> forbiddenIds = new HashSet<String>(this.metadataEntries.getEntries().size());
    for (MetadataEntry entry: this.metadataEntries.getEntries()) {
      forbiddenIds.add(entry.getTypeId());
    }
    return forbiddenIds;
  }
}
