/*
 * Adapts a ProfileHandle to the PropertiesHandle contract: each call asks the wrapped handle for
 * the profile of the given context and then reads that profile's Properties. The convenience
 * constructors wrap a profile name in a ProfileNameProfileHandle, or a property id or property
 * name in a PropertyIdProfileHandle. Equality, hashing and toString depend only on the wrapped
 * handle.
 */
package com.sap.prd.base.config.handle;

import com.sap.prd.base.config.Profile;
import com.sap.prd.base.config.ProfileName;
import com.sap.prd.base.config.PropertyId;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.context.ContextRelated;
import com.sap.prd.context.handle.PropertiesHandle;

import java.util.Properties;

public class ProfilePropertiesHandle implements PropertiesHandle, ProfileHandle {

    private ProfileHandle profileAccess;

    public ProfilePropertiesHandle(ProfileHandle profileAccess) {
        this.profileAccess = profileAccess;
    }

    public ProfilePropertiesHandle(ProfileName name) {
        this(new ProfileNameProfileHandle(name));
    }

    /**
     * A PropertyId and a PropertyName both end up in the same PropertyIdProfileHandle type.
     */
    public ProfilePropertiesHandle(PropertyId id) {
        this(new PropertyIdProfileHandle(id));
    }

    public ProfilePropertiesHandle(PropertyName name) {
        this(new PropertyIdProfileHandle(name));
    }

    public ProfileHandle getProfileAccess() {
        return profileAccess;
    }

    @Override
    public Profile getProfile(ContextRelated ctx) {
        // Goes through the getter rather than the field, so a subclass overriding getProfileAccess
        // changes where profiles come from.
        return getProfileAccess().getProfile(ctx);
    }

    public Properties getProperties(ContextRelated ctx) {
        // No null check: if the wrapped handle yields a null profile, this throws
        // NullPointerException.
        return getProfile(ctx).getProperties();
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "PropertiesProvider [profileAccess=" + profileAccess + "]";
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mirrors equals: a null handle hashes as 0, so the result is 31 * 1 + 0 = 31.
        result = prime * result + ((profileAccess == null) ? 0 : profileAccess.hashCode());
        return result;
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance never equals a plain
        // ProfilePropertiesHandle, even with an equal handle.
        if (getClass() != obj.getClass())
            return false;
        final ProfilePropertiesHandle other = (ProfilePropertiesHandle) obj;
        if (profileAccess == null) {
            if (other.profileAccess != null)
                return false;
        } else if (!profileAccess.equals(other.profileAccess))
            return false;
        return true;
    }
}
