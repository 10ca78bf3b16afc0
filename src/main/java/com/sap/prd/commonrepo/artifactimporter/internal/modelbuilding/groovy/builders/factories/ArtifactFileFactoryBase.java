/*
 * Common parsing for leaf nodes that each describe one artifact. The coordinates can come from the
 * node value as a single string, from five named attributes, or from both. Each parser returns
 * null when its form is absent and throws a RuntimeException when its form is present but
 * incomplete or malformed. Subclasses call both parsers and use isDefined to choose between them.
 * The attribute descriptors are rebuilt on every call and trim values and turn blanks into null,
 * so "  " counts as absent.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib.StringAttribute;

import groovy.util.Factory;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

/**
 * Factory base class to create an import mapping node for a single artifact. This artifact may be a 
 * component file to be imported into a target workarea, or an archive that can be further processed.<br>
 * 
 * The artifact to import can be specified
 * <ul>
 * <li>As a single string</li>
 * <li>With named attributes.</li>
 * </ul>
 * @see ArtifactFileFactoryV1
 * @see ArtifactFileFactoryV2
 *
 */
abstract class ArtifactFileFactoryBase extends ArtifactSourceFactoryImplSupport implements
        Factory {

    public ArtifactFileFactoryBase(final boolean allowTopLevelUsage) {
        super(allowTopLevelUsage);
    }

    /**
     * Returns null only when all five attributes are absent. If any one is present, groupId,
     * artifactId, extension and version become mandatory and are checked in that order, while
     * classifier stays optional. Example: {artifactId:'a', version:'1'} fails with the groupId
     * message.
     */
    protected Artifact artifactFromNamedAttribs(final Map attributes) {
        String grp = this.groupAttribute().getValue(attributes);
        String art = this.artifactIdAttribute().getValue(attributes);
        String ver = this.versionAttribute().getValue(attributes);
        String cla = this.classifierAttribute().getValue(attributes);
        String ext = this.extensionAttribute().getValue(attributes);

        if (grp == null && art == null && ver == null && cla == null
                && ext == null) {
            return null;
        }
        if (grp == null) {
            throw new RuntimeException(
                    "attribute 'groupId' is required");
        }
        if (art == null) {
            throw new RuntimeException(
                    "attribute 'artifactId' is required");
        }
        if (ext == null) {
            throw new RuntimeException(
                    "attribute 'extension' is required");
        }
        if (ver == null) {
            throw new RuntimeException(
                    "attribute 'version' is required");
        }

        // The DefaultArtifact argument order is groupId, artifactId, classifier, extension,
        // version; a null classifier is passed as is.
        return new DefaultArtifact(grp, art, cla, ext, ver);
    }

    /**
     * Returns null when the node has no value or a blank one. Otherwise the string must be four or
     * five colon-separated parts, which are checked by the pattern before Aether parses them.
     */
    protected Artifact parseArtifactFromDefaultAttrib(final Object value) {
        String coordStr = this.defaultAttribute().getValue(value);
        if (coordStr == null) {
            return null;
        }
        // Each part is one or more characters other than a colon or a space, and the optional
        // fourth part is the classifier. "g:a:jar:1.0" matches with no classifier, and
        // "g:a:jar:sources:1.0" gives classifier sources; "g:a:1.0" fails.
        Pattern p = Pattern.compile("([^: ]+):([^: ]+):([^: ]+)(:([^: ]+))?:([^: ]+)");
        Matcher m = p.matcher(coordStr);
        if (!m.matches()) {
            throw new RuntimeException(
                    String.format(
                            "bad artifact coordinates '%s', expected format is <groupId>:<artifactId>:<extension>[:<classifier>]:<version>",
                            coordStr));
        }

        // The already checked string goes to Aether's own coordinate parser, which reads the same
        // groupId:artifactId:extension[:classifier]:version layout.
        return new DefaultArtifact(coordStr);
    }

    /**
     * An artifact counts as defined exactly when it is non-null, matching the null returned by
     * both parsers for an absent form.
     */
    protected boolean isDefined(final Artifact artifact) {
        if (artifact != null) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Marks these nodes as leaves, so the Groovy builder does not run a child closure for them.
     */
    public boolean isLeaf() {
        return true;
    }

    /**
     * Reads the node value rather than a named attribute; it is optional, so a missing value
     * yields null instead of an error.
     */
    private StringAttribute defaultAttribute() {
        return new StringAttribute("artifactFile").withTrim().asOptional()
                .withEmptyToNull();
    }

    private StringAttribute groupAttribute() {
        return new StringAttribute("artifactFile", "groupId").asOptional()
                .withTrim().withEmptyToNull();
    }

    private StringAttribute artifactIdAttribute() {
        return new StringAttribute("artifactFile", "artifactId").asOptional()
                .withTrim().withEmptyToNull();
    }

    private StringAttribute versionAttribute() {
        return new StringAttribute("artifactFile", "version").asOptional()
                .withTrim().withEmptyToNull();
    }

    private StringAttribute classifierAttribute() {
        return new StringAttribute("artifactFile", "classifier").asOptional()
                .withTrim().withEmptyToNull();
    }

    private StringAttribute extensionAttribute() {
        return new StringAttribute("artifactFile", "extension").asOptional()
                .withTrim().withEmptyToNull();
    }
}
