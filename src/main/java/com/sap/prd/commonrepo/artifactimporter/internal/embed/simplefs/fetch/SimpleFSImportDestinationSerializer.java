/*
 * Converts a simple file system import destination to and from Properties, storing the logical
 * root id under "simple_fs.logicalRoot" and the optional sub path under "simple_fs.relSubPath".
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.fetch;

import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.model.SimpleFSImportDestination;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.model.impl.SimpleFSImportDestinationImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.ImportDestinationSerializer;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportDestination;

import java.util.Properties;

public class SimpleFSImportDestinationSerializer implements ImportDestinationSerializer {

    private static final String PROP_ROOT_ID = "simple_fs.logicalRoot";
    private static final String PROP_SUBPATH = "simple_fs.relSubPath";

    @Override
    public void serialize(ImportDestination importDestination, Properties toProps) {
        // Both arguments are required, and a null fails at once.
        if (importDestination == null) {
            throw new NullPointerException();
        }
        if (toProps == null) {
            throw new NullPointerException();
        }

        // The cast limits serialization to SimpleFSImportDestination; other destination types
        // throw ClassCastException.
        SimpleFSImportDestination simpleFSDestination = (SimpleFSImportDestination) importDestination;
        toProps.put(PROP_ROOT_ID, simpleFSDestination.getLocicalRootId());
        // A null sub path is left out entirely, and deserialize reads the absent key back as null,
        // so the round trip keeps it null.
        if (simpleFSDestination.getSubPath() != null) {
            toProps.put(PROP_SUBPATH, simpleFSDestination.getSubPath());
        }

    }

    @Override
    public SimpleFSImportDestination deserialize(Properties fromProps) {
        if (fromProps == null) {
            throw new NullPointerException();
        }
        String rootId = fromProps.getProperty(PROP_ROOT_ID);
        String subPath = fromProps.getProperty(PROP_SUBPATH);

        // Only the root id is mandatory; a missing sub path simply gives a destination without
        // one.
        if (rootId == null) {
            throw new RuntimeException("expected property does not exist: " + PROP_ROOT_ID);
        }

        return new SimpleFSImportDestinationImpl(rootId, subPath);
    }
}
