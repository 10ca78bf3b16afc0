/*
 * Adapts the file overload of Serializer to the subclass's stream overload.
 */
package com.sap.prd.commonrepo.artifactvariants.utils.persist.internal;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Simplified serialization into file.
 * 
 * @param <T>
 *            type of the model
 */
public abstract class AbstractSerializer<T> implements Serializer<T> {

    @Override
    public void serialize(final T model, final File outFile) throws Exception {

        // Opening the stream creates or truncates the file before any output, so a failed
        // serialize leaves it empty or partly written.
        final FileOutputStream outStream = new FileOutputStream(outFile);
        try {
            serialize(model, outStream);
        } finally {
            // Close errors are ignored, so only exceptions from serialize reach the caller.
            IOUtils.closeQuietly(outStream);
        }
    }
}
