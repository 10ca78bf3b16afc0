/*
 * Supplies a single mount point named java/vm, backed by a new JavaVMPropertiesSource on every
 * call; the context is not used.
 */
package com.sap.prd.base.config.mount;

import com.sap.prd.base.config.sources.JavaVMPropertiesSource;
import com.sap.prd.base.context.Context;
import com.sap.prd.base.util.CollectionUtils;

import java.util.List;

public class JavaVMProperties implements MountPointProvider {

    public List<MountPoint> getMountPoints(Context ctx) {
        return CollectionUtils.asList(new MountPoint("java/vm", new JavaVMPropertiesSource()));
    }

}
