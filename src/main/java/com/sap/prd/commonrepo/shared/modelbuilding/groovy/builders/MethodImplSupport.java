/*
 * Base for builder tags implemented as Groovy closures. call splits the tag arguments into a
 * value, a named-attribute map and a trailing child closure, then hands them to doCall. The
 * default doCall only runs the child closure with the builder as delegate, so nested tags resolve
 * against the same builder. Subclasses override doCall for their own work and isLeaf to forbid
 * nesting. Checked exceptions from doCall are rethrown unchecked.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders;

import groovy.lang.Closure;
import groovy.util.FactoryBuilderSupport;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.runtime.InvokerHelper;

public abstract class MethodImplSupport<V> extends Closure<V>
{
  private static final long serialVersionUID = 1L;
  
  protected final String name;
  protected final FactoryBuilderSupport builder;
  
  public MethodImplSupport(String name, FactoryBuilderSupport builder)
  {
    super(null); // call() is implemented below with an Object... signature

    if(name == null)
      throw new IllegalArgumentException();
    if(builder == null)
      throw new IllegalArgumentException();
    
    this.name = name;
    this.builder = builder;
  }
  
  /**
   * Leaf tags override this to return true, which makes any child closure an error.
   */
  protected boolean isLeaf() { return false; }
  
  protected V doCall(Object value, Map attributes, Closure childClosure) throws Exception
  {
    processChildren(childClosure);
    
    return null;
  }
  
  protected void processChildren(Closure childClosure)
  {
    if(childClosure != null)
    {
      if(isLeaf())
        throw new RuntimeException("'" + this.name + "' doesn't support nesting.");
      
      // With the builder as delegate, tag names inside the child closure resolve to the builder's
      // factories.
      childClosure.setDelegate(this.builder);
      childClosure.call();
    }
  }
  
  @SuppressWarnings("unchecked")
  public V call(Object... args)
  {
    Object[] parsedArgs = parseBuilderTagArgs(args);

    Object value = parsedArgs[0];
    Map attributes = (Map) parsedArgs[1];
    Closure closure = (Closure) parsedArgs[2];
 
    try
    { return doCall(value, attributes, closure); }
    catch(Exception ex)
    { return (V) throwRuntimeException(ex); }
  }

  // must mimick the closure parser of FactoryBuilderSupport
  // the differences are that child closures are always processed and leaf tags must not use a value that is a closure
  //
  @SuppressWarnings({ "static-method", "unchecked" })
  private Object[] parseBuilderTagArgs(Object[] args)
  {
    List list = InvokerHelper.asList(args);
    
    Map namedArgs = Collections.EMPTY_MAP;
    Closure closure = null;
    
    // Only a LinkedHashMap counts as named arguments, which is what Groovy builds for name: value
    // pairs; for tag('a', 'b', x: 1) { }, Groovy puts [x:1] first, so namedArgs = {x:1}, the
    // closure is split off, and list = ['a', 'b'].
    if(list.size() > 0 && list.get(0) instanceof LinkedHashMap)
    {
      namedArgs = (Map) list.get(0);
      list = list.subList(1, list.size());
    }
    
    if(list.size() > 0 && list.get(list.size()-1) instanceof Closure)
    {
      closure = (Closure) list.get(list.size()-1);
      list = list.subList(0, list.size()-1);
    }
    
    Object arg;
    // No positional argument gives null, one gives that element, and two or more give the list
    // itself, so ['a', 'b'] above becomes the value.
    if(list.size() == 0)
      arg = null;
    else if (list.size() == 1)
      arg = list.get(0);
    else
      arg = list;

    return new Object[]{arg, namedArgs, closure};
  }
}
