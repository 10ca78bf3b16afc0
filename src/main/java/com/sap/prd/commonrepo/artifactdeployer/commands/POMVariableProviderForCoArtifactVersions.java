/*
 * Turns a collection of co-artifact versions into POM variables, each named "coArtifactVersion."
 * plus the component name and valued with its version. It also rejects unresolved variables in
 * that namespace. The constructor checks and copies the input. getVariables builds a fresh map
 * from that copy. handleUnresolvedVariable throws for any prefixed name that has text after the
 * prefix, and returns false for all other names.
 */
package com.sap.prd.commonrepo.artifactdeployer.commands;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.CoArtifactVersion;
import com.sap.prd.commonrepo.artifactdeployer.internal.pom.POMVariableInjector;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class POMVariableProviderForCoArtifactVersions extends POMVariableInjector.POMVariableProviderBase
    implements POMVariableInjector.POMVariableProvider {

  private static final String PREFIX = "coArtifactVersion.";

  final List<CoArtifactVersion> versions;

  POMVariableProviderForCoArtifactVersions(Collection<CoArtifactVersion> versions) {
    if (versions == null) {
      throw new NullPointerException();
    }

    for (CoArtifactVersion version : versions) {
      if (version == null) {
        throw new NullPointerException();
      }
    }

    // The input is copied into a private list so that later changes to the caller's collection
    // don't change the variables. Null elements were rejected above, so getVariables can
    // dereference every entry.
    this.versions = new ArrayList<CoArtifactVersion>(versions.size());
    this.versions.addAll(versions);
  }

  @Override
  public Map<String, String> getVariables() throws Exception {

    Map<String, String> variables = new HashMap<String, String>();
    for (CoArtifactVersion cav : versions) {

      final String varName = variableNameFromComponentName(cav.getName());
      final String varValue = cav.getVersion();
      // If two entries share a component name, the later one in iteration order overwrites the
      // earlier one. For example, component "core" with version "1.2" gives
      // "coArtifactVersion.core" mapped to "1.2".
      variables.put(varName, varValue);
    }

    return variables;
  }

  @Override
  public boolean handleUnresolvedVariable(Artifact artifact, String varName) throws Exception {

    // an unresolved co-artifact version variable means the required version was not supplied
    if (varName.startsWith(PREFIX) && !varName.equals(PREFIX)) {

      // The bare prefix is excluded above, so the extracted name is never empty; for example,
      // "coArtifactVersion.core" yields "core".
      String componentName = componentNameFromVariableName(varName);

      String msg = String.format("artifact %s: version of co-artifact '%s' is required in the POM", artifact.getGAV(),
          componentName);
      throw new RuntimeException(msg);
    } else {
      // Names outside the prefix are left unhandled by this provider.
      return false;
    }

  }

  private String variableNameFromComponentName(String componentName) {
    return PREFIX + componentName;
  }

  private String componentNameFromVariableName(String varName) {
    assert varName.startsWith(PREFIX);

    return varName.substring(PREFIX.length());
  }

}
