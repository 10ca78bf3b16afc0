/*
 * Abstract entry point for writing a CoordinateSystem model. newInstance returns the concrete
 * CoordinateSystemSerializerImpl, so callers depend only on this type.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal;

import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractSerializer;

public abstract class CoordinateSystemSerializer extends AbstractSerializer<CoordinateSystem> {

    public static CoordinateSystemSerializer newInstance() {
        return new CoordinateSystemSerializerImpl();
    }

}
