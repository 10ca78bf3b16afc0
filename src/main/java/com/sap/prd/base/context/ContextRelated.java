/*
 * Anything that can name the context it belongs to.
 */
package com.sap.prd.base.context;

public interface ContextRelated {

    Context getContext();
}
