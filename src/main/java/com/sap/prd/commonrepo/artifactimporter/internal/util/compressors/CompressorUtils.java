package com.sap.prd.commonrepo.artifactimporter.internal.util.compressors;

import static com.google.common.base.Preconditions.checkNotNull;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.commonrepo.artifactimporter.internal.model.CompressionFormat;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

/**
 * Utitity class for de-compression.
 */
public class CompressorUtils {
	
	private File tempDir;

	/**
	 * Constructor.
	 * @param tempDir The directory to be used for temporary files.
	 */
	public CompressorUtils(File tempDir) {
		this.tempDir = checkNotNull(tempDir);
	}
	
	/**
	 * Detects the compression format of the given file.
	 * @param file
	 * @return null if the format is not recognized based on the file name, else the non-null enum value.
	 */
	public CompressionFormat detectCompressionFormat(FileAccessor file) {
		return detectCompressionFormatFromFileName(file.getFileName());
	}
	
	/**
	 * Internal variant working only on the file name.
	 * @param fileName
	 */
	CompressionFormat detectCompressionFormatFromFileName(String fileName) {
		// Matching is case-insensitive, so "A.TAR.GZ" and "a.tar.gz" both give GZIP.
		fileName = fileName.toLowerCase();

		if (fileName.endsWith(".gz"))
			return CompressionFormat.GZIP;
		if (fileName.endsWith(".bz2"))
			return CompressionFormat.BZIP2;
		if (fileName.endsWith(".lzma"))
			return CompressionFormat.LZMA;
		if (fileName.endsWith(".xz"))
			return CompressionFormat.XZ;
		// Checked last; ".z" matches only a name whose final two characters are ".z", since ".gz"
		// and ".xz" already returned above.
		if (fileName.endsWith(".z"))
			return CompressionFormat.COMPRESS;

		return null;
	}
	
	/**
	 * Un-compress with given compression format. Only supported for "real" compression formats.
	 * @throws Exception
	 */
	public void uncompress(File destFile, FileAccessor sourceFile, CompressionFormat compressionFormat)
			throws Exception {
		checkNotNull(destFile);
		checkNotNull(sourceFile);

		// Pseudo formats have no decompressor mapping; rejecting them here avoids the
		// internal-error branch. A null format fails here with a NullPointerException.
		if (compressionFormat.isPseudoFormat()) {
			throw new IllegalArgumentException(String.format("compression format %s", compressionFormat));
		}
		
		File inputFile = null;		
		boolean isInputFileTemp = false;
		InputStream in = null;
		CompressorInputStream cis = null;
		try {
			// The compressor reads from a file, so a non-local source is first copied to a temp
			// file in tempDir.
			if (sourceFile.isLocalFile()) {
				inputFile = sourceFile.getLocalFile();
			} else {
				inputFile = createTempFile();
				isInputFileTemp = true;			
				toFile(inputFile, sourceFile);	
			}
			
			in = new FileInputStream(inputFile);
			String internalCompressionFormatId = mapToInternalCompressionFormatId(compressionFormat);
			CompressorStreamFactory csf = createCompressorStreamFactory();
			cis = csf.createCompressorInputStream(internalCompressionFormatId, in);
			IOUtils.toFile(destFile, cis);
		} finally {
			// The compressor stream is closed before the underlying file stream it wraps.
			IOUtils.close(cis);
			IOUtils.close(in);
			
			// clean-up the temporary file (if one has eventually been created)
			if (isInputFileTemp) {
				try {
					IOUtils.delete(inputFile);
				} catch (IOException ex) { 
					// ignore exceptions during temp file deletion
				}
			}
		}

	}

	private void toFile(File destFile, FileAccessor sourceFile) throws Exception {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destFile);
			sourceFile.toStream(out);
			out.flush();
		} finally {
			IOUtils.close(out);
		}
	}	

	/**
	 * Maps the enum of public API to identifiers used by Apache utility de-compressor factories.
	 */
	private String mapToInternalCompressionFormatId(CompressionFormat compressionFormat) {
		checkNotNull(compressionFormat);
		switch (compressionFormat) {
			case BZIP2:
				return CompressorStreamFactory.BZIP2;
			case GZIP:
				return CompressorStreamFactory.GZIP;
			case COMPRESS:
				return CompressorStreamFactory.Z;
			case LZMA:
				return CompressorStreamFactory.LZMA;
			case XZ:
				return CompressorStreamFactory.XZ;
			default:
				throw new RuntimeException(String.format("internal error: unhandled compression format '%s'",
						compressionFormat.name()));
		}
	}
	
	private File createTempFile() throws IOException {
		return IOUtils.createTempFile(tempDir, null, null);
	}
	private CompressorStreamFactory createCompressorStreamFactory() {
		CompressorStreamFactory csf = new CompressorStreamFactory();
		// With false, decompression stops after the first compressed member, so trailing
		// concatenated members are not written to destFile.
		csf.setDecompressConcatenated(false); // false means: don't allow concatenated streams; 
		return csf; 
	}
	
}
