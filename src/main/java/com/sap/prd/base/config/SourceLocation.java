/*
 * Interface with no members.
 */
package com.sap.prd.base.config;

public interface SourceLocation {

}
