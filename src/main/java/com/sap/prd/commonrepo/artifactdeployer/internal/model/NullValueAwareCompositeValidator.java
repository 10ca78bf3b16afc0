/*
 * Composite validator that reports a null value as a single ERROR "is missing" status, passed
 * through the configured composer, instead of running the component validators on it.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import java.util.Arrays;
import java.util.Collection;

/**
 * Composite validator with special treatment if the value to be validated is <code>null</code>.
 *
 */
class NullValueAwareCompositeValidator<T> extends CompositeValidator<T> {

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public NullValueAwareCompositeValidator(final StatusComposer statusComposer, final Validator<? super T>... validators) {
        super(statusComposer, validators);
    }

    public NullValueAwareCompositeValidator(final StatusComposer statusComposer, final Collection<Validator<? super T>> validators) {
        // Copies the collection into an array for the varargs parent constructor.
        super(statusComposer, validators.toArray(new Validator[validators.size()]));
    }

    @Override
    public Status validate(final T obj) throws Exception {
        if (obj == null) {
            return this.statusComposer.compose(Arrays.asList(new DefaultStatus[] { new DefaultStatus(Status.Severity.ERROR, "is missing") }));
        } else {
            // Non-null values go to the inherited validation with all the validators.
            return super.validate(obj);
        }
    }

}
