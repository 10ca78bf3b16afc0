/*
 * Runs a fixed list of validators on the same value and merges their statuses through the given
 * composer. Every validator runs, in constructor order, even after one reports an error; an
 * exception from any of them stops the run and propagates.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

class CompositeValidator<T> implements Validator<T> {

    private final Validator<? super T>[] validators;
    protected final StatusComposer statusComposer;

    public CompositeValidator(StatusComposer statusComposer, @SuppressWarnings("unchecked") Validator<? super T>...  validators) {
        // A null composer, array or element is rejected here; the array is copied so later changes
        // by the caller do not reach it.
        if (statusComposer == null || validators == null) {
            throw new NullPointerException();
        }
        for (Validator<?> validator : validators) {
            if (validator == null) {
                throw new NullPointerException();
            }
        }
        this.statusComposer = statusComposer;
        this.validators = Arrays.copyOf(validators, validators.length);
    }


    public CompositeValidator(StatusComposer statusComposer, Collection<Validator<? super T>> validators) {
        // A null collection fails in toArray with a NullPointerException before the checks above
        // run.
        this(statusComposer, validators.toArray(new Validator[validators.size()]));
    }

    @Override
    public Status validate(T obj) throws Exception {
        return combineResults(invokeAllValidators(obj));
    }

    private List<Status> invokeAllValidators(T obj) throws Exception {
        final List<Status> results = new ArrayList<Status>();
        for (Validator<? super T> validator : validators) {
            results.add(validator.validate(obj));
        }
        return results;
    }

    private Status combineResults(final List<Status> results) throws Exception {
        return statusComposer.compose(results);
    }

}
