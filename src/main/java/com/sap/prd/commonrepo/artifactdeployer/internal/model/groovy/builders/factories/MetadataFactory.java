/*
 * Builds a MetadataEntry for a metadata tag directly inside an artifact tag. newInstance sets the
 * type id from the tag value, and onHandleNodeAttributes sets the optional type display name.
 * onNodeCompleted appends the entry to the artifact's metadata entries. Nested metadataFile tags
 * pass their files to this entry while it is the current node.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.Attribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.StringAttribute;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataExtensionFactory;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataUtils;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

public class MetadataFactory extends FactoryImplSupport {

    private static final String ATTR_TYPEDISPLAYNAME = "typeDisplayName";

    private Attribute<String> defaultAttribute() {
        return new StringAttribute("metadata").withTrim().withEmptyToNull();
    }
    
    private Attribute<String> typeDisplayNameAttribute() {
        return new StringAttribute("metadata", ATTR_TYPEDISPLAYNAME).asOptional().withTrim().withEmptyToNull();
    }

    @Override
    public MetadataEntry newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException,
            IllegalAccessException {
        if (!parentIs(builder, "artifact")) {
            failOnMisplacedTag(builder);
        }

        String typeId = defaultAttribute().getValue(value);

        return MetadataExtensionFactory.newInstance().createMetadataEntry().setTypeId(typeId);
    }

    @Override
    public boolean onHandleNodeAttributes(FactoryBuilderSupport builder, Object node, Map attributes) {
        MetadataEntry metadataEntry = (MetadataEntry) node;
        // Set even when the attribute is absent, using whatever the optional attribute returns
        // then.
        metadataEntry.setTypeDisplayName(typeDisplayNameAttribute().getValue(attributes));
        return false;
    }

    @Override
    public void onNodeCompleted(FactoryBuilderSupport builder, Object parent, Object node) {
        // newInstance allowed only artifact parents, so the cast holds. Entries are added in
        // completion order, which for sibling metadata tags is their order in the script.
        Artifact artifact = (Artifact) parent;
        MetadataEntry metadataEntry = (MetadataEntry) node;

        MetadataUtils.getOrCreateMetadataEntries(artifact).getEntries().add(metadataEntry);
    }

}
