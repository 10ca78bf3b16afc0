/*
 * Mounts one point named credentials, backed by a new CredentialSource for the given context, so
 * credentials can be read as profile data.
 */
package com.sap.prd.base.context.credentials.config;

import com.sap.prd.base.config.mount.MountPointProvider;
import com.sap.prd.base.context.Context;
import com.sap.prd.base.util.CollectionUtils;

import java.util.List;

public class Credentials implements MountPointProvider {
    public List<MountPoint> getMountPoints(Context ctx) {
        return CollectionUtils.asList(new MountPointProvider.MountPoint("credentials", new CredentialSource(ctx)));
    }
}
