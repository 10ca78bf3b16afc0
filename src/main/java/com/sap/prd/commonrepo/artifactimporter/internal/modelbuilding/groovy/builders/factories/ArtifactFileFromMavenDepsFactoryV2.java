/*
 * Handles a builder tag whose value is a fragment of Maven dependency declarations. After the
 * placement checks inherited from ArtifactSourceFactoryImplSupport, it parses the fragment into
 * artifact coordinates and picks a rename spec. It then returns a SourceElementNodeImpl that holds
 * one ArtifactSourceElementImpl. A rename pattern given on the tag is checked at once; without
 * one, the spec comes from the builder context.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactRenamer;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactSourceElementImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.model.RenameSpec;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.RenameSpecContextManager;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.utils.MavenDependencyParser;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.utils.MavenDependencyParserFactory;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib.StringAttribute;

import groovy.util.Factory;
import groovy.util.FactoryBuilderSupport;

import java.util.Map;

import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

public class ArtifactFileFromMavenDepsFactoryV2 extends ArtifactSourceFactoryImplSupport implements Factory {

	public ArtifactFileFromMavenDepsFactoryV2(boolean allowTopLevelUsage) {
		super(allowTopLevelUsage);
	}

	@Override
	public Object newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException, IllegalAccessException {
		// Called only for its placement checks; it always returns null, and that value is ignored.
		super.newInstance(builder, name, value, attributes);
		// The dependency fragment comes from the tag's value argument, not from its attributes.
		final String artifactsXMLFragment = defaultAttribute().getValue(value);
		MavenDependencyParser parser = MavenDependencyParserFactory.createInstance().createParser();
		Iterable<Artifact> artifactCoordinateSet = parser.parse(artifactsXMLFragment);

		RenameSpec renameSpec = null;
		String renamePattern = renamePatternAttribute().getValue(attributes);
		// An explicit rename attribute wins over any spec held in the builder context, which is
		// used only when the attribute reads as null.
		if(renamePattern != null) {
			renameSpec = new RenameSpec(renamePattern);
			validateRenameSpec(renameSpec);
		} else {
			renameSpec = new RenameSpecContextManager(builder).get();
		}
		
		SourceElementNodeImpl node = new SourceElementNodeImpl();
		node.addSourceElement(new ArtifactSourceElementImpl(artifactCoordinateSet, renameSpec));
		return node;
	}

	/**
	 * Builds an artifact from fixed coordinates, asks ArtifactRenamer for its file name and
	 * discards the result. Any exception the renamer raises for this spec therefore surfaces while
	 * the tag is built.
	 */
	private void validateRenameSpec(RenameSpec spec) {
		Artifact dummyArtifact = new DefaultArtifact("g:a:e:c:v");
		new ArtifactRenamer(spec, dummyArtifact).determineFileName();
	}

	private StringAttribute defaultAttribute() {
		return new StringAttribute("artifactFilesFromMavenDeps");
	}

	private StringAttribute renamePatternAttribute() {
		return new StringAttribute("artifactFilesFromMavenDeps", "rename").asOptional().withTrim().withEmptyToNull();
	}
	
}
