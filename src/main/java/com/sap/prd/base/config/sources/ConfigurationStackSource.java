/*
 * Stacks several hierarchy sources as ordered levels and presents them as one hierarchy source.
 * For each profile name a StackData is created with its parent; it holds no properties itself but
 * lazily fetches that profile from every level in level order and hands the list to one shared
 * LevelPropagationPolicy. That policy then decides values, definitions, presence, names and
 * validity. Index 0 is the top level, the in-memory source added by the constructor, and later
 * levels are appended below it. Adding a level clears the cached level lists of profiles already
 * created.
 */
package com.sap.prd.base.config.sources;

import com.sap.prd.base.config.ConfigAccess;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.impl.AbstractProfileData;
import com.sap.prd.base.config.impl.AbstractProfileHierarchySource;
import com.sap.prd.base.config.impl.DefaultProfileHierarchySource;
import com.sap.prd.base.config.impl.DependendLevelSource;
import com.sap.prd.base.config.impl.GenericSourceLocation;
import com.sap.prd.base.config.impl.ModifiablePropertiesData;
import com.sap.prd.base.config.policies.DefaultLevelPropagationPolicy;
import com.sap.prd.base.config.source.LevelPropagationPolicy;
import com.sap.prd.base.config.source.ProfileDataSource;
import com.sap.prd.base.config.source.ProfileHierarchyData;
import com.sap.prd.base.config.source.ProfileHierarchySource;
import com.sap.prd.base.config.source.RelativePropertyDefinition;
import com.sap.prd.base.util.CollectionUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

public class ConfigurationStackSource extends AbstractProfileHierarchySource<ConfigurationStackSource.StackData> {

    /**
     * Shared policy instance used by the no-argument constructor.
     */
    public static final LevelPropagationPolicy defaultPolicy = new DefaultLevelPropagationPolicy();

    /**
     * Ordered top to bottom; index 0 is the memory level.
     */
    private List<ProfileHierarchySource> levels = CollectionUtils.newList();
    private MemorySource memory;
    private LevelPropagationPolicy policy;

    public ConfigurationStackSource() {
        this(defaultPolicy);
    }

    /**
     * Creates a stack with the given level propagation policy. An in-memory
     * source is added as the first level.
     */
    public ConfigurationStackSource(LevelPropagationPolicy policy) {
        this.policy = policy;
        // The memory source is also kept in a field so callers can reach it through getMemory and
        // getMemoryProfile.
        addLevel(new DependendLevelSource(memory = new MemorySource()));
    }

    @Override
    protected StackData create(RelativeProfileName name, StackData parent) throws IOException {
        return new StackData(name, parent);
    }

    public MemorySource getMemory() {
        return memory;
    }

    /**
     * Asks the memory source for the profile; an IOException is printed and turned into null.
     */
    public ModifiablePropertiesData getMemoryProfile(RelativeProfileName name) {
        try {
            return memory.get(name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public URI getURI() {
        try {
            return new URI("class:" + getClass().getName());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plain sources are wrapped in DefaultProfileHierarchySource so every level offers hierarchy
     * data.
     */
    public ProfileHierarchySource addLevel(ProfileDataSource src) {
        return addLevel(new DefaultProfileHierarchySource(src));
    }

    public ProfileHierarchySource addLevel(ProfileHierarchySource src) {
        levels.add(src);
        // Existing StackData instances have cached their level lists; clearing them makes the next
        // lookup include the new level.
        resetProfiles();
        return src;
    }

    private void resetProfiles() {
        for (StackData s : profiles.values()) {
            s.reset();
        }
    }

    public ProfileHierarchySource getTopLevel() {
        return levels.get(0);
    }

    public ProfileHierarchySource getLevel(int index) {
        return levels.get(index);
    }

    /**
     * Never fails, because the constructor always adds the memory level.
     */
    public ProfileHierarchySource getBottomLevel() {
        return levels.get(levels.size() - 1);
    }

    public int getNumOfLevels() {
        return levels.size();
    }

    protected LevelPropagationPolicy getPolicy() {
        return policy;
    }

    /**
     * Profile view over all levels for one name. As an inner class it reads the outer stack's
     * level list and policy at lookup time.
     */
    public class StackData extends AbstractProfileData implements ProfileHierarchyData {

        private StackData parent;
        private List<ProfileHierarchyData> levels;

        public StackData(RelativeProfileName name, StackData parent) {
            super(name, new GenericSourceLocation("stack", name.toString()));
            this.parent = parent;
        }

        void reset() {
            levels = null;
        }

        Iterable<ProfileHierarchyData> getLevels() {
            // Built on first use and reused until reset. A level whose get throws IOException is
            // skipped after printing the trace, so list positions then no longer match stack level
            // indexes. Whatever a level returns is added as is.
            if (levels == null) {
                levels = CollectionUtils.newList();
                for (ProfileHierarchySource s : ConfigurationStackSource.this.levels) {

                    try {
                        levels.add(s.get(getProfileName()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return levels;
        }

        /**
         * Reads the cached list directly, so getLevels must have run since the last reset;
         * otherwise the field is null.
         */
        ProfileHierarchyData getLevel(int index) {
            return levels.get(index);
        }

        @Override
        public StackData getParent() {
            return parent;
        }

        @Override
        public String getLocalPropertyValue(PropertyName name) {
            return null;
        }

        @Override
        public boolean containsLocalProperty(PropertyName name) {
            return false;
        }

        /**
         * A stack profile holds no local properties, so it is never locally valid; overall
         * validity comes from isValid.
         */
        @Override
        public boolean isLocalValid() {
            return false;
        }

        @Override
        public Set<PropertyName> getLocalPropertyNames() {
            return CollectionUtils.newSet();
        }

        @Override
        public boolean isValid() {
            return getPolicy().isValid(getLevels());
        }

        /**
         * The boolean is the interface's flag for skipping default profiles; the policy combines
         * the answers of the levels.
         */
        @Override
        public String getPropertyValue(boolean valid, PropertyName name) {
            return getPolicy().getPropertyValue(getLevels(), valid, name);
        }

        @Override
        public RelativePropertyDefinition getPropertyDefinition(boolean valid, PropertyName name) {
        	ConfigAccess.log(this, "get property def [", getProfileName(), "]", name, "@", getSourceLocation());
            return getPolicy().getPropertyDefinition(getLevels(), valid, name);
        }

        @Override
        public boolean containsProperty(boolean valid, PropertyName name) {
        	ConfigAccess.log(this, "contains property def [", getProfileName(), "]", name, "@", getSourceLocation());
            return getPolicy().containsProperty(getLevels(), valid, name);
        }

        @Override
        public void addPropertyNames(boolean valid, RelativeProfileName profileName, Set<PropertyName> propertyNames) {
        	ConfigAccess.log(this, "add names ", getProfileName(), "@", getSourceLocation());
            getPolicy().addPropertyNames(getLevels(), valid, profileName, propertyNames);
        }

    }

}
