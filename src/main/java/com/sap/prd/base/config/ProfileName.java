package com.sap.prd.base.config;

import com.google.common.base.Strings;

/**
 * This class represents a profile name (e.g. /unc/dev/nma/plugin). A profile
 * name may either be a single-component or a multi-component name. Each
 * component has to start with a Java identifier start character, followed by
 * Java identifier part characters or ".". In profile paths the components "."
 * (current directory) and ".." (parent directory) are evaluated as directory
 * names, empty components are ignored. Slash "/" is used as directory
 * separator and always interpreted as such, but not as part of a directory
 * name.
 * 
 */
public class ProfileName extends AbstractProfileName<ProfileName, RelativeProfileName> {

    /**
     * The only name with no parent, with both name and path "/".
     */
    public static final ProfileName ROOT = new ProfileName();

    private ProfileName() {
        super(null, "/", "/");
    }

    private ProfileName(ProfileName parent, String name) {
        // A null parent means the root; children of the root get "/" plus the name so the path has
        // no double slash, e.g. "/a" then "/a/b".
        super(parent == null ? ROOT : parent, name, parent != null && !parent.isRoot() ? parent.toString() + "/" + name 
                : "/" + name);
    }

    public boolean isRoot() {
        return isTopLevel();
    }

    /**
     * Returns a ProfileName relative to this ProfileName corresponding to the
     * name <code>relative</code>. If the parameter starts with "/", it is
     * resolved against the root instead.
     *
     * @param relative a relative path
     * @return the resolved profile name
     * @throws IllegalArgumentException
     */
    public ProfileName getProfileName(String relative) {
        // Null or empty returns this name unchanged, unlike create, which rejects an empty string.
        if (Strings.isNullOrEmpty(relative))
            return this;
        return normalize(relative.startsWith("/") ? ROOT : this, relative, stdCompCheck, factory);
    }

    protected Factory<ProfileName> factory() {
        return factory;
    }

    protected RelativeProfileName _createRelative(RelativeProfileName name, String subname) {
        // A null parent yields CURRENT, the empty relative name that getRelative starts from.
        if (name == null)
            return RelativeProfileName.CURRENT;
        else
            return new RelativeProfileName(name, subname);
    }

    private static class ProfileNameFactory implements Factory<ProfileName> {

        public ProfileName create(ProfileName parent, String name) {
            return new ProfileName(parent, name);
        }

    }

    private static final ProfileNameFactory factory = new ProfileNameFactory();

    public static ProfileName create(String name) {
        // Always resolves against the root, so "a/b" and "/a/b" give the same name; null returns
        // ROOT.
        return normalize(ROOT, name, stdCompCheck, factory);
    }

}
