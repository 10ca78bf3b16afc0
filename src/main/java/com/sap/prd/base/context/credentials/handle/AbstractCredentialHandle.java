/*
 * Builds the class check, typed lookup and property view on the single abstract getCredential(ctx)
 * lookup; each call fetches the credential anew and treats null as absent.
 */
package com.sap.prd.base.context.credentials.handle;

import com.sap.prd.access.credentials.api.Credential;
import com.sap.prd.base.context.ContextRelated;
import com.sap.prd.context.handle.PropertiesHandle;

import java.util.Properties;

/**
 * Abstract base implementation for {@link CredentialHandle}s
 */
public abstract class AbstractCredentialHandle implements CredentialHandle, PropertiesHandle {

  @Override
  public <T extends Credential> boolean isA(ContextRelated ctx, Class<T> clazz) {
    Credential c = getCredential(ctx);
    return c != null && c.isA(clazz);
  }

  @Override
  public <T extends Credential> T getCredential(ContextRelated ctx, Class<T> clazz) {
    Credential c = getCredential(ctx);
    return c != null ? c.as(clazz) : null;
  }

  @Override
  public Properties getProperties(ContextRelated ctx) {
    Credential c = getCredential(ctx);
    if (c != null) {
      return c.getProperties();
    } else {
      // An absent credential yields a fresh empty Properties, never null, so callers can read keys
      // without a null check.
      return new Properties();
    }
  }

}
