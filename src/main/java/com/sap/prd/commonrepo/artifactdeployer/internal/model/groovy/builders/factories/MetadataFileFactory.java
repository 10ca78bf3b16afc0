/*
 * Handles a metadataFile leaf tag inside a metadata tag. The file is passed to the enclosing
 * MetadataEntry's addFile as soon as the node is created, and the returned MetadataFile becomes
 * the node on which destPathName is then set. There is no onNodeCompleted step.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.Attribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.FileAttribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.StringAttribute;
import com.sap.prd.commonrepo.artifactmodel.core.util.LocalFileAccessor;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;

import groovy.util.FactoryBuilderSupport;

import java.io.File;
import java.util.Map;

public class MetadataFileFactory extends FactoryImplSupport {

    private static final String ATTR_DESTPATHNAME = "destPathName";

    private Attribute<File> defaultAttribute() {
        return new FileAttribute("metadataFile");
    }
    
    private Attribute<String> destPathNameAttribute() {
        return new StringAttribute("metadataFile", ATTR_DESTPATHNAME).asOptional().withTrim().withEmptyToNull();
    }

    @Override
    public MetadataFile newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes)
            throws InstantiationException, IllegalAccessException {
        if (!parentIs(builder, "metadata")) {
            failOnMisplacedTag(builder);
        }

        // Assumes the node of the metadata parent is a MetadataEntry, which is what
        // MetadataFactory.newInstance returns.
        MetadataEntry metadataEntry = (MetadataEntry) builder.getCurrent();

        File file = defaultAttribute().getValue(value);
        return metadataEntry.addFile(new LocalFileAccessor(file));
    }

    @Override
    public boolean onHandleNodeAttributes(FactoryBuilderSupport builder, Object node, Map attributes) {
        MetadataFile metadataFile = (MetadataFile) node;
        // Runs after newInstance, so the destination name is applied to the MetadataFile that
        // addFile returned.
        metadataFile.setDestinationPathName(destPathNameAttribute().getValue(attributes));
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

}
