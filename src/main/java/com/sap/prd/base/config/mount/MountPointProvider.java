package com.sap.prd.base.config.mount;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.ProfileDataSource;
import com.sap.prd.base.config.sources.CompoundSource;
import com.sap.prd.base.context.Context;

import java.util.List;

/**
 * Service (META-INF/services) that supplies data sources to be mounted at fixed profile paths of
 * every configuration.
 */
public interface MountPointProvider {

	/**
	 * Each mount point pairs a source with the relative profile path it is mounted below.
	 */
	List<MountPoint> getMountPoints(Context ctx);

	/**
	 * A source and the profile path it is mounted at, e.g. "java/vm".
	 */
	public static class MountPoint extends CompoundSource.MountPoint {

		public MountPoint(String path, ProfileDataSource source) {
			// The path string is converted to a relative profile name before mounting.
			super(RelativeProfileName.create(path), source);
		}
	}
}
