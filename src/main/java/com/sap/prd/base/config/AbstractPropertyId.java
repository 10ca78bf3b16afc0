package com.sap.prd.base.config;

/**
 * Base for property identifiers made of a profile name and a property name. Equality and hashing
 * depend on both values, so ids built separately for the same property are equal (the evaluation
 * finds reference cycles this way).
 */
public abstract class AbstractPropertyId<ID extends AbstractPropertyId<ID, PN>, PN extends AbstractProfileName<PN, ?>> {

	private PN profile;
	private PropertyName propertyName;

	protected AbstractPropertyId(PN profile, String propertyName) {
		this(profile, PropertyName.create(propertyName));
	}

	protected AbstractPropertyId(PN profile, PropertyName propertyName) {
		this.profile = profile;
		this.propertyName = propertyName;
	}

	public PN getProfileName() {
		return profile;
	}

	public PropertyName getPropertyName() {
		return propertyName;
	}

	/**
	 * Returns the path form "profile/property"; a property of the top-level profile shows only its
	 * property name.
	 */
	public String asString() {
		// The profile must not be null; this method, hashCode and equals use it unchecked.
		if (profile.isTopLevel())
			return propertyName.asString();
		// Uses the profile's string form, e.g. profile p/q with property x gives p/q/x.
		return profile + "/" + propertyName.asString();
	}

	protected abstract ID _create(PN name, String sub);

	@Override
	public String toString() {
		return asString();
	}

	@Override
	public int hashCode() {
		return 31 * profile.hashCode() + propertyName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Exact class match, so ids of different subclasses are never equal.
		if (obj == null || getClass() != obj.getClass())
			return false;
		AbstractPropertyId<?, ?> other = (AbstractPropertyId<?, ?>) obj;
		return profile.equals(other.profile) && propertyName.equals(other.propertyName);
	}
}
