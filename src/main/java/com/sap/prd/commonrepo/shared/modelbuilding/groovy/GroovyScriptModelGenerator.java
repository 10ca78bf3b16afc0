/*
 * Runs a Groovy model script and passes the model elements it builds to this generator's output.
 * doRun creates a ModelBuilderLauncher, binds it with the given variables, executes the script,
 * and fails if the script never invoked the launcher. It then emits every element the builder gave
 * to modelConsumer, in the order they were consumed. The constructor copies both variable maps, so
 * later changes to the caller's maps do not reach the script. doDispose nulls every field, so
 * nothing is retained after disposal.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy;

import com.sap.prd.base.wiring.GeneratorSupport;

import groovy.lang.Binding;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroovyScriptModelGenerator<M> extends GeneratorSupport<M>
{
  private File scriptFile;
  private Map<String, Object> coreVariables = new HashMap<String, Object>();
  private Map<String, Object> userVariables = new HashMap<String, Object>();
  /**
   * Name under which the script sees an unmodifiable map of the core variables plus the launcher.
   */
  private String coreVariableHolderVarName;
  private ModelBuilderFactory<M> modelBuilderFactory;
  private String modelBuilderLauncherVarName;
  private ModelBuilderLauncher<M> modelBuilderLauncher;  
  /**
   * Collects the elements the script's builder produces, in order, until emitModelElements
   * forwards them.
   */
  private ModelConsumerImpl modelConsumer = new ModelConsumerImpl();
  
  public GroovyScriptModelGenerator(File scriptFile,
    Map<String, Object> coreVariables,
    Map<String, Object> userVariables,
    String coreVariableHolderVarName,
    ModelBuilderFactory<M> modelBuilderFactory,
    String modelBuilderLauncherVarName
  )
  {
    if(scriptFile == null)
      throw new NullPointerException();
    if(coreVariableHolderVarName == null)
      throw new NullPointerException();
    if(modelBuilderFactory == null)
      throw new NullPointerException();
    if(modelBuilderLauncherVarName == null)
      throw new NullPointerException();
    
    this.scriptFile = scriptFile;
    
    // A null map means no variables of that kind; entries are copied, not shared.
    if(coreVariables != null)
      this.coreVariables.putAll(coreVariables);
    if(userVariables != null)
      this.userVariables.putAll(userVariables);    
    
    this.coreVariableHolderVarName = coreVariableHolderVarName;
    this.modelBuilderFactory = modelBuilderFactory;
    this.modelBuilderLauncherVarName = modelBuilderLauncherVarName;
  }
  
  protected void doRun() throws Exception
  {
    // Must run before createBinding, which puts this launcher into the binding; a fresh launcher
    // per run matters because a launcher accepts only one call.
    initModelBuilderLauncher();
    
    runScript(createBinding());

    checkThatModelIsAvailable();
    emitModelElements();    
  }

  protected void doDispose()
  {
    scriptFile = null;
    userVariables = null;
    coreVariables = null;
    coreVariableHolderVarName = null;
    modelBuilderFactory = null;
    modelBuilderLauncher = null;
    modelBuilderLauncherVarName = null;
    modelConsumer = null;
  }

  private void initModelBuilderLauncher()
  { this.modelBuilderLauncher = new ModelBuilderLauncher<M>(this, null, this.modelBuilderFactory, this.modelConsumer); }
  
  private Binding createBinding()
  {
    Map<String, Object> bindingVars = new HashMap<String, Object>();
    
    // Later puts win: with core {x:1} and user {x:2} the script sees x = 2, and the launcher name
    // overrides both, while the holder map below still shows x = 1.
    bindingVars.putAll(this.coreVariables);
    bindingVars.putAll(this.userVariables);
    bindingVars.put(modelBuilderLauncherVarName, this.modelBuilderLauncher);
    
    Map<String, Object> coreVariableHolder = new HashMap<String, Object>();
    coreVariableHolder.putAll(this.coreVariables);
    coreVariableHolder.put(modelBuilderLauncherVarName, this.modelBuilderLauncher);

    // Also overrides any core or user variable that has the holder's name.
    bindingVars.put(coreVariableHolderVarName, Collections.unmodifiableMap(coreVariableHolder));
    
    // Assignments from the script go through setVariable, so rebinding the holder name or the
    // launcher name throws; the initial map passed to the constructor is not checked.
    Binding binding = new Binding(bindingVars){
      private final List<String> readOnlyProps = new ArrayList<String>();
      {
        this.readOnlyProps.add(GroovyScriptModelGenerator.this.coreVariableHolderVarName);
        this.readOnlyProps.add(GroovyScriptModelGenerator.this.modelBuilderLauncherVarName);
      }
      
      @Override
      public void setVariable(String name, Object value)
      {
        if(isReadOnlyProp(name))
          throw new RuntimeException(String.format("binding variable '%s' cannot be changed", name));
        super.setVariable(name, value);
      }
      
      private boolean isReadOnlyProp(String name) { return readOnlyProps.contains(name); }
    };
    
    return binding;
  }
  
  private void runScript(Binding binding) throws Exception
  {
    GroovyScriptExecutor scriptExecutor = new GroovyScriptExecutor();
    scriptExecutor.execute(scriptFile, binding);
  }
    
  private void checkThatModelIsAvailable() throws Exception
  {
    // The launcher sets its builder only when the script calls it, so null means the script never
    // invoked it.
    if(modelBuilderLauncher.getModelBuilder() == null)
      throw new Exception(String.format("script '%s' did not use the '%s' tag", scriptFile.getAbsolutePath(), modelBuilderLauncherVarName));
  }

  private void emitModelElements() throws Exception
  {
    for(M modelElement : modelConsumer.modelElements)
      ((OutputSupport<M>) getOutput()).emit(modelElement);
  }
  
  /**
   * Consumer handed to the launcher; it buffers elements so they are emitted only after the script
   * finishes without error.
   */
  private class ModelConsumerImpl implements ModelConsumer<M>
  {
    List<M> modelElements = new ArrayList<M>();
    
    
    public void consume(M modelElement)
    {
      this.modelElements.add(modelElement);
    }
  }
}
