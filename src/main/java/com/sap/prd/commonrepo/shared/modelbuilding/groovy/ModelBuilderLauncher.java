/*
 * Groovy closure that scripts call under a bound name, with a named dslVersion argument and an
 * optional body closure. It asks the factory for a builder of that version, stores it, and
 * evaluates the body against that builder with the given consumer. Each instance accepts one call,
 * and getModelBuilder stays null until that call creates a builder.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy;

import groovy.lang.Closure;

import java.util.Collections;
import java.util.Map;

public class ModelBuilderLauncher<M> extends Closure<ModelBuilder<M>>
{
  private static final long serialVersionUID = 1L;
  
  private final ModelBuilderFactory<M> modelBuilderFactory;
  private final ModelConsumer<M> modelConsumer;
  private ModelBuilder<M> modelBuilder;
  
  public ModelBuilderLauncher(Object owner, Object thisObject, ModelBuilderFactory<M> modelBuilderFactory, ModelConsumer<M> modelConsumer)
  {
    super(owner, thisObject);
    
    if(modelBuilderFactory == null)
      throw new NullPointerException();
    if(modelConsumer == null)
      throw new NullPointerException();
    
    this.modelBuilderFactory = modelBuilderFactory;
    this.modelConsumer = modelConsumer;
  }
  
  public ModelBuilder<M> getModelBuilder() { return this.modelBuilder; }
  
  /**
   * Groovy dispatches a script call such as name(dslVersion: '1.0') { ... } here, passing the
   * named arguments as the map and the trailing block as builderClosure.
   */
  public ModelBuilder<M> doCall(Map<?,?> args, Closure<?> builderClosure)
  {
    if(this.modelBuilder != null)
      throw new RuntimeException("model builder launcher can be used only once");
    
    if(args == null)
      args = Collections.EMPTY_MAP;
    
    // A dslVersion that is not a String fails this cast with ClassCastException.
    String dslVersion = (String) args.get("dslVersion");
    if(dslVersion == null)
      throw new RuntimeException("a DSL version must be specified as named parameter 'dslVersion'");

    // The builder is stored before eval, so a second call is rejected even if this body throws.
    this.modelBuilder = this.modelBuilderFactory.createModelBuilder(DSLVersion.parse(dslVersion));
    
    if(builderClosure != null)
      this.modelBuilder.eval(modelConsumer, builderClosure);
        
    return this.modelBuilder;
  }
}
