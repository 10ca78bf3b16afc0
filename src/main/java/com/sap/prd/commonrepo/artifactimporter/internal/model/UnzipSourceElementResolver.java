/*
 * Turns an unzip source element into import file descriptors, one per non-directory entry of each
 * referenced ZIP file. resolve lazily resolves each nested source to descriptors and takes their
 * file accessors. Each accessor gets a local file through toLocalFile with the
 * "artifactimport.unzip." prefix, and that file's entries are mapped to descriptors.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.sap.prd.base.io.IOUtils;
import com.sap.prd.commonrepo.artifactmodel.core.util.ZipEntryFileAccessor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

class UnzipSourceElementResolver extends SourceElementResolverBase {

	private final UnzipSourceElement sourceElement;

	public UnzipSourceElementResolver(UnzipSourceElement sourceElement, ImportMapping importMapping, File tempDir) {
		super(importMapping, tempDir);
		this.sourceElement = Preconditions.checkNotNull(sourceElement);
	}

	@Override
	public Iterable<ImportFileDescriptor> resolve() {
		return FluentIterable.from(sourceElement.getZipFileSources()).transformAndConcat(toImportFileDescriptors())
				.transform(selectFileAccessor())
				.transform(toLocalFile("artifactimport.unzip."))
				.transformAndConcat(zipEntriesToImportFileDescriptors());
	}

	private Function<File, Iterable<ImportFileDescriptor>> zipEntriesToImportFileDescriptors() {
		return new Function<File, Iterable<ImportFileDescriptor>>() {
			@Override
			public Iterable<ImportFileDescriptor> apply(File input) {
				ZipFile zipFile = null;
				try {
					zipFile = new ZipFile(input);
					// Entries are copied into a list before the finally block closes the ZipFile.
					// The returned view maps them later, and each accessor receives the ZIP File,
					// not the closed ZipFile object.
					Iterable<ZipEntry> zentries = Lists.newArrayList(Iterators.forEnumeration(zipFile.entries()));
					return FluentIterable.from(zentries).filter(isFile).transform(toImportFileDescriptor(input));
				} catch (ZipException ex) {
					throw new RuntimeException(String.format("invalid Zip file '%s': %s", input.getAbsolutePath(), ex.getMessage()), ex);
				} catch (IOException ex) {
					throw new RuntimeException(String.format("error reading Zip file '%s': %s", input.getAbsolutePath(), ex.getMessage()), ex);
				} finally {
					IOUtils.closeZipFile(zipFile);
				}
			}
		};
	}
	final Function<ZipEntry, ImportFileDescriptor> toImportFileDescriptor(File zipFile) {
		return new Function<ZipEntry, ImportFileDescriptor>() {
			// Created once per toImportFileDescriptor call, so one factory serves all entries of
			// one ZIP file.
			private ImportFileDescriptorFactory descriptorFactory = ImportFileDescriptorFactory.createInstance();

			@Override
			public ImportFileDescriptor apply(ZipEntry input) {
				// For example, "dir\\sub/file.txt" gives sub path "dir/sub" and file name
				// "file.txt". An empty name or "/" leaves no parts.
				String[] nameParts = input.getName().split("[/\\\\]+");
				if (nameParts.length > 0 && nameParts[0].length() == 0) {
					// split() returns an 'empty' string array element for absolute path
					nameParts = Arrays.copyOfRange(nameParts, 1, nameParts.length);
				}
				Optional<String> relSubPath = null;
				switch (nameParts.length) {
				case 0:
					// An entry name with no usable parts fails with a RuntimeException wrapping a
					// ZipException.
					throw new RuntimeException(new ZipException(String.format("invalid zip entry name: '%s'", input.getName())));
				case 1:
					relSubPath = Optional.absent();
					break;
				default:
					String[] subPathParts = Arrays.copyOfRange(nameParts, 0, nameParts.length - 1);
					relSubPath = Optional.of(Joiner.on('/').join(subPathParts));
				}
				try {
					// The full original entry name is kept as the lookup key, while only its last
					// part serves as the file name.
					ZipEntryFileAccessor zefa = new ZipEntryFileAccessor(zipFile, input.getName(),
							nameParts[nameParts.length - 1]);
					return descriptorFactory.createImportFileDescriptor(zefa, relSubPath);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	final Predicate<ZipEntry> isFile = new Predicate<ZipEntry>() {
		@Override
		public boolean apply(ZipEntry input) {
			// ZipEntry.isDirectory is true for names ending in '/'.
			return !input.isDirectory();
		}
	};

}
