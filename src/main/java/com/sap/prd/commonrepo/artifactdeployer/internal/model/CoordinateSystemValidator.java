/*
 * Checks that a coordinate system has an ID whose group ID, artifact ID and version are each
 * present, non-empty and matched against REGEXP_VALID_CHARS. validate runs the nested ID validator
 * and passes its single result to an ErrorStatusComposer, which returns OK_STATUS unless that
 * result has ERROR severity. The ID validator builds one composite validator per component, each
 * with a composer captioned by the component name and value. It then combines the three results
 * under a "coordinate system ID" caption. A null coordinate system throws NullPointerException
 * instead of being reported as a status.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates a CoordinateSystem object.
 *
 */
public class CoordinateSystemValidator implements Validator<CoordinateSystem> {

    /**
     * Keeps only ERROR-level results, so a WARNING from the ID validator is dropped and OK_STATUS
     * is returned.
     */
    private final StatusComposer statusComposer = new ErrorStatusComposer();

    private final CoordinateSystemIdValidator cosyIdValidator = new CoordinateSystemIdValidator();

    @Override
    public Status validate(final CoordinateSystem cosy) throws Exception {
        if (cosy == null) {
            throw new NullPointerException();
        }
        final List<Status> results = new ArrayList<>();
        results.add(this.cosyIdValidator.validate(cosy));
        return this.statusComposer.compose(results);
    }

    // ------------------------------
    // private classes
    // ------------------------------

    private class CoordinateSystemIdValidator implements Validator<CoordinateSystem> {

        private final StatusComposer idStatusComposer = new CaptionErrorStatusComposer("coordinate system ID");

        @Override
        public Status validate(final CoordinateSystem cosy) throws Exception {

            if (cosy == null) {
                throw new NullPointerException();
            }

            final GAV cosyId;
            if ((cosyId = cosy.getId()) == null) {
                // A missing ID ends validation early with a single ERROR, so the per-component
                // checks never see a null GAV.
                return new DefaultStatus(Status.Severity.ERROR, "coordinate system does not have an ID");
            }

            final List<Status> results = new ArrayList<>();
            results.add(this.validateIdComponent("group ID", cosyId.getGroupId()));
            results.add(this.validateIdComponent("artifact ID", cosyId.getArtifactId()));
            results.add(this.validateIdComponent("version", cosyId.getVersion()));

            return this.idStatusComposer.compose(results);
        }

        private Status validateIdComponent(final String name, final String value) throws Exception {
            // A new composer and validator are built on each call because the caption includes the
            // component's current value.
            final StatusComposer statusComposer = new CaptionErrorStatusComposer(this.caption(name, value), true);
            final GAVComponentValidator validator = new GAVComponentValidator(statusComposer);
            return validator.validate(value);
        }

        /**
         * Gives e.g. "version '1.0'" for the value "1.0", or just "version" when the value is null
         * and there is nothing to quote.
         */
        private String caption(final String name, final String value) {
            if (value == null) {
                return name;
            } else {
                return String.format("%s '%s'", name, value);
            }
        }

        //
        // private classes
        //

        private class GAVComponentValidator extends NullValueAwareCompositeValidator<String> {

            /**
             * Matches zero or more letters, digits, dash punctuation, connector punctuation such
             * as underscore, or dots, using the Unicode categories L, N, Pd and Pc. The star also
             * accepts the empty string, which StringNotEmptyValidator rejects separately.
             */
            private static final String REGEXP_VALID_CHARS = "[\\p{L}\\p{N}\\p{Pd}\\p{Pc}.]*";

            public GAVComponentValidator(final StatusComposer statusComposer) {
                // Null values never reach these two checks, because the parent class reports them
                // as missing first.
                super(statusComposer, new StringNotEmptyValidator(),
                        new AllowedCharactersValidator(REGEXP_VALID_CHARS));
            }

        }
    }

}
