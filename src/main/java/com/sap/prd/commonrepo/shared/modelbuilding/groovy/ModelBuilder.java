/*
 * Builds model elements by running a closure and reporting each to a consumer.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy;

import groovy.lang.Closure;

public interface ModelBuilder<M>
{
  public void eval(ModelConsumer<M> modelConsumer, Closure<?> closure);
}
