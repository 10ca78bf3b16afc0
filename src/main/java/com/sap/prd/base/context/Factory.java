/*
 * Marker type for factory interfaces that Factories can register and resolve.
 */
package com.sap.prd.base.context;

public interface Factory<F extends Factory<F>> {
}
