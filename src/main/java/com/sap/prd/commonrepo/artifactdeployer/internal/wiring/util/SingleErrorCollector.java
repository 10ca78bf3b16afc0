/*
 * Keeps only the first error it is given and ignores later entries without notice, so getErrors
 * yields zero or one entry.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util;

import java.util.Collections;

public class SingleErrorCollector<T> implements ErrorCollector<T> {

    private ErrorEntry<T> error;

    public SingleErrorCollector() {
    }

    @Override
    public void collectError(final ErrorEntry<? extends T> error) {
        // Null is rejected, so a null field can only mean that no error has been collected yet.
        if (error == null) {
            throw new NullPointerException();
        }
        if (this.hasErrors()) {
            return;
        }
        this.error = (ErrorEntry<T>) error;
    }

    @Override
    public Iterable<ErrorEntry<T>> getErrors() {
        if (this.hasErrors()) {
            return Collections.singletonList(this.error);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean hasErrors() {
        return this.error != null;
    }
}
