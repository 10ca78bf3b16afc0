package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy;

import groovy.lang.Closure;

import java.util.Collections;
import java.util.Map;

/**
 * The surrounding closure that is passed to the top-level builder
 * ('artifacts'). Moreover, it connects the proper {@link ModelBuilder}
 * implementation based on the requested 'builderVersion' parameter.
 * 
 */
class ModelBuilderClosure extends Closure {
  private static final long serialVersionUID = 1L;

  private ModelBuilder modelBuilder;
  private final ModelConsumer modelConsumer;

  public ModelBuilderClosure(Object owner, Object thisObject, ModelConsumer modelConsumer) {
    super(owner, thisObject);
    if (modelConsumer == null)
      throw new NullPointerException();
    this.modelConsumer = modelConsumer;
  }

  public ModelBuilder getModelBuilder() {
    return modelBuilder;
  }

  /**
   * Creates and stores a {@link ModelBuilder} based on the provided
   * <code>builderVersion</code> and calls it with the provided
   * <code>builderClosure</code>.
   * 
   * @param args named parameters; the mandatory 'builderVersion' contains
   *            the version of the {@link ModelBuilder} to use. 
   * @param builderClosure optional parameter containing the actual
   *            model specification to parse.
   */
  public Object doCall(Map<?, ?> args, Closure builderClosure) {
    // The builder is assigned before the closure is evaluated, so even a failed or closure-less
    // call blocks any second call.
    if (modelBuilder != null) {
      throw new RuntimeException("'artifacts' can be used only once");
    }
    if (args == null) {
      // no named parameters were given
      args = Collections.EMPTY_MAP;
    }
    // A non-String value makes this cast throw ClassCastException.
    String builderVersion = (String) args.get("builderVersion");
    if (builderVersion == null) {
      throw new RuntimeException("a builder version must be specified as named parameter 'builderVersion'");
    }

    modelBuilder = ModelBuilderFactory.newInstance().createModelBuilder(BuilderVersion.parse(builderVersion));

    if (builderClosure != null) {
      // Without a closure, the builder is still created and returned, but no artifacts are
      // produced.
      modelBuilder.eval(this.modelConsumer, builderClosure);
    }
    return modelBuilder;
  }

}
