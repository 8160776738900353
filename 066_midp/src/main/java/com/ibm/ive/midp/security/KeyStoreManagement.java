/*
 * Builds argument arrays for the keytool and jadsigner programs found in the bin folder of the
 * configured IVE directory, runs each as a child process and scans what it prints for a localized
 * error marker, showing any matching line in an error dialog. Each public operation calls one
 * private generate method, whose env() calls record passwords in fPasswords, and then
 * runMIDPSecurityCmd, which moves those entries into the new process's environment and empties the
 * map. The generate call and the run must therefore happen in that order, with no other command
 * built in between. openKeyStore returns the aliases it parses from the listing, and the other
 * operations return whether no error line was seen. The process exit status is never consulted.
 */
package com.ibm.ive.midp.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Generate Java keytool commands for the MIDP security management dialog
 *
 */
public class KeyStoreManagement
{
    private String fAlias;
    private String fDname;
    private String fValidity;
    private String fStoreType;
    private String fKeyStore;
    private String fProvider;

    public static final String COMMA_AND_SPACE = ", ";
    /**
     * Double quote character.
     */
    public static final String QUOTE = "\"";
    /**
     * The passwords of the next command, handed to it in its environment rather than its arguments.
     */
    private Map fPasswords = new HashMap();

    // Keep a password for the next command; returns the name of its environment variable.
    private String env(String name, String password)
    {
        // HashMap.put replaces any earlier value under the same name, so a second STOREPASS before
        // a run keeps only the last one. The returned name is what the -xxx:env option refers to,
        // so the argument array and the environment stay paired. A null password is stored here,
        // but ProcessBuilder's environment map rejects null values with NullPointerException,
        // which runMIDPSecurityCmd does not catch.
        fPasswords.put(name, password);
        return name;
    }

