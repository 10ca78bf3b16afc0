/*
 * Receives each model element a builder produces, one call per element.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy;

public interface ModelConsumer<M>
{
  void consume(M modelElement);
}
