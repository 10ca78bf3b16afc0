/*
 * Runs a Groovy script file that must call the 'artifacts' closure, collects the artifacts the
 * chosen model builder hands to an internal consumer, and forwards them through a metadata
 * injector to this generator's output. doRun performs the steps in a fixed order: read the script
 * text, create the closure wired to the consumer, evaluate the script with a binding exposing that
 * closure, check that a builder was created, then emit. The script text, closure and collected
 * artifact list are instance state shared by these steps; doDispose clears the text, closure and
 * property maps.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.wiring.GeneratorSupport;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.ArtifactSourceMetadataInjector;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroovyArtifactProvider extends GeneratorSupport<Artifact> {

  private static final String PROP_HOLDER = "adVars";
  private static final String PROP_ARTIFACTS = "artifacts";

  private final File scriptFile;
  /**
   * Both property maps are copies of the constructor arguments, and a null argument leaves the map
   * empty.
   */
  private Map<String, Object> coreProperties = new HashMap<String, Object>();
  private Map<String, Object> userProperties = new HashMap<String, Object>();
  private final ArtifactSourceMetadataInjector metadataInjector;

  private String scriptText;
  private ModelBuilderClosure modelBuilderClosure;
  /**
   * The builder pushes finished artifacts here during script evaluation, and emitArtifacts reads
   * them afterwards in the same order.
   */
  private ModelConsumerImpl modelConsumer = new ModelConsumerImpl();

  public GroovyArtifactProvider(File scriptFile, Map<String, Object> coreProperties, Map<String, Object> userProperties) {
    if (scriptFile == null) {
      throw new NullPointerException();
    }
    this.scriptFile = scriptFile;
    if (coreProperties != null) {
      this.coreProperties.putAll(coreProperties);
    }
    if (userProperties != null) {
      this.userProperties.putAll(userProperties);
    }
    this.metadataInjector = new ArtifactSourceMetadataInjector(scriptFile.getAbsolutePath());
  }

  @Override
  protected void doRun() throws Exception {
    // Each step depends on the previous one: the binding needs the closure, and the check relies
    // on the script having run.
    readScriptFromFile();
    initModelBuilderClosure();
    runScript();
    checkThatArtifactModelIsAvailable();
    emitArtifacts();
  }

  @Override
  protected void doDispose() {
    this.modelBuilderClosure = null;
    this.scriptText = null;
    this.userProperties = null;
    this.coreProperties = null;
  }

  private void readScriptFromFile() throws Exception {
    try {
      scriptText = IOUtils.toString(scriptFile, Charset.forName("UTF-8"));
      // Removes a leading UTF-8 byte order mark, which decodes to U+FEFF and would otherwise reach
      // the Groovy parser as the script's first character.
      if (scriptText.startsWith("\uFEFF")) {
    	  scriptText = scriptText.substring(1);
      }
    } catch (IOException ex) {
      // Only IOException is wrapped with the script path; other exceptions from reading propagate
      // unchanged.
      throw new Exception(String.format("error loading script '%s': %s", scriptFile.getPath(), ex.getMessage()), ex);
    }
  }

  private void initModelBuilderClosure() {
    // The shared modelConsumer is how artifacts built inside the script end up in this provider's
    // list.
    modelBuilderClosure = new ModelBuilderClosure(this, null, modelConsumer);
  }

  private void runScript() throws Exception {
    Binding binding = createBinding();

    GroovyShell groovyShell = new GroovyShell(binding);
    try {
      // Passing the absolute path as the script name lets Groovy error messages refer to the
      // actual file.
      groovyShell.evaluate(scriptText, scriptFile.getAbsolutePath());
    } catch (Exception ex) {
      throw new Exception(String.format("error executing '%s': %s", scriptFile.getAbsolutePath(), ex.getMessage()));
    }
  }

  private Binding createBinding() {
    // put all custom properties into the binding (these override standard
    // properties)
    Map<String, Object> bindingProperties = new HashMap<String, Object>();
    bindingProperties.putAll(coreProperties);
    // User properties go in after core ones, so on a shared key the user value wins; with core x=1
    // and user x=2 the script sees x as 2, and 'artifacts' below overrides both.
    bindingProperties.putAll(userProperties);

    // add modelClosure to binding
    bindingProperties.put(PROP_ARTIFACTS, modelBuilderClosure);

    // add prop holder to binding
    Map<String, Object> corePropHolder = new HashMap<String, Object>();
    corePropHolder.putAll(coreProperties);
    corePropHolder.put(PROP_ARTIFACTS, modelBuilderClosure);
    // The 'adVars' map keeps the core values reachable even when a user property shadows the same
    // top-level name, and it cannot be modified by the script.
    bindingProperties.put(PROP_HOLDER, Collections.unmodifiableMap(corePropHolder));

    Binding binding = new Binding(bindingProperties) {
      private final List<String> readOnlyProps = new ArrayList<String>();

      {
        // Only these two names are protected; a script assignment such as artifacts = 1 throws,
        // while other variables stay writable.
        readOnlyProps.add(PROP_HOLDER);
        readOnlyProps.add(PROP_ARTIFACTS);
      }

      @Override
      public void setVariable(String name, Object value) {
        if (isReadOnlyProp(name)) {
            throw new RuntimeException(String.format("binding variable '%s' cannot be changed", name));
        }
        super.setVariable(name, value);
      }

      private boolean isReadOnlyProp(String name) {
        return readOnlyProps.contains(name);
      }
    };
    return binding;
  }

  private void checkThatArtifactModelIsAvailable() throws Exception {
    // doCall stores the builder even when no closure is given, so null here means the script never
    // called 'artifacts'.
    if (modelBuilderClosure.getModelBuilder() == null) {
      throw new Exception(String.format("script '%s' did not provide an artifact specification", scriptFile.getAbsolutePath()));
    }
  }

  private void emitArtifacts() throws Exception {
    // Connecting the injector to this generator's receiver makes every artifact pass through the
    // injector before leaving; it is initialised before anything is sent.
    metadataInjector.getOutput().setReceivingInput(getOutput().getReceivingInput());
    metadataInjector.init();
    for (Artifact a : modelConsumer.artifacts) {
      metadataInjector.getInput().receive(a);
    }
  }

  private class ModelConsumerImpl implements ModelConsumer {
    List<Artifact> artifacts = new ArrayList<Artifact>();

    public void consumeArtifact(Artifact artifact) {
      this.artifacts.add(artifact);
    }
  }

}
