/*
 * Rebuilds an UnzipSourceElement from flat Properties. It collects the groups under the
 * zipFileSource prefix, sorts their indices as integers, and deserializes each group with the
 * deserializer SourceElementDeserializer picks for it. Indices 2 and 10 thus come back as 2 then
 * 10, and no groups give an element without ZIP sources.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.util.List;
import java.util.Properties;

final class UnzipSourceElementDeserializer extends SourceElementDeserializerBase<UnzipSourceElement> {
	
	protected UnzipSourceElementDeserializer(Properties fromProps) {
		super(fromProps);
	}

	@Override
	public UnzipSourceElement deserialize() {
		Properties allZipFileSourceProps = SerializationUtils.unprefixProperties("zipFileSource", fromProps);
		List<Integer> orderedPrefixes = FluentIterable.from(SerializationUtils.prefixes(allZipFileSourceProps))
				.transform(SerializationUtils.prefixToInt).toSortedList(Ordering.natural());
		List<SourceElement> zipFileSources = Lists.newArrayList();
		for (Integer prefix : orderedPrefixes) {
			Properties sourceProps = SerializationUtils.unprefixProperties(prefix, allZipFileSourceProps);
			SourceElement nestedSource = SourceElementDeserializer.createDeserializer(sourceProps).deserialize();
			zipFileSources.add(nestedSource);
		}
		return new UnzipSourceElementImpl(zipFileSources);
	}
}
