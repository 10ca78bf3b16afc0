/*
 * Holds the command-line options that JCommander fills in while parsing; a named option keeps its
 * default (null or false) unless it is given on the command line.
 */
package com.sap.prd.access.credentials.cli;

import com.beust.jcommander.Parameter;

import java.util.ArrayList;
import java.util.List;

public class CLIOptions {
    
    @Parameter(
            names="--master-file",
            description="The path to the file containing the master password (like Maven's settings-security.xml).")
    public String masterFile = null;

    @Parameter(
            names="--credentials-file",
            description="The path to the file containing the credentials and purposes (properties file)")
    public String credentialsFile = null;

    @Parameter(
            names="--credentials-root",
            description="The path to the folder containing the credential files (master.xml, credentials.properties,...)")
    public String credentialsRoot = null;

    @Parameter(
            names="--version",
            description="Print version")
    public boolean version = false;

    @Parameter()
    public List<String> args = new ArrayList<String>();

}
