/*
 * Command-line entry that lists stored credentials or writes a user/password credential under one
 * key. Leading dash arguments are parsed first, and each option letter consumes the next argument
 * as its value (-u user, -p password, -d folder); the remaining arguments are keys. Without -u or
 * -p, every key is printed; with either, exactly one key is allowed, and a part not given is taken
 * from the existing basic credential before storing.
 */
package com.sap.prd.base.context.credentials.tools;

import com.sap.prd.access.credentials.api.BasicCredential;
import com.sap.prd.access.credentials.api.Credential;
import com.sap.prd.base.context.Context;
import com.sap.prd.base.context.credentials.CredentialAccess;

import java.io.File;
import java.io.IOException;

/**
 * Credential tool which supports the insert and list of credentials
 */
public class CredentialTool {

  /**
   * Prints the formatted message to standard error and ends the process with status 1, so code
   * after a call is not reached.
   */
  public static void Error(String fmt, Object ... args) {
    System.err.println("*** Error: " + String.format(fmt, args));
    System.exit(1);
    return;
  }
  
  public static void main(String ... args) {
    int arg = 0;
    String user = null;
    String password = null;
    String folder = null;
    while (arg < args.length && args[arg].startsWith("-")) {
      // Letters can be grouped, e.g. -up alice secret gives alice to u and secret to p, because
      // arg already points past the option argument when each letter is read.
      for (char opt : args[arg++].substring(1).toCharArray()) {
        switch (opt) {
        case 'u':
          if (arg >= args.length) {
            Error("user missing");
          }
          user = args[arg++];
          break;
        case 'p':
          if (arg >= args.length) {
            Error("password missing");
          }
          password = args[arg++];
          break;
        case 'd':
          if (arg >= args.length) {
            Error("folder missing");
          }
          folder = args[arg++];
          break;
        default:
          Error("illegal option '" + opt + "'");

        }
      }
    }
    CredentialAccess access = CredentialAccess.get(Context.create());
    if (folder != null) {
      access.setupProdPassAccess(new File(folder));
    }
    if (arg >= args.length) {
      Error("key missing");
    }
    if (user == null && password == null) {
      // list credentials
      while (arg < args.length) {
        String key = args[arg++];
        Credential c = access.getCredential(key);
        if (c == null) {
          System.out.println("  key " + key +  " not found");
        } else {
          System.out.println("key: " + key);
          if (BasicCredential.canAccess(c)) {
            System.out.println("  user: " + BasicCredential.get(c).getUser());
            System.out.println("  password: " + BasicCredential.get(c).getPassword());
          } else {
            System.out.println("  is no basic credential");
          }
        }
      }
    } else {
      // overwrite or change credentials
      if (args.length - arg == 1) {
        String key = args[arg++];
        Credential c = access.getCredential(key);
        // If the key holds no basic credential, any value not given on the command line stays null
        // when stored.
        if (BasicCredential.canAccess(c)) {
          if (user == null) {
            user = BasicCredential.get(c).getUser();
          }
          if (password == null) {
            password = BasicCredential.get(c).getPassword();
          }
        }
        try {
          access.setProdPassCredential(key, user, password);
        } catch (IOException e) {
          Error(e.toString());
        }
      } else {
        Error("only one key possible");
      }
    }
  }

}
