package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.sonatype.aether.artifact.Artifact;

/**
 * Holds the compression format and the ordered TAR file sources of an untar step. Imported
 * artifacts are gathered from the nested sources.
 */
public class UntarSourceElementImpl implements UntarSourceElement {

    private final List<SourceElement> tarFileSources;
    private final CompressionFormat compressionFormat;

    /**
     * Goes through the list constructor, which copies the empty list into a new ArrayList, so
     * sources can still be added through getTarFileSources.
     */
    public UntarSourceElementImpl(CompressionFormat compressionFormat) {
        this(compressionFormat, Collections.<SourceElement> emptyList());
    }

    public UntarSourceElementImpl(CompressionFormat compressionFormat, SourceElement tarFileSource) {
        this(compressionFormat, Lists.newArrayList(Preconditions.checkNotNull(tarFileSource)));
    }

    public UntarSourceElementImpl(CompressionFormat compressionFormat, Iterable<? extends SourceElement> tarFileSources) {
        // A null format fails here with NullPointerException. The sources are copied, so later
        // changes to the passed iterable do not reach this element.
        this.compressionFormat = Preconditions.checkNotNull(compressionFormat);
        this.tarFileSources = Lists.newArrayList(tarFileSources);
    }

    @Override
    public List<Artifact> getImportedArtifactFiles() {
        // Concatenates the imported artifacts of each nested source, in list order, into one list.
        return FluentIterable.from(tarFileSources).transformAndConcat(ModelUtils.selectImportedArtifacts).toList();
    }

    @Override
    public List<SourceElement> getTarFileSources() {
        // Returns the internal list itself, so changes made by callers alter this element.
        return tarFileSources;
    }

    @Override
    public CompressionFormat getCompressionFormat() {
        return compressionFormat;
    }

}
