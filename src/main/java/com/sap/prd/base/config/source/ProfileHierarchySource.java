/*
 * Profile source whose get narrows the return type to hierarchy-aware profile data.
 */
package com.sap.prd.base.config.source;

import com.sap.prd.base.config.RelativeProfileName;

import java.io.IOException;

public interface ProfileHierarchySource extends ProfileDataSource {

    public ProfileHierarchyData get(RelativeProfileName name) throws IOException;

}
