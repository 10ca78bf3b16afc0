package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy;

import groovy.lang.Closure;

/**
 * This interface has to be implemented by all implementations of a model
 * builder.
 * 
 * A builder's <code>eval</code> is called from {@link ModelBuilderClosure}'s
 * <code>doCall</code> to process the <code>closure</code> received in there.
 * 
 */
public interface ModelBuilder {

  /**
   * Evaluates the provided <code>closure</code>. Every {@link Artifact} that
   * was fully configured inside the closure must be provided to the
   * <code>artifactConsumer</code> (but must never be returned here).
   * 
   * @param artifactConsumer
   *            all artifacts constructed inside the <code>closure</code> are
   *            provided via this
   * @param closure
   */
  void eval(ModelConsumer artifactConsumer, Closure closure);

}
