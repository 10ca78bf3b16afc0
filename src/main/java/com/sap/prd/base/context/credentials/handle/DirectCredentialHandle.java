package com.sap.prd.base.context.credentials.handle;

import com.sap.prd.access.credentials.api.BasicCredential;
import com.sap.prd.access.credentials.api.Credential;
import com.sap.prd.base.context.ContextRelated;

/**
 * Credential handle which contains a basic user credential from Java code
 */
public class DirectCredentialHandle extends AbstractCredentialHandle {

  /**
   * Built once in the constructor, so every context receives the same credential instance.
   */
  private Credential credential;

  /**
   * Create a direct credential handle with user and password
   * @param user
   * @param password
   */
  public DirectCredentialHandle(String user, String password) {
    credential = new BasicCredential(user, password);
  }

  @Override
  public Credential getCredential(ContextRelated ctx) {
    // The context is ignored; the fixed credential is returned for any or no context.
    return credential;
  }

  @Override
  public String toString() {
    // This delegates to the credential's own toString, so what it prints about the password
    // depends on that class.
    return String.format("direct credential provisioning - %s", credential.toString());
  }

}
