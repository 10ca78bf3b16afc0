/*
 * Dispatches each event synchronously to the registered handlers, in registration order, and
 * passes itself as the context. A stack holds one frame per nested dispatch. sendEventDeferred
 * queues an event on the innermost frame. After its handlers return, sendEvent sends that frame's
 * queued events one by one through further sendEvent calls.
 */
package com.sap.prd.base.eventing;

import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class EventContextSupport<C extends EventContext> implements EventContext {
	
	private final List<EventHandler<? super C>> handlers;

	private final Deque<StackFrame> stack;
	
	// Events deferred while an event is being dispatched; sent once that dispatch is done.
	private static class StackFrame {
		
		Deque<Object> eventQueue;
		
		StackFrame(){
			this.eventQueue = new LinkedList<Object>();
		}
	}

	public EventContextSupport() {
		this.handlers = new LinkedList<EventHandler<? super C>>();
		this.stack = new LinkedList<StackFrame>();
	}

	public EventContextSupport(Iterable<EventHandler<? super C>> handlers) {
		this();
		
		for(EventHandler<? super C> h : handlers){
			if(h==null) throw new NullPointerException();
			addEventHandler(h);
		}
	}
	
	public void addEventHandler(EventHandler<? super C> eventHandler) {
		if(eventHandler==null) throw new NullPointerException();
		for(EventHandler<? super C> h : handlers){
			// Handlers are matched by identity, so registering the same instance twice is ignored,
			// but equal distinct instances are both kept.
			if(h==eventHandler) return;
		}
		handlers.add(eventHandler);		
	}

	public void removeEventHandler(EventHandler<? super C> eventHandler) {
		if(eventHandler==null) throw new NullPointerException();
		
		Iterator<?> iter = handlers.iterator();
		while(iter.hasNext()){
			Object o = iter.next();
			if(o==eventHandler) {
				iter.remove();
			}
		}		
	}
	
	protected final Iterable<EventHandler<? super C>> getEventHandlers() {
		return Collections.unmodifiableList(handlers);
	}
	
	@SuppressWarnings("unchecked")
	public final void sendEvent(Object event) throws Exception {
		if(event==null) throw new NullPointerException();
		
		StackFrame frame = new StackFrame();
		stack.push(frame);
		
		try {
			for(EventHandler<? super C> handler : handlers){
				// Unchecked cast: a subclass must itself be a C, or a handler may hit
				// ClassCastException.
				handler.handleEvent(event, (C)this);
			}
		} finally {
			// The frame is popped even if a handler throws, but the exception then skips the drain
			// loop, so that frame's deferred events are never sent.
			stack.pop();
		}
		
		while(!frame.eventQueue.isEmpty()){
			sendEvent(frame.eventQueue.poll());
		}

	}

	public final void sendEventDeferred(Object event) throws Exception {
		
		if(event==null) throw new NullPointerException();
		
		// With no dispatch in progress, a deferred event is sent at once.
		if(stack.isEmpty()){
			sendEvent(event);
		} else {
			stack.peek().eventQueue.add(event);
		}				
	}
	
}
