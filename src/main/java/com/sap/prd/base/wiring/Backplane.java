package com.sap.prd.base.wiring;

/**
 * A backplane handles the creation and finalization of components and is used
 * as a sort of container and factory for components.
 * Components can be wired to other components via the backplane, which
 * creates Pipes that inject behavior or intermediate components between
 * the two components in order to fix their lifecycles.
 * 
 * 
 */
public interface Backplane extends Component
{
    <T extends Component> T add(T comp);
    
    /**
     * Identity check: true only if this exact instance was passed to add.
     */
    boolean hasComponent(Component component);
    
    <T> OutputWiring<T> wire(Output<T> output);
    
    <T> OutputWiring<T> wire(Source<T> source);
    
    public interface OutputWiring<T>
    {
        Output<T> getOutput();
        
        /**
         * Inputs of one component fed by several outputs share one collector, so each input sees a
         * single finish after all of its feeders finish.
         */
        OutputWiring<T> to(Input<? super T> input);
        
        OutputWiring<T> to(Sink<? super T> sink);
    }
}
