/*
 * Adapts the file overload of Deserializer to the subclass's stream overload, opening the file
 * first and closing it quietly afterwards.
 */
package com.sap.prd.commonrepo.artifactvariants.utils.persist.internal;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Simplified deserialization from file.
 * 
 * @param <T>
 *            type of the model
 */
public abstract class AbstractDeserializer<T> implements Deserializer<T> {
    @Override
    public T deserialize(File inFile) throws Exception {
        final FileInputStream inStream = new FileInputStream(inFile);
        try {
            return deserialize(inStream);
        } finally {
            // Close errors are swallowed, so they cannot replace the returned model or the
            // exception from deserialize.
            IOUtils.closeQuietly(inStream);
        }
    }
}
