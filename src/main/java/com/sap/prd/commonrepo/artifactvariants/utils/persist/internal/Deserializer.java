package com.sap.prd.commonrepo.artifactvariants.utils.persist.internal;

import java.io.File;
import java.io.InputStream;

/**
 * Interface for deserializing a model element.
 * 
 * @param <T> technical artifact actual interface
 */
public interface Deserializer<T> {

    /**
     * Reads the model from a XML file stream.
     * 
     * @param inFile the XML file to read
     * @return The technical artifact model.
     * @throws Exception if and Exception can not be handled
     */
    T deserialize(File inFile) throws Exception;

    /**
     * Reads the model from a XML file stream.
     * 
     * @param stream the streaming access to a XML file to read
     * @return The technical artifact model.
     * @throws Exception if and Exception can not be handled
     */
    T deserialize(InputStream stream) throws Exception;
}
