/*
 * Writes an unzip source element into flat Properties by setting its type and then serializing
 * each nested zip file source into its own Properties, which are copied under numbered prefixes
 * zipFileSource.0, zipFileSource.1 and so on.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Joiner;

import java.util.Properties;

class UnzipSourceElementSerializer extends SourceElementSerializerBase<UnzipSourceElement> {

	protected UnzipSourceElementSerializer(UnzipSourceElement element) {
		super(element);
	}

	@Override
	public void serialize(Properties toProps) {
		// A fresh Execution per call restarts the counter at zero, so repeated calls produce the
		// same prefixes.
		new Execution().serialize(toProps);
	}

	private class Execution {

		private int zipFileSourceIdx = 0;

		public void serialize(Properties toProps) {
			toProps.put("sourceElementType", "unzip");

			for (SourceElement nestedSource : element.getZipFileSources()) {
				serializeZipFileSource(nestedSource, toProps);
			}
		}
		
		private void serializeZipFileSource(SourceElement nested, Properties toProps) {
			Properties zipFileSourceProps = new Properties();
			SourceElementSerializer.createInstance(nested).serialize(zipFileSourceProps);		
			SerializationUtils.prefixProperties(zipFileSourcePrefix(), zipFileSourceProps, toProps);
		}
		

		private String zipFileSourcePrefix() {
			return Joiner.on('.').join("zipFileSource", zipFileSourceIdx++);
		}
	}

}
