package com.sap.prd.commonrepo.artifactvariants.utils.persist.internal;

import java.io.File;
import java.io.OutputStream;

/**
 * Interface for serializing a model element.
 * 
 * @param <T> technical artifact actual interface
 */
public interface Serializer<T> {
    /**
     * Writes the model into a XML file stream.
     * 
     * @param outFile the XML file to write
     * @throws Exception if and Exception can not be handled
     */
    void serialize(T model, File outFile) throws Exception;

    /**
     * Writes the model into a XML file stream.
     * 
     * @param stream the streaming access to a XML file to write
     * @throws Exception if and Exception can not be handled
     */
    void serialize(T model, OutputStream stream) throws Exception;
}
