/*
 * Presents a metadata reference as a file source without any file on disk. The content is
 * reference XML generated by ReferenceFileSerializer each time toStream is called. The name is
 * always releaseMetadataReference.xml, and the modification time is fixed when the accessor is
 * created.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataReference;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

class ReferenceFileAccessor implements FileAccessor {

	private final MetadataReference ref;

	/**
	 * Captured at construction, so every getModTime call on this accessor returns the same time.
	 */
	private final long timestamp = System.currentTimeMillis();

	public ReferenceFileAccessor(MetadataReference ref) {
		if (ref == null) {
			throw new NullPointerException();
		}
		this.ref = ref.unmodifiableView().modifiable();
	}

	@Override
	public String getFileName() {
		return ReferenceFileConstants.METADATA_REF_CLASSIFIER + '.'
				+ ReferenceFileConstants.METADATA_REF_EXTENSION;
	}

	@Override
	public void toStream(OutputStream out) throws IOException {
		// IOException and RuntimeException pass through unchanged; other checked exceptions from
		// the serializer are wrapped to fit the IOException signature.
		try {
			createReferenceFileSerializer(this.ref, out).call();
		} catch (IOException ex) {
			throw ex;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException(ex);
		}
	}

	/**
	 * The size is unknown until the XML is generated, so null is returned.
	 */
	public Long getSize() {
		return null;
	}

	@Override
	public Long getModTime() {
		return this.timestamp;
	}

	/**
	 * Repeatable because each toStream call regenerates the content from the reference.
	 */
	public boolean isRepeatable() {
		return true;
	}

	public boolean isLocalFile() {
		return false;
	}

	public File getLocalFile() {
		return null;
	}

	/**
	 * Package-private hook so a subclass in this package can replace the serializer.
	 */
	ReferenceFileSerializer createReferenceFileSerializer(MetadataReference reference,
			OutputStream outStream) {
		return new ReferenceFileSerializer(reference, outStream);
	}

}
