/*
 * Writes an untar source element into flat Properties: the type marker "untar", the compression
 * format name, and each TAR file source. Each nested source is serialized separately and copied in
 * under a numbered tarFileSource prefix.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Joiner;

import java.util.Properties;

class UntarSourceElementSerializer extends SourceElementSerializerBase<UntarSourceElement> {

	protected UntarSourceElementSerializer(UntarSourceElement element) {
		super(element);
	}

	@Override
	public void serialize(Properties toProps) {
		new Execution().serialize(toProps);
	}

	// use execution class to keep member state:
	private class Execution {
		/**
		 * A new Execution per serialize call restarts this counter at 0. Indices therefore follow
		 * list order, tarFileSource.0, tarFileSource.1 and so on, which matches the numeric
		 * ordering the deserializer restores.
		 */
		private int tarFileSourceIdx = 0;

		public void serialize(Properties toProps) {
			toProps.put("sourceElementType", "untar");
			toProps.put("compressionFormat", element.getCompressionFormat().name());
			for (SourceElement nested : element.getTarFileSources()) {
				serializeTarFileSource(nested, toProps);
			}
		}

		private void serializeTarFileSource(SourceElement nested, Properties toProps) {
			Properties tarFileSourceProps = new Properties();
			// Each nested source is written into its own Properties first, so its keys can be
			// prefixed without clashing with the outer keys.
			SourceElementSerializer.createInstance(nested).serialize(tarFileSourceProps);
			SerializationUtils.prefixProperties(tarFileSourcePrefix(), tarFileSourceProps, toProps);

		}

		private String tarFileSourcePrefix() {
			return Joiner.on('.').join("tarFileSource", tarFileSourceIdx++);
		}
	}
}
