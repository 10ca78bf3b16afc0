/*
 * Implements a command-line tool that reads, writes and initialises stored credentials through
 * ProdPassAccess. execute parses the options into CLIOptions, dispatches on the first positional
 * argument to get, set or generateMaster, and turns their integer result into the exit code. Each
 * handler builds a fresh ProdPassAccess from the location options, so the two output streams are
 * the only instance state. A handler returns 1 for a malformed call, which execute answers by
 * printing usage; 0 is success, 2 a reported failure, and 3 an I/O failure while writing the
 * master file.
 */
package com.sap.prd.access.credentials.cli;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.ParameterException;
import com.sap.prd.access.credentials.api.AbstractBasicCredential;
import com.sap.prd.access.credentials.api.BasicCredential;
import com.sap.prd.access.credentials.api.Credential;
import com.sap.prd.access.credentials.api.ProdPassAccess;
import com.sap.prd.access.credentials.api.SSHKeyCredential;
import com.sap.prd.base.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ProdPassAccessCLI {

    private static final String ACTION_GENERATE_MASTER = "generate-master";
    private static final String ACTION_SET = "set";
    private static final String ACTION_GET = "get";

    /**
     * Sentinel that set substitutes for an omitted value; getValueToSet turns it into null, so the
     * field is cleared instead of kept. It is compared by content, so passing this exact text as a
     * value also clears the field.
     */
    private static final String REMOVE_STRING = "REMOVE_THIS_VALUE_FROM_THE_CREDENTIALS_PROPERTIES_FILE";

    /**
     * Default to the process streams; setOut and setErr redirect results and messages, for example
     * to capture them.
     */
    private PrintStream out = System.out;
    private PrintStream err = System.err;

    public void setOut(PrintStream out) {
        this.out = out;
    }

    public void setErr(PrintStream err) {
        this.err = err;
    }

    public int execute(String... args) {
        CLIOptions options = new CLIOptions();

        JCommander commander = new JCommander(options);
        commander.setProgramName("ProdPassAccessCLI");

        try {
            // A parse error such as an unknown option is not reported on its own; only the usage
            // text is printed and 1 is returned.
            commander.parse(args);
        } catch (ParameterException e) {
            return printUsage(commander);
        }
        
        // Checked before the positional arguments, so --version wins even when an action is also
        // given; a failure while reading the version yields 1.
        if(options.version) {
            try {
                out.println(new ProdPassAccess().getVersion());
                return 0;
            } catch (RuntimeException re) {
                re.printStackTrace(err);
                return 1;
            }
        }

        if (options.args.size() == 0) {
            return printUsage(commander);
        }

        String action = options.args.get(0);
        // The comparison is case-sensitive, so "GET" or any other word shows usage.
        if (!action.equals(ACTION_GET) && !action.equals(ACTION_SET) && !action.equals(ACTION_GENERATE_MASTER)) {
            return printUsage(commander);
        }

        try {
            int exitCode = 1;

            if (action.equals(ACTION_GET)) {
                exitCode = get(options);
            }

            if (action.equals(ACTION_SET)) {
                exitCode = set(options);
            }

            if (action.equals(ACTION_GENERATE_MASTER)) {
                exitCode = generateMaster(options);
            }

            // Handlers signal a malformed call with 1, so every other code is returned as is,
            // while 1 falls through to the usage text, which again yields 1.
            if (exitCode != 1) {
                return exitCode;
            }

            return printUsage(commander);

        } catch (Exception e) {
            // Handler exceptions, including the IllegalArgumentException for a half-given file
            // pair, print only their message and map to exit code 2.
            err.println(e.getMessage());
            return 2;
        }

    }

    /**
     * Uses a random UUID as the password when the operand is "auto" in any case; otherwise the
     * password is read twice at the console without echo. A mismatch returns 2 before anything is
     * written, and an IOException from createMasterFile returns 3.
     */
    private int generateMaster(CLIOptions options) {
        // Built before any prompt, so a half-given file pair fails before the user types a
        // password.
        ProdPassAccess prodPassAccess = getProdPassAccessInstance(options);

        String password;
        if (options.args.size() > 1 && options.args.get(1).equalsIgnoreCase("auto")) {
            password = UUID.randomUUID().toString();
        } else {
            password = new String(System.console().readPassword("Enter the master password: "));
            String passwordRepeat = new String(System.console().readPassword("Enter the master password again: "));

            if (!password.equals(passwordRepeat)) {
                err.println("Entered passwords are not equal");
                return 2;
            }
        }

        try {
            prodPassAccess.createMasterFile(password);
            return 0;
        } catch (IOException e) {
            e.printStackTrace(err);
            return 3;
        }
    }

    /**
     * Expects exactly action, purpose and field: "get build password" gives [get, build,
     * password]. user and password are read from the credential's AbstractBasicCredential view,
     * and a null view or value returns 2. The four SSH field names go to getSSHKeyCredentialData,
     * and any other field returns 1.
     */
    private int get(CLIOptions options) throws IOException {
        if (options.args.size() != 3) {
            // No valid call: Make sure that printUsage is called.
            return 1;
        }

        String purpose = options.args.get(1);
        String field = options.args.get(2);

        if (field.equals("user")) {

            AbstractBasicCredential c = AbstractBasicCredential.get(getCredential(options, purpose));
            if (c == null || c.getUser() == null) {
                err.println("No user defined for purpose \"" + purpose + "\".");
                return 2;
            }

            out.println(c.getUser());
            return 0;
        }

        if (field.equals("password")) {
            AbstractBasicCredential c = AbstractBasicCredential.get(getCredential(options, purpose));
            if (c == null || c.getPassword() == null) {
                err.println("No password defined for purpose \"" + purpose + "\".");
                return 2;
            }
            out.println(c.getPassword());
            return 0;
        }

        // SSH key data: either the path or the content of the private or public key file.
        List<String> sshData = Arrays.asList("ssh_privatekey_content",
                "ssh_publickey_content",
                "ssh_publickey_file",
                "ssh_privatekey_file");

        if (sshData.contains(field)) {
            return getSSHKeyCredentialData(options, purpose, field);
        }

        // No valid call: Make sure that printUsage is called.
        return 1;

    }

    /**
     * The _content fields hand the key file to IOUtils.toStream together with out, and the _file
     * fields print its absolute path. A key counts only if its getter returns non-null and the
     * file is an existing regular file; otherwise the message names the purpose and 2 is returned.
     */
    private int getSSHKeyCredentialData(CLIOptions options, String purpose, String field) throws IOException {
        SSHKeyCredential c = SSHKeyCredential.get(getCredential(options, purpose));
        if (c == null) {
            err.println("No SSHKeyCredential found for purpose \"" + purpose + "\".");
            return 2;
        }

        if (field.equals("ssh_privatekey_content")) {
            File file = c.getPrivateKeyFile();
            if (file == null || !file.isFile()) {
                err.println("Could not get private key file for purpose \"" + purpose + "\".");
                return 2;
            }
            IOUtils.toStream(out, file);
            return 0;
        } else if (field.equals("ssh_publickey_content")) {
            File file = c.getPublicKeyFile();
            if (file == null || !file.isFile()) {
                err.println("Could not get public key file for purpose \"" + purpose + "\".");
                return 2;
            }
            IOUtils.toStream(out, file);
            return 0;
        } else if (field.equals("ssh_privatekey_file")) {
            File file = c.getPrivateKeyFile();
            if (file == null || !file.isFile()) {
                err.println("Could not get private key file for purpose \"" + purpose + "\".");
                return 2;
            }
            out.println(file.getAbsolutePath());
            return 0;
        } else if (field.equals("ssh_publickey_file")) {
            File file = c.getPublicKeyFile();
            if (file == null || !file.isFile()) {
                err.println("Could not get public key file for purpose \"" + purpose + "\".");
                return 2;
            }
            out.println(file.getAbsolutePath());
            return 0;
        }
        // No valid call: Make sure that printUsage is called.
        return 1;
    }

    /**
     * Needs action, purpose and field; value operands are optional, and each missing one becomes
     * REMOVE_STRING, so leaving it out clears that field. Fewer than three arguments prints the
     * count and returns 1, which also shows usage.
     */
    private int set(CLIOptions options) throws IOException {
        if (options.args.size() < 3) {
            err.println("Illegal number of arguments: " + options.args.size());
            return 1;
        }

        String purpose = options.args.get(1);
        String field = options.args.get(2);

        // user
        if (field.equals("user")) {
            String user = options.args.size() >= 4 ? options.args.get(3) : REMOVE_STRING;
            // null for the other field keeps its stored value, so "set build user alice" leaves
            // the existing password unchanged.
            setUserPassword(options, purpose, user, null);
            return 0;
        }

        // password
        if (field.equals("password")) {
            String password = options.args.size() >= 4 ? options.args.get(3) : REMOVE_STRING;
            setUserPassword(options, purpose, null, password);
            return 0;
        }

        // user and password
        if (field.equals("userpassword")) {

            // Example: "set build userpassword alice" has four arguments, so user becomes "alice"
            // and password becomes REMOVE_STRING, which clears the stored password.
            String user = options.args.size() >= 4 ? options.args.get(3) : REMOVE_STRING;
            String password = options.args.size() >= 5 ? options.args.get(4) : REMOVE_STRING;

            setUserPassword(options, purpose, user, password);

            return 0;
        }

        // No valid call: Make sure that printUsage is called.
        return 1;
    }

    /**
     * Read-modify-write of one purpose: the current credential is loaded, each field is merged
     * through getValueToSet, and a new credential is written back through setCredential.
     */
    private void setUserPassword(CLIOptions options, String purpose, String user, String password) throws IOException {
        // tryGetCredential turns any failure into null, so a purpose that cannot be read starts
        // from empty values instead of aborting the set.
        AbstractBasicCredential abc = AbstractBasicCredential.get(tryGetCredential(options, purpose));

        String newPassword = getValueToSet(abc == null ? null : abc.getPassword(), password);
        String newUser = getValueToSet(abc == null ? null : abc.getUser(), user);

        // If the stored credential has an SSHKeyCredential view, its key file names and files are
        // carried over, so changing user or password keeps the keys; otherwise a plain
        // BasicCredential is written.
        SSHKeyCredential sc = SSHKeyCredential.get(abc);
        if (sc != null) {
            SSHKeyCredential scNew = new SSHKeyCredential(sc.getPublicKeyFileName(), sc.getPublicKeyFile(),
                    sc.getPrivateKeyFileName(),
                    sc.getPrivateKeyFile(), newPassword, newUser);
            setCredential(options, purpose, scNew);
        } else {
            BasicCredential bcNew = new BasicCredential(newUser, newPassword);
            setCredential(options, purpose, bcNew);
        }
    }

    /**
     * REMOVE_STRING gives null, null keeps currentValue, and anything else replaces it; with
     * current "bob", new null gives "bob" and new "alice" gives "alice".
     */
    private String getValueToSet(String currentValue, String newValue) {
        if (REMOVE_STRING.equals(newValue)) {
            return null;
        } else if (newValue == null) {
            return currentValue;
        } else {
            return newValue;
        }
    }

    private Credential tryGetCredential(CLIOptions options, String purpose) {
        try {
            return getCredential(options, purpose);
        } catch (Exception ex) {
            return null;
        }
    }

    private Credential getCredential(CLIOptions options, String purpose) throws IOException {
        ProdPassAccess access = getProdPassAccessInstance(options);
        return access.getCredential(purpose);
    }

    private void setCredential(CLIOptions options, String purpose, Credential credential) throws IOException {
        ProdPassAccess access = getProdPassAccessInstance(options);
        access.setCredential(purpose, credential);
    }

    /**
     * --credentials-root takes precedence over the two file options. Otherwise both files must be
     * given or neither, and neither uses the no-argument constructor. Exactly one file throws
     * IllegalArgumentException, which execute reports with exit code 2.
     */
    private ProdPassAccess getProdPassAccessInstance(CLIOptions options) {
        File credentialsRoot = toFileOrNull(options.credentialsRoot);
        File masterFile = toFileOrNull(options.masterFile);
        File credentialFile = toFileOrNull(options.credentialsFile);

        if (credentialsRoot != null) {
            return new ProdPassAccess(credentialsRoot);
        }
        
        if (masterFile != null && credentialFile != null) {
            return new ProdPassAccess(masterFile, credentialFile);
        }
        
        if (masterFile == null && credentialFile == null) {
            return new ProdPassAccess();
        }
        
        throw new IllegalArgumentException("Both, master and credential file must either be set or not set");
        
    }

    private File toFileOrNull(String path) {
        return path == null ? null : new File(path);
    }

    /**
     * Appends fixed examples after JCommander's generated option list and prints everything to
     * out, not err; it returns 1 in every case, so callers pass its result on as the exit code.
     */
    private int printUsage(JCommander commander) {
        StringBuilder s = new StringBuilder();
        commander.usage(s);

        s.append("\nExamples:\n\n");

        s.append("Get credential for purpose:\n");
        s.append("    ... [--credentials-root <folder> | [--credentials-file < file>] [--master-file < file>]] get <purpose> user\n");
        s.append("    ... [--credentials-root <folder> | [--credentials-file < file>] [--master-file < file>]]  get <purpose> password\n");
        s.append("\n");
        s.append("    ... [--credentials-root <folder> | [--credentials-file < file>] [--master-file < file>]]  get <purpose> ssh_publickey_file\n");
        s.append("    ... [--credentials-root <folder> | [--credentials-file < file>] [--master-file < file>]]  get <purpose> ssh_privatekey_file\n");
        s.append("    ... [--credentials-root <folder> | [--credentials-file < file>] [--master-file < file>]]  get <purpose> ssh_publickey_content\n");
        s.append("    ... [--credentials-root <folder> | [--credentials-file < file>] [--master-file < file>]]  get <purpose> ssh_privatekey_content\n");

        s.append("\nSet credential for purpose:\n");
        s.append("    ... [--credentials-root <folder> | [--credentials-file < file>] [--master-file < file>]] set <purpose> user <new-value>\n");
        s.append("    ... [--credentials-root <folder> | [--credentials-file < file>] [--master-file < file>]] set <purpose> password <new-value>\n");
        s.append("    ... [--credentials-root <folder> | [--credentials-file < file>] [--master-file < file>]] set <purpose> userpassword <new-user-value> <new-password-value>\n");

        s.append("\nInitialize master.xml file:\n");
        s.append("    ... [--credentials-root <folder>] generate-master [auto]\n");

        out.println(s);

        return 1;
    }

    /**
     * Exits with the code from execute; an exception escaping it is printed to System.err and the
     * exit code is 1.
     */
    public static void main(String... args) {
        try {
            System.exit(new ProdPassAccessCLI().execute(args));
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

}
