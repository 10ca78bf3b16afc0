/*
 * Abstract entry point for reading a CoordinateSystem model from a stream. newInstance hands out
 * the single concrete implementation, and the package-private constructor keeps other subclasses
 * inside this package.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal;

import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractDeserializer;

public abstract class CoordinateSystemDeserializer extends AbstractDeserializer<CoordinateSystem> {

    CoordinateSystemDeserializer() {
    }

    public static CoordinateSystemDeserializer newInstance() {
        return new CoordinateSystemDeserializerImpl();
    }

}
