package com.sap.prd.base.context.credentials.handle;

import com.sap.prd.access.credentials.api.Credential;
import com.sap.prd.base.context.ContextRelated;

/**
 * Credential handle interface. May be used to access credentials
 */
public interface CredentialHandle {
  /**
   * Obtain the credential
   * @param ctx
   * @return the credential or null if not found
   */
  Credential getCredential(ContextRelated ctx);

  /**
   * Is the credential of the given class
   * @param ctx
   * @param clazz
   * @return true if credential is that class
   */
  <T extends Credential> boolean isA(ContextRelated ctx, Class<T> clazz);
  
  /**
   * get the credential as a special class
   * @param ctx
   * @param clazz
   * @return the credential or null if not of expected class
   */
  <T extends Credential> T getCredential(ContextRelated ctx, Class<T> clazz);
}
