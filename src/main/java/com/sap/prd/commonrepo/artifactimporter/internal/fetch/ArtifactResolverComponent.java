/*
 * Resolves the artifacts each mapping imports, then records the resulting file and snapshot
 * timestamp in that mapping before handing it on. A timestamp already stored for an artifact is
 * passed to the ArtifactResolver as an artifact property. The timestamp property on each returned
 * artifact is read back and parsed. If the number of resolved artifacts differs from the number
 * requested, the component throws a RuntimeException, so a mapping moves on only when the counts
 * match.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.fetch;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;
import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactResolutionData;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactResolutionDataFactory;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ModelUtils;
import com.sap.prd.commonrepo.artifactimporter.internal.model.TimestampUtils;

import java.util.List;
import java.util.Map;

import org.sonatype.aether.artifact.Artifact;

public class ArtifactResolverComponent extends PipeProcessorSupport<ImportMapping> {

	private final ArtifactResolver artifactResolver;

	public ArtifactResolverComponent(ArtifactResolver artifactResolver) {
		if (artifactResolver == null)
			throw new NullPointerException();
		this.artifactResolver = artifactResolver;
	}

	@Override protected Iterable<ImportMapping> process(
			final ImportMapping importMapping) throws Exception {
		List<Artifact> artifactsToResolve = FluentIterable.from(importMapping.getSourceElements()).
				transformAndConcat(ModelUtils.selectImportedArtifacts).
				transform(addTimestamp(importMapping)).toList();
		List<Artifact> resolvedArtifacts = artifactResolver.resolveArtifacts(artifactsToResolve);
		// With fewer results than requests, the missing ones are found by comparing string forms:
		// requesting A, B and C and getting back A and C reports just B.
		if (resolvedArtifacts.size() < artifactsToResolve.size()) {
			Iterable<String> GAVsToResolve = FluentIterable.from(artifactsToResolve).transform(Functions.toStringFunction());
			List<String> resolvedGAVs = FluentIterable.from(resolvedArtifacts).transform(Functions.toStringFunction()).toList();
			Iterable<String> missingGAVs = FluentIterable.from(GAVsToResolve).filter(Predicates.not(Predicates.in(resolvedGAVs)));
			throw new RuntimeException(String.format("could not find the following artifacts '%s'", Joiner.on(',').join(missingGAVs)));
		}
		else  if (resolvedArtifacts.size() > artifactsToResolve.size()) {
			List<String> resolvedGAVs = FluentIterable.from(resolvedArtifacts).transform(Functions.toStringFunction()).toList();
			throw new RuntimeException(String.format("internal error: multiple resolutions found for at least one artifact in '%s'", Joiner.on(',').join(resolvedGAVs)));
		}
		ArtifactResolutionDataFactory dataFactory = ArtifactResolutionDataFactory.createInstance();
		for (Artifact resolvedArtifact : resolvedArtifacts) {
			// A missing property yields null, and a null timestamp is handed to the factory as it
			// is.
			String timestampStr = resolvedArtifact.getProperty(ArtifactResolver.ARTIFACTPROP_TIMESTAMP, null);
			ArtifactResolutionData resolutionData = dataFactory.create(resolvedArtifact.getFile(), 
					timestampStr == null ? null : TimestampUtils.parseMavenSnapshotStr(timestampStr));
			importMapping.setArtifactResolutionData(resolvedArtifact, resolutionData);
		}
		return super.process(importMapping);
	}
	
	/**
	 * Copies a timestamp already recorded in the mapping into the artifact's properties. Artifacts
	 * with no data, or with no timestamp, pass through untouched. The properties are first copied
	 * into a new map, and the artifact returned by setProperties replaces the input.
	 */
	private Function<Artifact,Artifact> addTimestamp(final ImportMapping importMapping) {
		return new Function<Artifact, Artifact>() {
			@Override public Artifact apply(Artifact input) {
				ArtifactResolutionData md = importMapping.getArtifactResolutionData(input);
				if (md == null || !md.getTimestamp().isPresent())
					return input;
				Map<String,String> props = Maps.newHashMap(input.getProperties());
				props.put(ArtifactResolver.ARTIFACTPROP_TIMESTAMP, TimestampUtils.toMavenSnapshotStr(md.getTimestamp().get()));
				return input.setProperties(props);
			}
		};
	}
}
