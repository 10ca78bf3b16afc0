/*
 * Factory for artifactFilesFromMavenDeps nodes. It takes the node value as a string of Maven
 * dependency XML and parses it into a set of artifacts. All of those artifacts go into one
 * ArtifactSourceElementImpl inside one node, rather than one element per dependency. The parser is
 * obtained anew for each node through MavenDependencyParserFactory.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactSourceElementImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.utils.MavenDependencyParser;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.utils.MavenDependencyParserFactory;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib.StringAttribute;

import groovy.util.Factory;
import groovy.util.FactoryBuilderSupport;

import java.util.Map;

import org.sonatype.aether.artifact.Artifact;

/**
 * Factory implementation to support maven dependencies.
 * 
 */
public class ArtifactFileFromMavenDepsFactoryV1 extends
        ArtifactSourceFactoryImplSupport implements Factory {

    public ArtifactFileFromMavenDepsFactoryV1(final boolean allowTopLevelUsage) {
        super(allowTopLevelUsage);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Object newInstance(final FactoryBuilderSupport builder,
            final Object name, final Object value, final Map attributes)
            throws InstantiationException, IllegalAccessException {
        // The superclass step runs before the value is read or parsed.
        super.newInstance(builder, name, value, attributes);


        // The value is read without trimming and without being marked optional, unlike the
        // descriptors in the artifactFile factories.
        String artifactsXMLFragment = this.defaultAttribute()
                .getValue(value);

        MavenDependencyParser parser = MavenDependencyParserFactory
                .createInstance().createParser();
        // Parsing happens as the node is built, so malformed XML fails the script at this node.
        Iterable<Artifact> artifactCoordinateSet = parser
                .parse(artifactsXMLFragment);

        // The whole parsed set becomes a single source element rather than one element per
        // dependency.
        SourceElementNodeImpl node = new SourceElementNodeImpl();
        node.addSourceElement(new ArtifactSourceElementImpl(
                artifactCoordinateSet));
        return node;

    }

    private StringAttribute defaultAttribute() {
        return new StringAttribute("artifactFilesFromMavenDeps");
    }

}
