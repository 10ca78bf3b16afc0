/*
 * Accumulates every mapping that passes through into one Properties object and, when the pipe
 * finishes, stores it to the output stream in Properties format. Each mapping becomes a numbered
 * entry whose keys begin with a mapping prefix and index. An entry holds the mapping's source
 * elements, the resolution data of its imported artifacts and its destination, and
 * ImportMappingDeserializer reads this layout back. The newest timestamp across all mappings is
 * tracked alongside and written as a separate top-level key.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.fetch;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Ordering;
import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactResolutionData;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactResolutionDataSerializer;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ModelUtils;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SerializationUtils;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElementSerializer;
import com.sap.prd.commonrepo.artifactimporter.internal.model.TimestampUtils;

import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.sonatype.aether.artifact.Artifact;

public class ImportMappingSerializer extends PipeProcessorSupport<ImportMapping> {

	private final OutputStream outStream;
	private final ImportDestinationSerializer destinationSerializer;
	/**
	 * Shared across all process calls; nothing is written until doFinish.
	 */
	private Properties props = new Properties();
	private Date latestTimestamp;
	/**
	 * Starts at -1 so that the first startNextEntry gives the first mapping index 0.
	 */
	private int entryIdx = -1;
	
	public ImportMappingSerializer(OutputStream outputStream, ImportDestinationSerializer destinationSerializer) {
		if (outputStream == null)
			throw new NullPointerException();
		if (destinationSerializer == null)
			throw new NullPointerException();
		this.outStream = outputStream;
		this.destinationSerializer = destinationSerializer;
	}
	
	@Override protected Iterable<ImportMapping> process(ImportMapping importMapping) throws Exception {
		if (importMapping == null)
			throw new NullPointerException();
		serializeImportMapping(importMapping);
		updateLatestTimestamp(importMapping);
		return super.process(importMapping);
	}
	
	private void serializeImportMapping(ImportMapping importMapping) {
		startNextEntry();
		Properties rawProps = new Properties();
		serializeSourceElements(importMapping, rawProps);
		addToEntryProps(props, rawProps);
		// Clearing between steps matters: addToEntryProps copies everything in rawProps, so
		// leftover source keys would be added again and trip its duplicate-key check.
		rawProps.clear();
		serializeArtifactResolutionData(importMapping, rawProps);
		addToEntryProps(props, rawProps);
		rawProps.clear();
		// Destination keys sit directly under the mapping prefix, next to the source and
		// artifactresolution sections, so reusing those key names would make addToEntryProps
		// throw.
		destinationSerializer.serialize(importMapping.getImportDestination(), rawProps);
		addToEntryProps(props, rawProps);
	}

	private void startNextEntry() {
		entryIdx++;
	}
	
	private void serializeSourceElements(ImportMapping importMapping, Properties rawProps) {
		int sourceElementIdx = 0;
		for (SourceElement sourceElement : importMapping.getSourceElements()) {
			Properties sourceElemRawProps = new Properties();
			SourceElementSerializer.createInstance(sourceElement).serialize(sourceElemRawProps);
			SerializationUtils.prefixProperties(sourceElementPrefix(sourceElementIdx), sourceElemRawProps, rawProps);
			sourceElementIdx++;
		}
	}
	
	private String sourceElementPrefix(int sourceElementIdx) {
		return ImportMappingSerializerConstants.PROP_JOINER.join("source", sourceElementIdx);
	}
	
	/**
	 * Artifacts without resolution data are skipped, and dataIdx advances only for written ones,
	 * so indexes stay dense: for A, B and C with no data for B, A gets 0 and C gets 1.
	 */
	private void serializeArtifactResolutionData(ImportMapping importMapping, Properties rawProps) {
		int dataIdx = 0;
		for (Artifact coordinates : FluentIterable.from(importMapping.getSourceElements()).transformAndConcat(ModelUtils.selectImportedArtifacts)) {
			ArtifactResolutionData resolutionData = importMapping.getArtifactResolutionData(coordinates);
			if (resolutionData == null)
				continue;
			Properties resolutionDataProps = new Properties();
			ArtifactResolutionDataSerializer.create(coordinates, resolutionData).serialize(resolutionDataProps);
			SerializationUtils.prefixProperties(artifactResolutionDataPrefix(dataIdx), resolutionDataProps, rawProps);
			dataIdx++;
		}
	}
	
	private String artifactResolutionDataPrefix(int idx) {
		return ImportMappingSerializerConstants.PROP_JOINER.join("artifactresolution", idx);
	}

	/**
	 * Prepends the current mapping prefix to each key and refuses to overwrite an existing key,
	 * throwing a RuntimeException instead.
	 */
	private void addToEntryProps(Properties entryProps, Properties rawProps) {
		String mappingPrefix = mappingPrefix();
		for (Map.Entry<Object, Object> me : rawProps.entrySet()) {
			String key = new StringBuilder(mappingPrefix).append((String)me.getKey()).toString();
			String value = (String)me.getValue();
			if (entryProps.containsKey(key)) {
				throw new RuntimeException(String.format("internal error: property '%s' cannot be overwritten", key));
			}
			entryProps.put(key, value);
		}
	}
	
	private String mappingPrefix() {
		// The trailing empty part leaves a separator at the end, so keys appended directly to the
		// prefix stay separated from the index.
		return ImportMappingSerializerConstants.PROP_JOINER.join("mapping", entryIdx, "");
	}
	
	/**
	 * A natural sort puts this mapping's newest date last, and that date replaces the stored one
	 * only if it is strictly later.
	 */
	private void updateLatestTimestamp(ImportMapping importMapping) {
		List<Date> sortedDates = FluentIterable.from(importMapping.getAllArtifactResolutionData()).filter(ModelUtils.hasTimestamp).transform(ModelUtils.selectTimestamp).toSortedList(Ordering.natural());
		if (sortedDates.isEmpty()) {
			return;
		}
		Date timestamp = FluentIterable.from(sortedDates).last().get();
		if (latestTimestamp == null || timestamp.after(latestTimestamp)) {
			latestTimestamp = timestamp;
		}
	}	
	
	@Override protected void doFinish() throws Exception {
		// The key is omitted when no mapping had a timestamp, and it sits outside any mapping
		// prefix.
		if (latestTimestamp != null) {
			props.put("latestTimestamp", TimestampUtils.toISO_8601_Str(latestTimestamp));
		}
		// store leaves the stream open, so closing it stays with the caller.
		props.store(outStream, "NOTE: This is an internal implementation file, its format can be changed without prior notice.");
		super.doFinish();
	}
}
