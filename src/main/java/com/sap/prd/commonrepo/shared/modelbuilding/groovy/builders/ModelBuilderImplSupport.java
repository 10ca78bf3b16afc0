/*
 * Base for FactoryBuilderSupport builders that act as a ModelBuilder. eval installs a context
 * holding the consumer, runs the closure with this builder as delegate so its tags reach the
 * registered factories, and clears the context afterwards, even when the closure throws. Factories
 * reach the consumer through getModelBuildingContext, which throws IllegalStateException outside
 * eval.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders;

import com.sap.prd.commonrepo.shared.modelbuilding.groovy.ModelBuilder;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.ModelConsumer;

import groovy.lang.Closure;
import groovy.util.FactoryBuilderSupport;

public abstract class ModelBuilderImplSupport<M> extends FactoryBuilderSupport
  implements ModelBuilder<M>, ModelBuildingContextCarrier<M>
{
  private ModelBuildingContext<M> modelBuildingContext;    
  
  /**
   * registerFactories runs inside this constructor, before any subclass field initializers, so
   * overrides must not rely on subclass fields.
   */
  public ModelBuilderImplSupport() { registerFactories(); }
  
  public void eval(ModelConsumer<M> modelConsumer, Closure<?> closure)
  {
    try
    {
      this.modelBuildingContext = new ModelBuildingContextImpl<M>(modelConsumer);
      closure.setDelegate(this);
      closure.call();
    }
    finally
    { this.modelBuildingContext = null; }
  }
  
  public ModelBuildingContext<M> getModelBuildingContext()
  {
    if(modelBuildingContext == null)
      throw new IllegalStateException();    
    
    return this.modelBuildingContext;
  }  

  protected abstract void registerFactories();

  
  private static class ModelBuildingContextImpl<M> implements ModelBuildingContext<M>
  {
    private final ModelConsumer<M> modelConsumer;
    
    ModelBuildingContextImpl(ModelConsumer<M> modelConsumer)
    { 
      if(modelConsumer == null)
        throw new NullPointerException();
      this.modelConsumer = modelConsumer; 
    }
    
    public ModelConsumer<M> getModelConsumer() { return this.modelConsumer; }
  }
}
