/*
 * Emits each received object unchanged, wrapped in a one-element iterable.
 */
package com.sap.prd.base.wiring;

import java.util.Collections;

public class PipeProcessorSupport<T> extends ProcessorSupport<T,T> implements PipeProcessor<T> {

	@Override
	protected Iterable<T> process(T obj) throws Exception{
		return Collections.singleton(obj);
	}
}
