/*
 * Holds a set of components, initializes and disposes them together, and connects outputs to
 * inputs through intermediate components it creates itself. Each wired output gets one ForkWire,
 * each target input one CollectorWire, and each distinct output–input pair one pass-through
 * PipeProcessorSupport, all added here so they are initialized with the rest. Data flows output,
 * fork, pipe, collector, input; finish notifications follow the same path, and the collector
 * forwards its finish only after all its pipes have finished. All adding and wiring must happen
 * while the backplane is NEW, before init.
 */
package com.sap.prd.base.wiring;

import java.util.IdentityHashMap;
import java.util.Map;

public class DefaultBackplane extends ComponentSupport implements Backplane {

    /**
     * Identity-keyed, so equals overrides of components, outputs or inputs never merge entries.
     */
    private Map<Component,Void> components = new IdentityHashMap<Component,Void>();
    private Map<Output<?>,ForkWire<?>> outwires = new IdentityHashMap<Output<?>,ForkWire<?>>();
    private Map<Input<?>,CollectorWire<?>> inpwires = new IdentityHashMap<Input<?>,CollectorWire<?>>();
    private ConnectionSet connections = new ConnectionSet();

    @Override
    public <T extends Component> T add(T comp) {
        if(comp==null) throw new NullPointerException();
        expectComponentState(ComponentState.NEW);
        components.put(comp, null);
        return comp;
    }

    @Override
    public boolean hasComponent(Component component) {
        if (component == null) throw new NullPointerException();
        return components.containsKey(component);
    }

    @Override
    protected void doInit() throws Exception {
        // Components are initialized in the map's iteration order, which an IdentityHashMap does
        // not define; a failing init stops the loop and, through ComponentSupport.init, disposes
        // the backplane and with it every added component.
        for (Component comp: components.keySet()) {
            comp.init();
        }
    }
    
    @Override
    protected void doDispose() {
        // Each component is disposed even if an earlier one throws.
        for (Component comp: components.keySet()) {
            try {
                comp.dispose();
            }
            catch (Exception ex) {
                // $JL-EXC$ must dispose all components, don't care about errors
            }
        }
    }

    @Override
    public <T> OutputWiring<T> wire(Output<T> output) {
        if(output==null) throw new NullPointerException();
        if(!hasComponent(output.getComponent()))
            throw new IllegalArgumentException(String.format("cannot wire component that does not belong to this backplane: %s", output.getComponent().toString()));
        return new OutputWiringImpl<T>(output);
    }

    @Override
    public <T> OutputWiring<T> wire(Source<T> source) {
        return wire(source.getOutput());
    }

    
    private class OutputWiringImpl<T> implements OutputWiring<T>
    {
        private final Output<T> output;
        private final ForkWire<T> outwire;
        
        OutputWiringImpl(Output<T> output) {
            if (output == null) throw new NullPointerException(); 
            this.output = output;
            // Reuses the fork if this output was wired before, so repeated wire calls share one
            // fork. Pointing the output at the fork goes through setReceivingInput, which for an
            // OutputSupport requires its component to be NEW.
            ForkWire<T> wire = (ForkWire<T>)outwires.get(output);
            if (wire == null) {
                wire = add(new ForkWire<T>());
                outwires.put(output, wire);
            }
            output.setReceivingInput(wire);
            this.outwire = wire; 
        }
        
        @Override
        public Output<T> getOutput() {
            return output;
        }

        @Override
        public OutputWiring<T> to(Input<? super T> input) {
            if (input == null) throw new NullPointerException();
            if (!hasComponent(input.getComponent()))
                throw new IllegalArgumentException(String.format("cannot wire to input of a component that does not belong to this backplane: %s", input.getComponent().toString()));
            expectComponentState(ComponentState.NEW);
            CollectorWire<T> inpwire = (CollectorWire<T>)inpwires.get(input);
            if (inpwire == null) {
                inpwire = add(new CollectorWire<T>());
                inpwires.put(input, inpwire);
                // A new collector becomes the sole receiver for the target input; later
                // connections to the same input only add collector inputs.
                inpwire.getOutput().setReceivingInput(input);
            }
            
            // Example: wiring output A to inputs X and Y gives one fork with two pipes, A–X and
            // A–Y; wiring the same pair again finds the existing pipe and the fork check skips it.
            PipeProcessor<T> connection = connections.get(output, input);
            if (!outwire.isWiredTo(connection.getInput())) {
                outwire.wireTo(connection.getInput());
                inpwire.wireFrom(connection.getOutput());
            }
            return this;
        }

        @Override
        public OutputWiring<T> to(Sink<? super T> sink) {
            return to(sink.getInput());
        }
        
    }

    private class ConnectionSet
    {
        IdentityHashMap<Output<?>, IdentityHashMap<Input<?>, PipeProcessor<?>>> outputs = new IdentityHashMap<Output<?>, IdentityHashMap<Input<?>,PipeProcessor<?>>>();
        
        /**
         * Returns the pipe for this output–input pair, creating and adding one on first use.
         */
        public <T> PipeProcessor<T> get(Output<T> out, Input<? super T> inp) {
            IdentityHashMap<Input<?>, PipeProcessor<?>> inputs = outputs.get(out);
            if (inputs == null) {
                inputs = new IdentityHashMap<Input<?>, PipeProcessor<?>>();
                outputs.put(out, inputs);
            }
            @SuppressWarnings("unchecked")
            PipeProcessor<T> pipe = (PipeProcessor<T>)inputs.get(inp);
            if (pipe == null) {
                pipe = add(new PipeProcessorSupport<T>());
                inputs.put(inp, pipe);
            }
            return pipe;
        }
    }
    
}
