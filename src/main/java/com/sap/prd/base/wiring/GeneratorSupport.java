/*
 * Runs doRun once INITIALIZED, then finishes so the downstream input is notified; a failing doRun
 * disposes instead.
 */
package com.sap.prd.base.wiring;

public class GeneratorSupport<T> extends SourceSupport<T> implements Generator<T> {

	@Override
	public final void run() throws Exception {
		expectComponentState(ComponentState.INITIALIZED);
		try{
			doRun();
		}catch(Exception ex){
			dispose();
			throw ex;
		}
		finish();
	}
	
	protected void doRun() throws Exception{
		// do nothing by default
	}

}
