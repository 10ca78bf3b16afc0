package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether the name and version of a {@link CoArtifactVersion} are
 * permitted by our general restrictions for CMP entities and artifacts. This is
 * not the same as making sure that an artifact with the given GAV can actually
 * be created in the repository. Such validation may be performed by a
 * subsequent {@link Validator}.
 */
public class CoArtifactVersionValidator implements Validator<CoArtifactVersion> {

    /**
     * Name and version checks always both run, so every error is reported together.
     */
    private final NameValidator nameValidator = new NameValidator();
    private final VersionValidator versionValidator = new VersionValidator();
    private final StatusComposer statusComposer = new ErrorStatusComposer();

    /**
     * Instances are created only through newInstance().
     */
    private CoArtifactVersionValidator() {
    }

    public static CoArtifactVersionValidator newInstance() {
        return new CoArtifactVersionValidator();
    }

    @Override
    public Status validate(CoArtifactVersion obj) throws Exception {
        final List<Status> results = new ArrayList<Status>();
        results.add(nameValidator.validate(obj.getName()));
        results.add(versionValidator.validate(obj.getVersion()));
        return statusComposer.compose(results);
    }

    private static class NameValidator extends CompositeValidator<String> {

        public NameValidator() {
            // Allows letters, digits, dash and connector punctuation (including '_'), and '.'. The
            // emptiness check runs separately, because the '*' pattern itself accepts an empty
            // string.
            super(new ErrorStatusComposer(), new StringNotEmptyValidator(), new AllowedCharactersValidator("[\\p{L}\\p{N}\\p{Pd}\\p{Pc}.]*"));
        }

        @Override
        public Status validate(String obj) throws Exception {
            final Status status = super.validate(obj);
            // Prefixes the combined result with the name being checked, so errors are labelled
            // with the value that failed.
            return StatusUtils.prefixMessage(status, String.format("name '%s' is invalid", obj));
        }

    }

    private static class VersionValidator extends CompositeValidator<String> {

        public VersionValidator() {
            super(new ErrorStatusComposer(), new StringNotEmptyValidator(), new AllowedCharactersValidator("[\\p{L}\\p{N}\\p{Pd}\\p{Pc}.]*"));
        }

        @Override
        public Status validate(String obj) throws Exception {
            final Status status = super.validate(obj);
            return StatusUtils.prefixMessage(status, String.format("version '%s' is invalid", obj));
        }

    }

}
