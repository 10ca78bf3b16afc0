package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.ModelBuilder;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.ModelConsumer;

import groovy.lang.Closure;
import groovy.util.FactoryBuilderSupport;

abstract class ModelBuilderImplSupport extends FactoryBuilderSupport implements ModelBuilder, ModelBuildingContextCarrier {
  private ModelBuildingContext modelBuildingContext;

  ModelBuilderImplSupport() {
    // A subclass's registerFactories runs before the subclass's own field initializers, so it must
    // not rely on instance fields of the subclass.
    registerFactories();
  }

  /**
   * Each subclass will implement this to register the factories for its
   * supported syntax version.
   * <p>
   * This method might be called from the constructor; consider this
   * implementation as part of the constructor!
   * </p>
   */
  abstract protected void registerFactories();

  /**
   * @see ModelBuilder#eval(ModelConsumer, Closure)
   */
  public void eval(ModelConsumer modelConsumer, Closure closure) {
    try {
      // The context exists only for the duration of the closure call. Factories that reach it
      // outside eval get IllegalStateException.
      this.modelBuildingContext = new ModelBuildingContextImpl(modelConsumer);
      // With the builder as delegate, names like 'artifact' or 'file' in the script resolve to the
      // registered factories.
      closure.setDelegate(this);
      closure.call();
    } finally {
      // Cleared even on failure, so a later use cannot see a stale consumer.
      this.modelBuildingContext = null;
    }
  }

  public ModelBuildingContext getModelBuildingContext() {
    if (modelBuildingContext == null) {
      throw new IllegalStateException();
    }
    return this.modelBuildingContext;
  }
  
  private static class ModelBuildingContextImpl implements ModelBuildingContext {
    private final ModelConsumer modelConsumer;
    ModelBuildingContextImpl(ModelConsumer modelConsumer) {
      if (modelConsumer == null) {
        throw new NullPointerException();
      }
      this.modelConsumer = modelConsumer;
    }
    
    public ModelConsumer getModelConsumer() {
      return modelConsumer;
    }
  }
}
