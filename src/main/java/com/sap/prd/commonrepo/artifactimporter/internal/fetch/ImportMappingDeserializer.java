/*
 * Reads a properties file in the layout ImportMappingSerializer writes and rebuilds the import
 * mappings it holds, emitting them one at a time in ascending index order. doRun checks the file
 * and loads it into memory. Then, for each mapping index, it rebuilds the destination through the
 * injected ImportDestinationSerializer, the source elements and the per-artifact resolution data
 * before emitting. Source elements and resolution data are themselves stored under numbered
 * sub-prefixes and read with the same sort-then-unprefix pattern.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.fetch;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.wiring.ComponentSupport;
import com.sap.prd.base.wiring.GeneratorSupport;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactResolutionData;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactResolutionDataDeserializer;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportDestination;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMappingImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SerializationUtils;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElementDeserializer;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.util.LocalFileAccessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.sonatype.aether.artifact.Artifact;

public class ImportMappingDeserializer extends GeneratorSupport<ImportMapping> {
	
	private FileAccessor mappingFile;
	private ImportDestinationSerializer destinationSerializer;
	
	public ImportMappingDeserializer(FileAccessor mappingFile, ImportDestinationSerializer destinationSerializer) {
		this.mappingFile = Preconditions.checkNotNull(mappingFile);
		this.destinationSerializer = Preconditions.checkNotNull(destinationSerializer);
	}
	
	/**
	 * Convenience form for a plain local file, which is wrapped in a LocalFileAccessor.
	 */
	public ImportMappingDeserializer(File mappingFile, ImportDestinationSerializer destinationSerializer) {
		this(new LocalFileAccessor(mappingFile), destinationSerializer);
	}
	
	protected void doRun() throws Exception {
		validateArgs();
		Properties props = loadPropertiesFromFile(mappingFile);
		Properties unprefixedProperties = SerializationUtils.unprefixProperties("mapping", props);
		// Indexes are converted to integers before sorting so the order is numeric: indexes 2 and
		// 10 come out as 2 then 10, where string order would give 10 then 2.
		List<Integer> orderedPrefixes = FluentIterable.from(SerializationUtils.prefixes(unprefixedProperties)).transform(SerializationUtils.prefixToInt).toSortedList(Ordering.natural());
		for (Integer mappingIdx : orderedPrefixes) {
			Properties mappingProps = SerializationUtils.unprefixProperties(mappingIdx, unprefixedProperties);
			ImportMapping deserializedMapping = deserializeImportMapping(mappingProps);
			emit(deserializedMapping);
		}
	}

	/**
	 * The output is cast to OutputSupport to reach its emit method; any other output type fails
	 * with a ClassCastException.
	 */
	private void emit(ImportMapping mapping) throws Exception{
		((ComponentSupport.OutputSupport) getOutput()).emit(mapping);
	}

	/**
	 * Destination keys are read from the same per-mapping properties that also hold the "source"
	 * and "artifactresolution" sections.
	 */
	private ImportMapping deserializeImportMapping(Properties props) {
		ImportDestination destination = destinationSerializer.deserialize(props);
		List<SourceElement> sourceElements = deserializeSourceElements(props);
		Map<Artifact, ArtifactResolutionData> artifactResolutionData = deserializeArtifactResolutionData(props);
		ImportMappingImpl impl = new ImportMappingImpl(sourceElements, destination);
		for (Map.Entry<Artifact, ArtifactResolutionData> entry : artifactResolutionData.entrySet()) {
			impl.setArtifactResolutionData(entry.getKey(), entry.getValue());
		}
		return impl;
	}

	private List<SourceElement> deserializeSourceElements(Properties props) {
		Properties allSourceProperties = SerializationUtils.unprefixProperties("source", props);
		List<Integer> orderedPrefixes = FluentIterable.from(SerializationUtils.prefixes(allSourceProperties)).transform(SerializationUtils.prefixToInt).toSortedList(Ordering.natural());
		List<SourceElement> sourceElements = Lists.newArrayList();
		for (Integer sourcePrefix : orderedPrefixes) {
			Properties sourceProps = SerializationUtils.unprefixProperties(sourcePrefix, allSourceProperties);
			SourceElement sourceElem = SourceElementDeserializer.createDeserializer(sourceProps).deserialize();
			sourceElements.add(sourceElem);
		}
		return sourceElements;
	}
	
	private Map<Artifact, ArtifactResolutionData> deserializeArtifactResolutionData(Properties props) {
		Properties allMatProperties = SerializationUtils.unprefixProperties("artifactresolution", props);
		List<Integer> orderedPrefixes = FluentIterable.from(SerializationUtils.prefixes(allMatProperties)).transform(SerializationUtils.prefixToInt).toSortedList(Ordering.natural());
		Map<Artifact, ArtifactResolutionData> resolutionDataMap = Maps.newHashMap();
		for (Integer matPrefix : orderedPrefixes) {
			Properties matProps = SerializationUtils.unprefixProperties(matPrefix, allMatProperties);
			Map<Artifact, ArtifactResolutionData> matElem = ArtifactResolutionDataDeserializer.createInstance(matProps).deserialize();
			// Each deserializer call yields a map, and merging with putAll means a later index
			// overwrites an earlier entry for an equal artifact.
			resolutionDataMap.putAll(matElem);
		}
		return resolutionDataMap;
	}

	/**
	 * Only local files are checked up front; other accessors are not checked here.
	 */
	private void validateArgs() {
		if (mappingFile.isLocalFile() && !mappingFile.getLocalFile().isFile()) {
			throw new RuntimeException(new StringBuilder().append("file does not exist: ").append(mappingFile.getLocalFile().getAbsolutePath()).toString());
		}
	}
	
	private Properties loadPropertiesFromFile(FileAccessor file ) throws FileNotFoundException, IOException {
		InputStream inStream = toInputStream(file);
		try {
			Properties properties = new Properties();
			// Properties.load reads ISO-8859-1 with escapes, which matches what Properties.store
			// writes on the serializing side.
			properties.load(inStream);
			return properties;
		}
		finally {
			// The stream is closed in finally so it is released even when loading fails on
			// malformed input.
			IOUtils.close(inStream);
		}
	}
	
	/**
	 * Local files are streamed directly. Content from any other accessor is first copied whole
	 * into memory via toStream and then read from a byte array. Failures during that copy are
	 * rethrown as an IOException that wraps the cause.
	 */
	private InputStream toInputStream(FileAccessor faccessor) throws IOException {
		InputStream is = null;
		try {
			if (faccessor.isLocalFile())
				return is = new FileInputStream(faccessor.getLocalFile());
		} catch (IOException e) {
			IOUtils.close(is);
			throw e;
		}
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			faccessor.toStream(baos);
			return is = new ByteArrayInputStream(baos.toByteArray());
		} catch (Exception e) {
			IOUtils.close(is);
			throw new IOException(e);
		}
	}
}
