/*
 * Combines other sources by mounting each at a profile path, so one source answers for a tree of
 * names. A request goes to the first mount whose path covers the name, that source is asked with
 * the name relative to the mount path, and its result is wrapped together with the mount path.
 * Mounts must be added before any profile has been loaded.
 */
package com.sap.prd.base.config.sources;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.impl.AbstractProfileDataSource;
import com.sap.prd.base.config.impl.MappedProfileDataWrapper;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.config.source.ProfileDataSource;
import com.sap.prd.base.util.CollectionUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class CompoundSource extends AbstractProfileDataSource<ProfileData> {

    public static class MountPoint {

        private RelativeProfileName path;
        private ProfileDataSource source;

        public MountPoint(RelativeProfileName path, ProfileDataSource source) {
            super();
            this.path = path;
            this.source = source;
        }

        public RelativeProfileName getPath() {
            return path;
        }

        public ProfileDataSource getSource() {
            return source;
        }

        /**
         * Covers the mount path itself and every name below it.
         */
        public boolean provides(RelativeProfileName p) {
            return path.isParentOrEqual(p);
        }

        @Override
        public String toString() {
            return "[path=" + path + " -> " + source + "]";
        }

    }

    protected List<MountPoint> sources = CollectionUtils.newList();

    @Override
    public URI getURI() {
        // Lists mounts in insertion order as path=URI pairs separated by commas, or none when
        // nothing is mounted, under the compound scheme.
        StringBuffer b = new StringBuffer();
        for (MountPoint m : sources) {
            if (b.length() > 0) {
                b.append(",");
            }
            b.append(m.getPath());
            b.append("=");
            b.append(m.getSource().getURI());
        }
        if (b.length() == 0) {
            b.append("none");
        }
        try {
            return new URI("compound:" + b);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
    public void add(RelativeProfileName path, ProfileDataSource source) {
        // The inherited profiles map holds profiles already loaded; once it has any entry, the
        // mount list can no longer change.
        if (!profiles.isEmpty()) {
            throw new IllegalStateException("source already evaluated");
        }
        // Re-adding the same source object at an equal path is ignored. A path covered by an
        // existing mount is rejected, but a new path above an existing mount is accepted.
        for (MountPoint s : sources) {
            if (s.getSource() == source && s.getPath().equals(path)) {
                return;
            } else if (s.provides(path)) {
                throw new IllegalArgumentException("path already provided");
            }
        }
        sources.add(new MountPoint(path, source));
    }

    @Override
    protected ProfileData create(RelativeProfileName name) throws IOException {
        for (MountPoint s : sources) {
            if (s.provides(name)) {
                ProfileData d = s.getSource().get(s.getPath().getRelative(name));
                if (d != null) {
                    return new MappedProfileDataWrapper(s.getPath(), d);
                }
                // Only the first covering mount is asked; if it has no such profile, later mounts
                // are not tried and null is returned.
                break;
            }
        }
        return null;
    }

}
