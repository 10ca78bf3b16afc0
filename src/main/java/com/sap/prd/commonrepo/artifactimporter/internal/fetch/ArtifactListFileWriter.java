/*
 * Collects the distinct artifacts imported by the mappings that pass through and, when the pipe
 * finishes, writes them as a sorted UTF-8 list with one artifact's string form per line. process
 * only gathers into a shared set and hands the mapping on unchanged. doFinish then sorts that set
 * with ArtifactComparator and writes it, so nothing is written until all input has been seen.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.fetch;

import com.google.common.collect.FluentIterable;
import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ModelUtils;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.sonatype.aether.artifact.Artifact;

public class ArtifactListFileWriter extends PipeProcessorSupport<ImportMapping> {

	private static final String UTF_8 = "UTF-8";
	private final OutputStream outStream;
	
	/**
	 * Orders by group ID, then artifact ID, extension, classifier and version; each field is
	 * consulted only when all earlier fields tie.
	 */
	private static class ArtifactComparator implements Comparator<Artifact> {
		@Override
		public int compare(Artifact o1, Artifact o2) {
			int result = o1.getGroupId().compareTo(o2.getGroupId());
			if (result == 0)
				result = compare(o1.getArtifactId(), o2.getArtifactId());
			if (result == 0)
				result = compare(o1.getExtension(), o2.getExtension());
			if (result == 0)
				result = compare(o1.getClassifier(), o2.getClassifier());
			if (result == 0)
				result = compare(o1.getVersion(), o2.getVersion());
			return result;
		}
		
		/**
		 * Null-tolerant string order: null sorts before any value, so a null classifier against
		 * "sources" gives -1, and two nulls tie.
		 */
		private int compare(String s1, String s2) {
			if (s1 == null && s2 == null)
				return 0;
			else if (s1 != null && s2 == null)
				return 1;
			else if (s1 == null && s2 != null)
				return -1;
			else{
				return s1.compareTo(s2);
			}
		}
	}
	
	/**
	 * Set semantics drop repeats, so an artifact imported by several mappings is listed once.
	 */
	private Set<Artifact> artifacts = new HashSet<Artifact>();
	
	public ArtifactListFileWriter(OutputStream outStream) {
		if (outStream == null){
			throw new NullPointerException();
		}
		this.outStream = outStream;
	}

	@Override protected Iterable<ImportMapping> process(ImportMapping obj) throws Exception {
		List<Artifact> artifactCoordinates = FluentIterable.from(obj.getSourceElements()).transformAndConcat(ModelUtils.selectImportedArtifacts).toList();
		for (Artifact coordinates : artifactCoordinates)
			addArtifactGAV_ifNotAlreadyPresent(coordinates);
		return super.process(obj);
	}

	private void addArtifactGAV_ifNotAlreadyPresent(Artifact artifact) {
		artifacts.add(artifact);
	}

	@Override protected void doFinish () throws Exception {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, UTF_8));
		for (Artifact artifact : sortedArtifacts()) {
			writer.write(artifact.toString());
			writer.newLine();
		}
		// The writer is flushed but not closed, which leaves the stream open for whoever passed it
		// in.
		writer.flush();
		super.doFinish();
	}

	private Iterable<Artifact> sortedArtifacts() {
		List<Artifact> list = new ArrayList<Artifact>(artifacts);
		Collections.sort(list, new ArtifactComparator());
		return list;
	}
}
