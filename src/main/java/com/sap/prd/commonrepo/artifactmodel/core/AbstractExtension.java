package com.sap.prd.commonrepo.artifactmodel.core;

/**
 * Base class for extension implementation classes of this API.
 */
public abstract class AbstractExtension implements Extension {
}
