/*
 * Supplies a single mount point named env, backed by a new EnvironmentSource on every call; the
 * context is not used.
 */
package com.sap.prd.base.config.mount;

import com.sap.prd.base.config.sources.EnvironmentSource;
import com.sap.prd.base.context.Context;
import com.sap.prd.base.util.CollectionUtils;

import java.util.List;

public class Environment implements MountPointProvider {

    public List<MountPoint> getMountPoints(Context ctx) {
        return CollectionUtils.asList(new MountPoint("env", new EnvironmentSource()));
    }

}
