/*
 * Plain user and password credential of type BasicCredentialType.TYPE; ProdPassAccess may write
 * it, and its text form masks the password through PasswordCensor.
 */
package com.sap.prd.access.credentials.api;

import com.sap.prd.base.context.credentials.tools.PasswordCensor;

/**
 * Plain user and password credential.
 */
public class BasicCredential extends AbstractBasicCredential {

    public BasicCredential(String user, String password) {
        super(BasicCredentialType.TYPE, user, password);
    }

    public static BasicCredential get(Credential c) {
        return c == null ? null : c.as(BasicCredential.class);
    }

    /**
     * Unlike get, this gives false instead of null for a null credential or one of another class.
     */
    public static boolean canAccess(Credential c) {
        return c != null && c.isA(BasicCredential.class);
    }

    @Override
    boolean canBeManagedByProdPassAccess() {
        return true;
    }

    @Override
    public String toString() {
        return "BasicCredential [user=" + getUser() + ", password=" + PasswordCensor.censor(getPassword()) + "]";
    }

}
