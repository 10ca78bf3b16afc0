package com.sap.prd.base.context.credentials.handle;

import com.sap.prd.access.credentials.api.Credential;
import com.sap.prd.base.context.ContextRelated;
import com.sap.prd.base.context.credentials.CredentialAccess;
import com.sap.prd.base.util.Check;
import com.sap.prd.context.handle.PropertiesHandle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Extracts a {@link Credential} from a set of properties.
 */
public class PropertiesBasedCredentialHandle extends AbstractCredentialHandle {

  private Map<String, String> nameMappings = new HashMap<String, String>();
  private PropertiesHandle props;

  /**
   * Create a {@link CredentialHandle} with default name mapping suitable
   * for {@link BasicCredential} (user and password).
   * @param props
   */
  public PropertiesBasedCredentialHandle(PropertiesHandle props) {
    this(props, "user", "password");
  }

  /**
   * Create a {@link CredentialHandle} mapping user and password from the
   * given name
   * @param props
   * @param userProp
   * @param passwordProp
   */
  public PropertiesBasedCredentialHandle(PropertiesHandle props, String userProp, String passwordProp) {
    // The handle fails at construction on a null properties source instead of on first lookup.
    this.props = Check.notNull(props);
    nameMappings.put("user", userProp);
    nameMappings.put("password", passwordProp);
  }

  /**
   * Create a {@link CredentialHandle} with a generic mapping. The must be mapped
   * to the names of the {@link CredentialHandle} method parameters. ES: username -> user
   * @param props
   * @param nameMappings
   */
  public PropertiesBasedCredentialHandle(PropertiesHandle props, Map<String, String> nameMappings) {
    this.props = Check.notNull(props);
    // Entries are copied, so later changes to the caller's map do not affect this handle.
    this.nameMappings.putAll(nameMappings);
  }

  @Override
  public Credential getCredential(ContextRelated ctx) {
    // Every call re-reads the source properties and builds a new credential; nothing is cached.
    Properties p = getProperties(ctx);
    Properties mapped = new Properties();
    // Original keys are kept so the credential factory still sees properties that are not mapped.
    mapped.putAll(p);
    for (Map.Entry<String, String> e : nameMappings.entrySet()) {
      // Each target key takes the value of its source name, e.g. with username mapped to user,
      // user receives the value stored under username. A source name that is absent leaves
      // the target key unset.
      String value = p.getProperty(e.getValue());
      if (value != null) {
        mapped.setProperty(e.getKey(), value);
      }
    }
    try {
      return CredentialAccess.get(ctx).createCredential(mapped);
    } catch (IOException e) {
      // Reading failures surface as an unchecked exception because the interface method declares
      // none.
      throw new IllegalStateException("credential property evaluation failed: " + e, e);
    }
  }

  @Override
  public Properties getProperties(ContextRelated ctx) {
    return props.getProperties(ctx);
  }

  @Override
  public String toString() {
    return String.format("credential from property handle -  propHandle '%s', mappings=%s", props.toString(),
      nameMappings.toString());
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hash and equality both use the mappings and the properties handle, so they must stay in step
    // when fields change.
    result = prime * result + ((nameMappings == null) ? 0 : nameMappings.hashCode());
    result = prime * result + ((props == null) ? 0 : props.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    PropertiesBasedCredentialHandle other = (PropertiesBasedCredentialHandle) obj;
    if (nameMappings == null) {
      if (other.nameMappings != null)
        return false;
    } else if (!nameMappings.equals(other.nameMappings))
      return false;
    if (props == null) {
      if (other.props != null)
        return false;
    } else if (!props.equals(other.props))
      return false;
    return true;
  }
  

}
