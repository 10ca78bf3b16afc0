/*
 * Factory for artifactFile nodes without rename support. It parses the coordinates from the node
 * value and from the named attributes, then accepts exactly one of them or both when they describe
 * the same artifact. The result is a node holding one ArtifactSourceElementImpl.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactSourceElementImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

import org.sonatype.aether.artifact.Artifact;

/**
 * Earliest release.
 * 
 */
public class ArtifactFileFactoryV1 extends ArtifactFileFactoryBase {

	public ArtifactFileFactoryV1(final boolean allowTopLevelUsage) {
		super(allowTopLevelUsage);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object newInstance(final FactoryBuilderSupport builder,
			final Object name, final Object value, final Map attributes)
			throws InstantiationException, IllegalAccessException {
		// The superclass step runs first, so its checks apply before any coordinates are parsed.
		super.newInstance(builder, name, value, attributes);

		Artifact artifactFromDefaultAttrib = this
				.parseArtifactFromDefaultAttrib(value);
		Artifact artifactFromNamedAttribs = this
				.artifactFromNamedAttribs(attributes);

		SourceElementNodeImpl node = new SourceElementNodeImpl();
		// The exclusive-or is true when exactly one form is given, and that form is used.
		if (this.isDefined(artifactFromDefaultAttrib)
				^ this.isDefined(artifactFromNamedAttribs)) {
			node.addSourceElement(this
					.toSourceElement(this.isDefined(artifactFromDefaultAttrib) ? artifactFromDefaultAttrib
							: artifactFromNamedAttribs));
		} else if (!this.isDefined(artifactFromNamedAttribs)) {
			throw new RuntimeException("artifact specification is missing");
		} else if (!artifactFromNamedAttribs
				.equals(artifactFromDefaultAttrib)) {
			throw new RuntimeException(String
					.format("Inconsistent artifact description: default attribute '%s' does not match '%s'",
							artifactFromDefaultAttrib.toString(),
							artifactFromNamedAttribs.toString()));
		} else {
			// Both forms are equal, so taking the default one loses nothing.
			node.addSourceElement(this
					.toSourceElement(artifactFromDefaultAttrib));
		}

		return node;
	}

	private SourceElement toSourceElement(final Artifact coordinates) {
		return new ArtifactSourceElementImpl(coordinates);
	}

}
