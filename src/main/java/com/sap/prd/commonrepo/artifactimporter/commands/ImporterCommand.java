package com.sap.prd.commonrepo.artifactimporter.commands;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;

import java.io.File;
import java.util.List;

/**
 * Base of the importer commands: parses the options with JCommander (usage errors end with exit
 * code 1) and reports any failure of the command by its message (exit code 2).
 */
abstract class ImporterCommand<T extends ImporterCommand.StorageOptions> implements CLICommand, Command<T> {

  /**
   * Name of the serialized import mapping in the storage's mapping folder, written by fetch and
   * read by deploy.
   */
  static final String MAPPING_FILE = "import-mapping.properties";

  /**
   * Options both commands take: the storage folder and the Maven repositories.
   */
  static class StorageOptions {
    @Parameter(names = { "-s", "--storage" }, required = true, description = "storage folder")
    File storage;

    @Parameter(names = { "-r", "--repository" }, required = true, description = "Maven repository URL (repeatable)")
    List<String> repositories;
  }

  private final String name;
  private final T options;

  ImporterCommand(String name, T options) {
    this.name = name;
    this.options = options;
  }

  public void run(String[] args) throws Exit {
    // A new parser per call writes directly into the shared options object.
    JCommander commander = JCommander.newBuilder().programName("ArtifactImporter " + name).addObject(options).build();
    try {
      commander.parse(args);
      // check runs only after a successful parse and may fill derived fields, as the deploy
      // command does with its settings.
      check(options);
    } catch (ParameterException ex) {
      StringBuilder usage = new StringBuilder();
      commander.usage(usage);
      System.err.println(ex.getMessage());
      System.err.print(usage);
      throw new Exit(1);
    }
    // Called outside the try, so a ParameterException thrown by execute is reported as a failure
    // with code 2, not as a usage error.
    run(options);
  }

  public void run(T options) throws Exit {
    try {
      execute(options);
    } catch (Exception ex) {
      // Falls back to toString when the message is null, so an exception without a message still
      // shows its type.
      System.err.println("error: " + (ex.getMessage() != null ? ex.getMessage() : ex.toString()));
      throw new Exit(2);
    }
  }

  /**
   * Checks what the annotations cannot express; a ParameterException counts as a usage error.
   */
  protected abstract void check(T options) throws ParameterException;

  protected abstract void execute(T options) throws Exception;

  /**
   * Creates the implementation of a role by class name: the one of a client that embeds the
   * importer when it is on the class path, else the built-in simple file system one.
   */
  static <R> R newEmbedded(String clientClassName, String builtInClassName, Class<R> role) throws Exception {
    Class<?> cls;
    try {
      // Only a missing client class falls back; a missing built-in class or a failing constructor
      // is thrown.
      cls = Class.forName(clientClassName);
    } catch (ClassNotFoundException ex) {
      cls = Class.forName(builtInClassName);
    }
    // The class needs an accessible no-argument constructor; an instance not of the role type
    // fails with ClassCastException.
    return role.cast(cls.getDeclaredConstructor().newInstance());
  }
}
