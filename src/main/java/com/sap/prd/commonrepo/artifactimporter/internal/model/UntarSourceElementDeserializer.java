/*
 * Rebuilds an UntarSourceElement from flat Properties. It reads the compression format first, then
 * recreates each nested TAR file source from the property groups under the tarFileSource prefix,
 * in index order.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.util.List;
import java.util.Properties;

final class UntarSourceElementDeserializer extends SourceElementDeserializerBase<UntarSourceElement> {

	protected UntarSourceElementDeserializer(Properties fromProps) {
		super(fromProps);
	}

	@Override
	public UntarSourceElement deserialize() {
		CompressionFormat compressionFormat = deserialzeCompressionFormat();
		List<SourceElement> tarFileSources = deserializeTarFileSources();
		return new UntarSourceElementImpl(compressionFormat, tarFileSources);
	}

	/**
	 * The value must equal a CompressionFormat constant name exactly, as the serializer writes it
	 * with name(). A missing key, or any other spelling including a different letter case, ends in
	 * a RuntimeException.
	 */
	private CompressionFormat deserialzeCompressionFormat() {
		CompressionFormat id = null;
		String idString = fromProps.getProperty("compressionFormat");
		if (idString == null) {
			throw new RuntimeException(String.format("error: missing property '%s'", "compressionFormat"));
		}
		try {
			id = CompressionFormat.valueOf(idString);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(String.format("error: unknown TAR compression format '%s'", idString));
		}
		return id;
	}

	private List<SourceElement> deserializeTarFileSources() {
		Properties allTarFileSourceProps = SerializationUtils.unprefixProperties("tarFileSource", fromProps);
		// Group indices are converted to integers before sorting, so groups 0, 1, 2 and 10 come
		// back in that order, not in the string order 0, 1, 10, 2. No groups give an empty list.
		List<Integer> orderedPrefixes = FluentIterable.from(SerializationUtils.prefixes(allTarFileSourceProps))
				.transform(SerializationUtils.prefixToInt).toSortedList(Ordering.natural());
		List<SourceElement> tarFileSources = Lists.newArrayList();
		for (Integer prefix : orderedPrefixes) {
			Properties sourceProps = SerializationUtils.unprefixProperties(prefix, allTarFileSourceProps);
			// Each group is handled by whichever deserializer SourceElementDeserializer picks for
			// that group's own properties.
			SourceElement nestedSource = SourceElementDeserializer.createDeserializer(sourceProps).deserialize();
			tarFileSources.add(nestedSource);
		}
		return tarFileSources;
	}
}
