package com.sap.prd.base.config.source;

import com.sap.prd.base.config.AbstractPropertyId;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;

/**
 * Represents the relative identifier of a property. This comprises of the
 * relative name of the profile the property is part of and the name of the
 * property itself.
 * <p>
 * Instances of this class are immutable.
 * 
 */
public class RelativePropertyId extends AbstractPropertyId<RelativePropertyId, RelativeProfileName> {

    private RelativePropertyId(RelativeProfileName profile, String propertyName) {
        super(profile, propertyName);
    }

    private RelativePropertyId(RelativeProfileName profile, PropertyName propertyName) {
        super(profile, propertyName);
    }

	public RelativePropertyId below(RelativeProfileName path) {
		// Prefixes the profile part with the given path; the property name is unchanged.
		return new RelativePropertyId(path.getProfileName(getProfileName()), getPropertyName());
	}
	
    @Override
    protected RelativePropertyId _create(RelativeProfileName name, String sub) {
        return new RelativePropertyId(name, sub);
    }

    /**
     * Splits at the last slash, e.g. "a/b/x" gives profile "a/b" and property "x"; without a slash
     * the property belongs to the current profile.
     */
    public static RelativePropertyId create(String id) {
        int ix = id.lastIndexOf("/");
        if (ix >= 0) {
            return create(RelativeProfileName.create(id.substring(0, ix)), id.substring(ix + 1));
        } else {
            return create(RelativeProfileName.CURRENT, id);
        }
    }
    
    public static RelativePropertyId create(RelativeProfileName base, String rel) {
    	return create(base, PropertyName.create(rel));
    }
    
    public static RelativePropertyId create(RelativeProfileName base, PropertyName n) {
    	// A null profile is treated as the current profile.
    	if (base == null) {
    		base = RelativeProfileName.CURRENT;
    	}
        return new RelativePropertyId(base, n);
    }

}
