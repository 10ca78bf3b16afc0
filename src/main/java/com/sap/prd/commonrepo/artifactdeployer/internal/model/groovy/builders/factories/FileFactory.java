/*
 * Builds an ArtifactFile for a file tag, which must sit directly inside an artifact tag and takes
 * no child tags. newInstance wraps the given File in a LocalFileAccessor. onHandleNodeAttributes
 * then sets the classifier and extension, taking the extension from the file name when none is
 * declared. onNodeCompleted attaches the file to the enclosing Artifact.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.Attribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.FileAttribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.StringAttribute;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.util.LocalFileAccessor;

import groovy.util.FactoryBuilderSupport;

import java.io.File;
import java.util.Map;

public class FileFactory extends FactoryImplSupport {

    private static final String ATTR_CLASSIFIER = "classifier";
    private static final String ATTR_EXTENSION = "extension";

    private Attribute<File> defaultAttribute() {
        return new FileAttribute("file");
    }

    private Attribute<String> classifierAttribute() {
        return new StringAttribute("file", ATTR_CLASSIFIER).asOptional().withTrim().withEmptyToNull();
    }

    private Attribute<String> extensionAttribute() {
        return new StringAttribute("file", ATTR_EXTENSION).asOptional().withTrim().withEmptyToNull();
    }

    @Override
    public ArtifactFile newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException,
            IllegalAccessException {
        if (!parentIs(builder, "artifact")) {
            failOnMisplacedTag(builder);
        }
        File file = defaultAttribute().getValue(value);
        ArtifactFile artifactFile = AM_FACTORY.createArtifactFile();
        artifactFile.setFileAccessor(new LocalFileAccessor(file));
        return artifactFile;
    }

    @Override
    public boolean onHandleNodeAttributes(FactoryBuilderSupport builder, Object node, Map attributes) {
        // handleExtension reads the file name, so it relies on newInstance having set the accessor
        // first.
        handleClassifier(attributes, (ArtifactFile) node);
        handleExtension(attributes, (ArtifactFile) node);
        return false;
    }

    private void handleClassifier(Map attributes, ArtifactFile af) {
        // Whatever the optional attribute returns is stored, including when the attribute is
        // absent.
        af.setClassifier(classifierAttribute().getValue(attributes));
    }

    private void handleExtension(Map attributes, ArtifactFile af) {
        af.setExtension(extensionAttribute().getValue(attributes));
        // A declared extension wins. Only when it is null is the file name consulted, and a name
        // without an extension makes the tag fail.
        if (af.getExtension()==null) {
            af.setExtension(getExtensionFromFileName(af));
        }
        if (af.getExtension()==null) {
            throw new RuntimeException(String.format(
                    "a filename extension must be specified via named parameter '%s', because the given file doesn't have one", ATTR_EXTENSION));
        }
    }

    @Override
    public void onNodeCompleted(FactoryBuilderSupport builder, Object parent, Object node) {
        // The parent is an Artifact because newInstance accepted only artifact parents.
        Artifact artifact = (Artifact) parent;
        ArtifactFile af = (ArtifactFile) node;
        artifact.addFile(af);
    }

    @Override
    public boolean isLeaf() {
        // Marks a leaf node, so the builder rejects a nested closure of child tags.
        return true;
    }

    private String getExtensionFromFileName(ArtifactFile af) {
        String extensionFromFileName = null;
        String fname = af.getFileAccessor().getFileName();
        // Takes the text after the last dot: lib.tar.gz gives gz, while README (pos -1) and lib.
        // (dot is the last character) give null.
        int pos = fname.lastIndexOf('.');
        if (pos!=-1 && pos!=fname.length()-1) {
            extensionFromFileName = fname.substring(pos+1);
        }
        return extensionFromFileName;
    }
    
}
