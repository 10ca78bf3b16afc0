/*
 * Holds the ordered ZIP file sources of an unzip step and gathers the imported artifacts from them
 * in that order.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

import org.sonatype.aether.artifact.Artifact;

public class UnzipSourceElementImpl implements UnzipSourceElement {
	
	private final List<SourceElement> zipFileSources;

	public UnzipSourceElementImpl() {
		this.zipFileSources = Lists.newArrayList();
	}

	public UnzipSourceElementImpl(Iterable<SourceElement> zipFileSources) {
		// The passed sources are copied into a new list.
		this.zipFileSources = Lists.newArrayList(zipFileSources);
	}

	public UnzipSourceElementImpl(SourceElement zipFileSource) {
		// A null source fails with NullPointerException instead of becoming a null list element.
		this(Lists.newArrayList(Preconditions.checkNotNull(zipFileSource)));
	}

	@Override
	public List<Artifact> getImportedArtifactFiles() {
		return FluentIterable.from(zipFileSources).transformAndConcat(ModelUtils.selectImportedArtifacts).toList();
	}

	@Override
	public List<SourceElement> getZipFileSources() {
		// Returns the internal list itself, so changes made by callers alter this element.
		return this.zipFileSources;
	}

}
