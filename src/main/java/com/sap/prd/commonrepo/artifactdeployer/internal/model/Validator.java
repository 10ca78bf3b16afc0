package com.sap.prd.commonrepo.artifactdeployer.internal.model;

/**
 * Interface of a validator, i.e. an object which can validate some objects of a given type
 * <code>T</code>.
 *
 */
public interface Validator<T> {

    /**
     * Validate the given object.
     *
     * @param obj
     *            object to be validated
     * @return result of validating the given object
     * @throws Exception
     *             internal problem during verifying
     */
    Status validate(T obj) throws Exception;

}
