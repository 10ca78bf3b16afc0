package com.sap.prd.commonrepo.artifactdeployer.internal.pom;

import java.util.HashSet;
import java.util.Set;

import org.codehaus.plexus.interpolation.AbstractValueSource;
import org.codehaus.plexus.interpolation.ValueSource;

/**
 * Records which prefixed property names interpolation asks for, without supplying any value.
 */
class RecordingValueSource extends AbstractValueSource implements ValueSource  {
    private final String prefixOfInterest;
    Set<String> recording = new HashSet<String>();

    /**
     * Create recording value source
     *
     * @param prefixOfInterest only these values will be recorded whos keys have this prefix
     */
    public RecordingValueSource(String prefixOfInterest) {
        // false turns off the feedback list in the base class.
        super(false);
        if (prefixOfInterest == null) throw new NullPointerException();
        this.prefixOfInterest = prefixOfInterest;
    }

    public Object getValue(String expression) {
        if (isOfInterest(expression)) {
            // Names are recorded with the prefix, e.g. "deployVar.foo"; duplicates collapse in the
            // set.
            recording.add(expression);
        }
        // return null (forwards resolving to real value sources)
        return null;
    }

    private boolean isOfInterest(String propertyName) {
        return propertyName.startsWith(prefixOfInterest);
    }

    /**
     * Returns the live set, not a copy; it is not cleared between uses.
     */
    Set<String> getRecordedProperties() {
        return recording;
    }
}
