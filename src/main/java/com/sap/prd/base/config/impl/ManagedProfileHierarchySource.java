/*
 * Adapts a ProfileDataSource into a profile hierarchy source. The inherited create step fetches
 * the named profile's data from the wrapped source and hands it, together with the parent node, to
 * a subclass factory. The URI this source reports is the wrapped source's URI.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.config.source.ProfileDataSource;
import com.sap.prd.base.config.source.ProfileHierarchyData;

import java.io.IOException;
import java.net.URI;

public abstract class ManagedProfileHierarchySource<P extends ProfileHierarchyData> extends AbstractProfileHierarchySource<P> {

    /**
     * Every node's data and the reported URI come from this source.
     */
    protected ProfileDataSource managed;

    public ManagedProfileHierarchySource(ProfileDataSource managed) {
        this.managed = managed;
    }

    @Override
    public URI getURI() {
        return managed.getURI();
    }

    public ProfileDataSource getSource() {
        return managed;
    }

    /**
     * The data is read before the factory runs, so an IOException from the source propagates and
     * no node is built.
     */
    @Override
    protected P create(RelativeProfileName name, P parent) throws IOException {
        ProfileData d = managed.get(name);
        return create(name, d, parent);
    }

    /**
     * Receives data that has already been fetched, so it does no I/O and declares no checked
     * exception.
     */
    protected abstract P create(RelativeProfileName name, ProfileData data, P parent);

}