    public final String getIveDir()
    {
        // A null from getDefaultIveDir() gives a null string. In that case the dialog opens and
        // null is still returned.
        String iveDir = J9Launching.getDefaultIveDir() == null ? null : J9Launching.getDefaultIveDir().toString();
        // The dialog needs an active workbench window to supply its shell.
        if (iveDir == null) {
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    Messages.getString("KeyStoreManagement.Error_1"), //$NON-NLS-1$
                    Messages.getString("KeyStoreManagement.No_J9_VM_configured._Please_configure_a_J9_VM_before_using_the_Security_Management_for_MIDP_Applications_dialog._2") //$NON-NLS-1$
            );
        }
        return iveDir;
    }

    /**
     * Each call looks up the IVE directory again, so a missing VM opens the error dialog once per
     * location built.
     */
    public final String getKeytoolLocation()
    {
        StringBuffer buffer = new StringBuffer();
        // StringBuffer.append(null) writes the text "null", so with no VM configured the path
        // becomes null/bin/keytool, and running it fails in runMIDPSecurityCmd.
        buffer.append(getIveDir())
            .append(File.separator)
            .append("bin")
            .append(File.separator)
            .append("keytool");
        return buffer.toString();
    }

    public final String getJadSignerLocation()
    {
        StringBuffer buffer = new StringBuffer();
        // Built the same way as the keytool path, with the same "null" prefix when no IVE
        // directory is found.
        buffer.append(getIveDir())
            .append(File.separator)
            .append("bin")
            .append(File.separator)
            .append("jadsigner");
        return buffer.toString();
    }

    private static String getConsoleEncoding()
    {
        // The -J prefix hands the option to the JVM running the tool, so its console encoding
        // matches this JVM's file.encoding. If that property is unset, the value is the text
        // "null".
        return new StringBuffer("-J-Dconsole.encoding=")
            .append(System.getProperty("file.encoding"))
            .toString();
    }

    // Generate list keytool command args.
    private String[] generateOpenKeyStoreCmd(String storeType, String keyStore, String storePasswd)
    {
        // STOREPASS is recorded through env(), so the array holds only the variable name after
        // -storepass:env and never the password.
        String openKeyStoreCmdArgs[] = {getKeytoolLocation(), getConsoleEncoding(), "-list",
                                      "-storetype", storeType, "-keystore", keyStore, "-storepass:env",
                                      env("STOREPASS", storePasswd)};
        return openKeyStoreCmdArgs;
    }

    // Generate storepasswd keytool command args.
    private String[] generateChangeStorePasswordCmd(String newStorePass,
                                                    String storeType,
                                                    String keyStore,
                                                    String storePasswd)
    {
        // The old and new passwords go under two different variable names, NEWSTOREPASS and
        // STOREPASS, so one env() entry does not overwrite the other.
        String changeStorePasswordCmdArgs[] = {getKeytoolLocation(), getConsoleEncoding(), "-storepasswd",
                                      "-new:env", env("NEWSTOREPASS", newStorePass), "-storetype", storeType,
                                      "-keystore", keyStore, "-storepass:env", env("STOREPASS", storePasswd)};
        return changeStorePasswordCmdArgs;
    }

    // Generate dname arg for generateNewKey() keytool cmd.
    public String generateDname(String commonName,
                                String orgUnit,
                                String orgName,
                                String localityName,
                                String stateName,
                                String country)
    {
        // The value has no surrounding quotes, because exec passes arguments without a shell. An
        // example result is CN=a, OU=b, O=c, L=d, S=e, C=f. Field values are not
        // escaped, so a comma inside one adds an extra RDN.
        String Dname = new StringBuffer()
            .append("CN=")
            .append(commonName)
            .append(COMMA_AND_SPACE)
            .append("OU=")
            .append(orgUnit)
            .append(COMMA_AND_SPACE)
            .append("O=")
            .append(orgName)
            .append(COMMA_AND_SPACE)
            .append("L=")
            .append(localityName)
            .append(COMMA_AND_SPACE)
            .append("S=")
            .append(stateName)
            .append(COMMA_AND_SPACE)
            .append("C=")
            .append(country)
            .toString();
        // A null argument is appended as the text "null". For example, orgUnit null gives OU=null
        // in the name.
        return Dname;
    }

    // Generate genkey keytool command args.
    private String[] generateNewKeyCmd(String alias,
                                       String dname,
                                       String keyPass,
                                       String storeType,
                                       String keyAlg,
                                       String sigAlg,
                                       String keyStore,
                                       String storePasswd, String validity)
    {
        // The key password and store password are passed in the command's environment, where
        // other local users cannot see them.
        String newKeyCmdArgs[] = {getKeytoolLocation(), getConsoleEncoding(), "-genkey", "-alias", alias, "-dname",
                                  dname, "-keypass:env", env("KEYPASS", keyPass), "-storetype", storeType,
                                  "-keyalg", keyAlg, "-sigalg", sigAlg, "-keystore", keyStore, "-storepass:env", env("STOREPASS", storePasswd), "-validity", validity};
        return newKeyCmdArgs;
    }

    // Generate delete keytool command args.
    private String[] generateDeleteKeyCmd(String alias,
                                          String storeType,
                                          String keyStore,
                                          String storePasswd)
    {
        // Only STOREPASS is recorded, because deleting an entry needs no key password.
        String deleteKeyCmdArgs[] = {getKeytoolLocation(), getConsoleEncoding(), "-delete",
                                     "-alias", alias, "-storetype", storeType, "-keystore", keyStore,
                                     "-storepass:env", env("STOREPASS", storePasswd)};
        return deleteKeyCmdArgs;
    }

    // Generate -export keytool command args.
    private String[] generateGenerateCSRCmd(String alias,
                                            String certFile,
                                            String storeType,
                                            String keyStore,
                                            String storePasswd)
    {
        // This runs keytool -export, which writes the alias's certificate to certFile. The file is
        // produced by the export command.
        String generateCSRCmdArgs[] = {getKeytoolLocation(), getConsoleEncoding(), "-export",
                                      "-alias", alias, "-file", certFile, "-storetype", storeType,
                                      "-keystore", keyStore, "-storepass:env", env("STOREPASS", storePasswd)};
        return generateCSRCmdArgs;
    }

    // Generate -import keytool command args.
    private String[] generateImportSignedCertCmd(String alias,
                                                 String keyPass,
                                                 String certFile,
                                                 String storeType,
                                                 String keyStore,
                                                 String storePasswd)
    {
        // -noprompt stops keytool from asking whether to trust the certificate. Such a question
        // would wait on input that nothing writes to this process.
        String importSignedCertCmdArgs[] = {getKeytoolLocation(), getConsoleEncoding(), "-import",
                                            "-noprompt", "-alias", alias, "-keypass:env", env("KEYPASS", keyPass),
                                            "-file", certFile, "-storetype", storeType,
                                            "-keystore", keyStore,  "-storepass:env", env("STOREPASS", storePasswd)};
        return importSignedCertCmdArgs;
    }

    // Generate jadsigner -sign command args.
    private String[] generateSignMIDPApplicationCmd(String keyStore,
                                                    String storePass,
                                                    String alias,
                                                    String keyPass,
                                                    String jadFile)
    {
        // Built without env(), so the store and key passwords are placed directly after -storepass
        // and -keypass.
        String signMIDPApplicationCmdArgs[] = {getJadSignerLocation(), getConsoleEncoding(), "-sign",
                "-keystore", keyStore, "-storepass", storePass,
                "-alias", alias, "-keypass", keyPass, "-jad", jadFile};
        return signMIDPApplicationCmdArgs;
    }

    // Get the aliases that are in a keystore.
    public String[] openKeyStore(String storeType, String keyStore, String storePass)
    {
        // Building the arguments records STOREPASS in fPasswords, and the run that follows
        // consumes it.
        String[] cmdArgs = generateOpenKeyStoreCmd(storeType, keyStore, storePass);
        // When the command cannot be started, p is null and null is returned.
        Process p = runMIDPSecurityCmd(cmdArgs);
        if (p == null)
            return null;

        // Only standard output is read here. The error stream is not read.
        BufferedReader cmdOutputStream = new BufferedReader(new
                InputStreamReader(p.getInputStream()));

        ArrayList aliases = new ArrayList();

        try
        {
            String cmdOutput;
            // The marker test lowercases both sides, so it matches regardless of case. At the
            // first error line the dialog opens and null is returned at once, discarding any
            // aliases already gathered.
            while ((cmdOutput = cmdOutputStream.readLine()) != null){
                // if there is any error report it and return
                if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1").toLowerCase()) >= 0) { //$NON-NLS-1$
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.getString("KeyStoreManagement.Error_1"), //$NON-NLS-1$
                            cmdOutput
                    );
                    return null;
                }
                // Only lines containing a comma count as entry lines. The alias is the text before
                // the first '.' or ','. For example, "mykey, PrivateKeyEntry," gives "mykey",
                // while "my.key, PrivateKeyEntry," gives only "my".
                if (cmdOutput.indexOf(",") >= 0) {
                    StringTokenizer strtok = new StringTokenizer(cmdOutput, ".,");
                    aliases.add(strtok.nextToken());
                }
            }
        }
        catch (IOException ee)
        {
            // After a read failure the aliases gathered so far are still returned, so a partial
            // list is possible. An empty listing yields an empty array rather than null.
            ee.printStackTrace();
        }
        return (String[]) aliases.toArray(new String[aliases.size()]);
    }

    // storepasswd
    public boolean changeStorePassword(String newStorePass,
                                       String storeType,
                                       String keyStore,
                                       String storePass)
    {
        // Success starts true and only an error line clears it, so a command that prints nothing
        // counts as successful.
        boolean cmdSuccessful = true;
        String[] cmdArgs = generateChangeStorePasswordCmd(newStorePass, storeType, keyStore, storePass);
        Process p = runMIDPSecurityCmd(cmdArgs);
        if (p == null)
            return false;

        BufferedReader cmdOutputStream = new BufferedReader(new
                InputStreamReader(p.getInputStream()));

        try
        {
            String cmdOutput;
            // Reading continues after an error line, so several error lines open several dialogs
            // in turn. Reaching end of stream waits for the tool to close its output.
            while ((cmdOutput = cmdOutputStream.readLine()) != null) {
                // if there is any error report it
                if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1").toLowerCase()) >= 0) { //$NON-NLS-1$
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.getString("KeyStoreManagement.Error_1"), //$NON-NLS-1$
                            cmdOutput
                    );
                    cmdSuccessful = false;
                }
            }
            return cmdSuccessful;
        }
        catch (IOException ee)
        {
            ee.printStackTrace();
        }
        // Reached only after an IOException, returning whatever was decided from the lines read
        // before it.
        return cmdSuccessful;
    }

    // genkey
    public boolean createNewKey(String alias,
                                String dname,
                                String keyPass,
                                String storeType,
                                String keyStore,
                                String storePass, String validity)
    {
        boolean cmdSuccessful = true;
        // Key and signature algorithms are fixed here to RSA and SHA1withRSA, so callers cannot
        // pick others. The validity string is passed through unchecked.
        String[] cmdArgs = generateNewKeyCmd(alias, dname, keyPass, storeType, "RSA", "SHA1withRSA",
                                                keyStore, storePass, validity);
        Process p = runMIDPSecurityCmd(cmdArgs);
        if (p == null)
            return false;
        BufferedReader cmdOutputStream = new BufferedReader(new
                InputStreamReader(p.getInputStream()));
        try
        {
            String cmdOutput;
            while ((cmdOutput = cmdOutputStream.readLine()) != null){
                // if there is any error report it
                if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1").toLowerCase()) >= 0) { //$NON-NLS-1$
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.getString("KeyStoreManagement.Error_1"), //$NON-NLS-1$
                            cmdOutput
                    );
                    cmdSuccessful = false;
                }
            }
            return cmdSuccessful;
        }
        catch (IOException ee)
        {
            ee.printStackTrace();
        }
        return cmdSuccessful;
    }

    // -delete
    public boolean deleteKey(String alias,
                             String storeType,
                             String keyStore,
                             String storePass)
    {
        boolean cmdSuccessful = true;

        // Uses the same scan as changeStorePassword: true unless a line holding the error marker
        // appears in standard output.
        String[] cmdArgs = generateDeleteKeyCmd(alias, storeType, keyStore, storePass);
        Process p = runMIDPSecurityCmd(cmdArgs);
        if (p == null)
            return false;

        BufferedReader cmdOutputStream = new BufferedReader(new
                InputStreamReader(p.getInputStream()));

        try
        {
            String cmdOutput;
            while ((cmdOutput = cmdOutputStream.readLine()) != null){
                // if there is any error report it
                if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1").toLowerCase()) >= 0) { //$NON-NLS-1$
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.getString("KeyStoreManagement.Error_1"), //$NON-NLS-1$
                            cmdOutput
                    );
                    cmdSuccessful = false;
                }
            }
            return cmdSuccessful;
        }
        catch (IOException ee)
        {
            ee.printStackTrace();
        }
        return cmdSuccessful;
    }

    // export
    public boolean generateCSR(String alias,
                               String certFile,
                               String storeType,
                               String keyStore,
                               String storePass)
    {
        boolean cmdSuccessful = true;
        // Success means only that no error line appeared. Whether certFile was written is not
        // checked.
        String[] cmdArgs = generateGenerateCSRCmd(alias, certFile, storeType, keyStore, storePass);
        Process p = runMIDPSecurityCmd(cmdArgs);
        if (p == null)
            return false;

        BufferedReader cmdOutputStream = new BufferedReader(new
                InputStreamReader(p.getInputStream()));

        try
        {
            String cmdOutput;
            while ((cmdOutput = cmdOutputStream.readLine()) != null){
                // if there is any error report it
                if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1").toLowerCase()) >= 0) { //$NON-NLS-1$
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.getString("KeyStoreManagement.Error_1"), //$NON-NLS-1$
                            cmdOutput
                    );
                    cmdSuccessful = false;
                }
            }
            return cmdSuccessful;
        }
        catch (IOException ee)
        {
            ee.printStackTrace();
        }
        return cmdSuccessful;
    }

    // import
    public boolean importSignedCert(String alias,
                                    String keyPass,
                                    String certFile,
                                    String storeType,
                                    String keyStore,
                                    String storePass)
    {
        boolean cmdSuccessful = true;
        // Both KEYPASS and STOREPASS are recorded for this run, and runMIDPSecurityCmd clears them
        // afterwards.
        String[] cmdArgs = generateImportSignedCertCmd(alias, keyPass, certFile, storeType, keyStore, storePass);
        Process p = runMIDPSecurityCmd(cmdArgs);
        if (p == null)
            return false;

        BufferedReader cmdOutputStream = new BufferedReader(new
                InputStreamReader(p.getInputStream()));

        try
        {
            String cmdOutput;
            while ((cmdOutput = cmdOutputStream.readLine()) != null){
                // if there is any error report it
                if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1").toLowerCase()) >= 0) { //$NON-NLS-1$
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.getString("KeyStoreManagement.Error_1"), //$NON-NLS-1$
                            cmdOutput
                    );
                    cmdSuccessful = false;
                }
            }
            return cmdSuccessful;
        }
        catch (IOException ee)
        {
            ee.printStackTrace();
        }
        return cmdSuccessful;
    }

    // Sign the JAD file with jadsigner.
    public boolean signMIDPApplication(String keyStore,
                                       String storePass,
                                       String alias,
                                       String keyPass,
                                       String jadFile)
    {
        boolean cmdSuccessful = true;
        String[] cmdArgs = generateSignMIDPApplicationCmd(keyStore, storePass, alias, keyPass, jadFile);
        Process p = runMIDPSecurityCmd(cmdArgs);
        if (p == null)
            return false;
        // Unlike the keytool operations, jadsigner is judged by its error stream, and its standard
        // output is not read.
        BufferedReader cmdOutputStream = new BufferedReader(new
                InputStreamReader(p.getErrorStream()));

        try
        {
            String cmdError;
            while ((cmdError = cmdOutputStream.readLine()) != null){
                if (cmdError.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1").toLowerCase()) >= 0) { //$NON-NLS-1$
                    // if there is any error report it
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.getString("KeyStoreManagement.Error_1"), //$NON-NLS-1$
                            cmdError
                    );
                    cmdSuccessful = false;
                }
            }
            return cmdSuccessful;
        }
        catch (IOException ee)
        {
            ee.printStackTrace();
        }
        return cmdSuccessful;
    }

    public boolean errorInCmdOutput(BufferedReader outputStream)
    {
        // Starts true, and any line without the marker sets it to false. The result is therefore
        // true only when the stream is empty or every line holds the marker. For example, lines
        // "ok" then an error line give false.
        boolean errorInCmd = true;
        try
        {
            String cmdOutput;
            while ((cmdOutput = outputStream.readLine()) != null){
                // if there is any error report it
                if (cmdOutput.indexOf(Messages.getString("KeyStoreManagement.error_1")) >= 0) { //$NON-NLS-1$
                    // Unlike the other scans, the marker test here is case-sensitive, because
                    // neither side is lowercased.
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.getString("KeyStoreManagement.Error_1"), //$NON-NLS-1$
                            cmdOutput
                    );
                }
                else
                    errorInCmd = false;
            }
            return errorInCmd;
        }
        catch (IOException ee)
        {
            ee.printStackTrace();
        }
        return errorInCmd;
    }

    // Run the command.
    public Process runMIDPSecurityCmd(String[] cmd)
    {
        Process p = null;
        try
        {
            // A String[] passes each element as one argument without shell parsing, so values
            // with spaces need no quoting; the kept passwords go into the command's environment.
            // If start throws, the exception is printed and null is returned, so callers must
            // check the result for null.
            ProcessBuilder builder = new ProcessBuilder(cmd);
            // environment() starts from this process's environment, and putAll adds the recorded
            // passwords, replacing any inherited variable with the same name.
            builder.environment().putAll(fPasswords);
            // Clearing before start means the passwords are dropped even when start throws, so
            // they never reach a later command. A NullPointerException from putAll skips this
            // clear, because only IOException is caught.
            fPasswords.clear();
            p = builder.start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // The process is returned still running. Callers read its output until end of stream, but
        // none waits for it to exit.
        return p;
    }
}
