/*
 * Factory for artifactFile nodes that also attaches a rename spec to the artifact. The spec comes
 * from this node's own rename attribute if one is given. Otherwise it is taken from the top of the
 * stack kept in builder variables by RenameSpecContextManager, which holds the innermost enclosing
 * rename block, or it is null when no block is open. An explicit pattern is checked against a
 * made-up artifact, so a bad pattern fails while the node is read. Coordinates are then chosen
 * exactly as in V1: one form alone, or both forms when equal. The result is a node holding one
 * ArtifactSourceElementImpl that carries the coordinates and the spec, which may be null.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactRenamer;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactSourceElementImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.model.RenameSpec;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.RenameSpecContextManager;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib.StringAttribute;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

/**
 * <pre>
 * This variant extended the older variant by the feature to rename artifacts.
 * 
 * Examples:
 * 
 * <tt>
 * artifacts {
 *     artifactFile("g:a:e:c:c")
 *     
 *     rename(pattern : 'foo/bar.jar') {
 *         artifactFile("g:a2:e:c:c")
 *         
 *         rename(pattern : 'baz.jar') {
 *             artifactFile("g:a3:e:c:c")
 *         }
 *     }
 * }
 * 
 * a2 uses the pattern of the enclosing rename block,
 * a3 uses the pattern of the innermost enclosing rename block.
 * An explicit 'rename' attribute takes precedence over enclosing rename blocks.
 * </tt>
 * </pre>
 * 
 * @see RenameSpecContextManager
 * @see RenameSpecMethodV1
 * @see ArtifactFileFactoryBase
 * @see ArtifactFileFactoryV1
 * 
 */
public class ArtifactFileFactoryV2 extends ArtifactFileFactoryBase {

    public ArtifactFileFactoryV2(final boolean allowTopLevelUsage) {
        super(allowTopLevelUsage);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Object newInstance(final FactoryBuilderSupport builder,
            final Object name, final Object value, final Map attributes)
            throws InstantiationException, IllegalAccessException {
        // The superclass step runs before the rename spec and the coordinates, so its checks fail
        // first.
        super.newInstance(builder, name, value, attributes);

        RenameSpec renameSpec = null;
        String renamePattern = this.renamePatternAttribute()
                .getValue(attributes);
        // A non-blank rename attribute wins over any enclosing rename block.
        if (renamePattern != null) {
            renameSpec = new RenameSpec(renamePattern);
            this.validateRenameSpec(renameSpec);
        } else {
            // A fresh manager is enough because the stack lives in the builder's variables; get
            // returns null outside any rename block, so the spec stays null.
            renameSpec = new RenameSpecContextManager(builder).get();
        }
        
        // The rename spec is worked out before the coordinates, so with a bad pattern and bad
        // coordinates the rename error is reported.
        Artifact artifactFromDefaultAttrib = this.parseArtifactFromDefaultAttrib(value);
        Artifact artifactFromNamedAttribs = this.artifactFromNamedAttribs(attributes);

        SourceElementNodeImpl node = new SourceElementNodeImpl();
        // Exactly one form is given, so it is used together with the spec chosen above.
        if (this.isDefined(artifactFromDefaultAttrib)
                ^ this.isDefined(artifactFromNamedAttribs)) {
            node.addSourceElement(this.toSourceElement(
                    this.isDefined(artifactFromDefaultAttrib) ? artifactFromDefaultAttrib : artifactFromNamedAttribs, renameSpec));
        } else if (!this.isDefined(artifactFromNamedAttribs)) {
            // Neither the node value nor any named attribute describes an artifact.
            throw new RuntimeException("artifact specification is missing");
        } else if (!artifactFromNamedAttribs.equals(artifactFromDefaultAttrib)) {
            // Both forms are given but do not describe the same artifact.
            throw new RuntimeException(String.format("Inconsistent artifact description: default attribute '%s' does not match '%s'",
                    artifactFromDefaultAttrib.toString(), artifactFromNamedAttribs.toString()));
        } else {
            // Both forms are given and equal; the spec is attached just as in the single-form
            // case.
            node.addSourceElement(this.toSourceElement(artifactFromDefaultAttrib, renameSpec));
        }

        return node;
    }

    private SourceElement toSourceElement(final Artifact coordinates, final RenameSpec renamePattern) {
        return new ArtifactSourceElementImpl(coordinates, renamePattern);
    }
    
    /**
     * Applies the spec to a made-up artifact with coordinates g:a:e:c:v and discards the file
     * name; any exception from the renamer stops the script at this node.
     */
    private void validateRenameSpec(final RenameSpec renameSpec) {
        //this wil be done at runtime, but we try to produce meaningful error messages
        Artifact dummyArtifact = new DefaultArtifact("g:a:e:c:v");
        new ArtifactRenamer(renameSpec, dummyArtifact).determineFileName();
    }

    /**
     * The attribute is optional and trimmed, and a blank value becomes null, so rename:'  ' falls
     * back to the enclosing block.
     */
    private StringAttribute renamePatternAttribute() {
        return new StringAttribute("artifactFilesFromMavenDeps", "rename")
            .asOptional().withTrim().withEmptyToNull();
    }

}
