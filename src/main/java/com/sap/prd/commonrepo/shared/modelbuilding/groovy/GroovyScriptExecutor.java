/*
 * Loads a Groovy script file as UTF-8 text and evaluates it in a GroovyShell built on the caller's
 * Binding, returning the script's result. Each execute call builds a fresh ScriptExecution that
 * reads and then runs, so no script text survives between calls. Read failures and evaluation
 * failures are both rethrown as checked Exceptions that name the script path.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy;

import com.sap.prd.base.io.IOUtils;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public class GroovyScriptExecutor
{
  public Object execute(File scriptFile, Binding binding) throws Exception
  { return new ScriptExecution(scriptFile, binding).execute(); }
  
  /**
   * Holds one run's inputs; scriptText is filled by readScriptFromFile and must be set before
   * runScript reads it, which execute ensures by calling them in that order.
   */
  private class ScriptExecution
  {
    private final File scriptFile;
    private final Binding binding;

    private String scriptText;
    
    public ScriptExecution(File scriptFile, Binding binding)
    {
      if(scriptFile == null)
        throw new NullPointerException();
      if(binding == null)
        throw new NullPointerException();      
    
      this.scriptFile = scriptFile;
      this.binding = binding;
    }
    
    public Object execute() throws Exception
    {
      readScriptFromFile();
      return runScript();
    }
    
    private void readScriptFromFile() throws Exception
    {
      try
      {
        scriptText = IOUtils.toString(scriptFile, Charset.forName("UTF-8"));
        
        // skip a leading Unicode BOM character
        if(scriptText.startsWith("\ufeff"))
          scriptText = scriptText.substring(1);
      }
      catch(IOException ex)
      { throw new Exception(String.format("error loading script '%s': %s", scriptFile.getPath(), ex.getMessage()), ex); }      
    }
    
    private Object runScript() throws Exception
    {
      GroovyShell groovyShell = new GroovyShell(this.binding);
      try
      { return groovyShell.evaluate(scriptText, scriptFile.getAbsolutePath()); }
      catch(Exception ex)
      { throw new Exception(String.format("error executing Groovy script '%s': %s", scriptFile.getAbsolutePath(), ex.getMessage()), ex); }      
    }
  }
}
