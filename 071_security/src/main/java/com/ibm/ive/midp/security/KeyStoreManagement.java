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
 * KeyStoreManagement wraps keytool and jadsigner-related commands that can be used from the UI dialogs to manipulate keystores, keys and certificates
 * as well as sign MIDP applications.
 * 
 */

public class KeyStoreManagement {

	/**
	 * Each command array below alternates a keytool or jadsigner flag with its value, so a flag
	 * and its argument must stay next to each other when entries are added or reordered.
	 */
	private String fAlias;
	private String fDname;
	private String fValidity;
	private String fStoreType;
	private String fKeyStore;
	private String fProvider;
	
	public static final String COMMA_AND_SPACE = ", ";
    public static final String QUOTE = "\"";	

    /**
     * The passwords of the next command, handed to it in its environment rather than its arguments.
     */
    private Map fPasswords = new HashMap();

    /**
     * Keep a password for the next command.
     * @return	The name of its environment variable.
     */
    private String env(String name, String password) {
    	fPasswords.put(name, password);
    	return name;
    }

    /**
     * Get the location of the default J9 VM (IVE).
     * @return Location of the IVE directory.
     */
    public final String getIveDir() {
    	// The returned directory is the root for both executable paths built below, so every
    	// command depends on this lookup.
    	String iveDir = J9Launching.getDefaultIveDir() == null ? null : J9Launching.getDefaultIveDir().toString();
    	if (iveDir == null) {
    		MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
    				Messages.getString("KeyStoreManagement.Error_1"),
    				Messages.getString("KeyStoreManagement.No_J9_VM_configured._Please_configure_a_J9_VM_before_using_the_Security_Management_for_MIDP_Applications_dialog._2")); //$NON-NLS-1$
    	} 
    	return iveDir;
    }
    
    
    /**
     * Generate a platform-specific keytool executable location based on where the IVE came from.
     * @return Location of the keytool executable.
     */
    public final String getKeytoolLocation() {
    	StringBuffer buffer = new StringBuffer();
    	// This produces a path like "/opt/ive/bin/keytool" when the IVE directory is "/opt/ive".
    	// No platform extension is appended, so the name relies on the platform resolving the bare
    	// executable name.
    	buffer.append(getIveDir()).append(File.separator).append("bin").append(File.separator).append("keytool"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	return buffer.toString();
    }

    
    /**
     * Generate a platform-specific jadsigner executable location based on where the IVE came from.
     * @return Location of the jadsigner executable.
     */
    public final String getJadSignerLocation() {
    	StringBuffer buffer = new StringBuffer();
    	// This is built the same way as the keytool path. A directory of "/opt/ive" gives
    	// "/opt/ive/bin/jadsigner".
    	buffer.append(getIveDir()).append(File.separator).append("bin").append(File.separator).append("jadsigner"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	return buffer.toString();
    }
    
    
 	/**
 	 * Build the keytool command that lists the contents of an MIDP keystore.
 	 * @param storeType	(JCEKS, JKS, PKGS12)
 	 * @param keyStore	Location of the keystore.
 	 * @param storePasswd	Optional password required to access the keystore.
 	 * @return	Command line arguments for keytool.
 	 */
    private String[] generateOpenKeyStoreCmd(String storeType, String keyStore, String storePasswd) {
    	// The password is passed in the command's environment, so keytool does not wait for it on
    	// standard input, which is never written to.
    	String[] openKeyStoreCmdArgs = {getKeytoolLocation(), "-list", "-storetype", storeType, "-keystore", keyStore, "-storepass:env", env("STOREPASS", storePasswd)}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    	return openKeyStoreCmdArgs;
    }
    
    /**
     * Build the keytool command that changes the password of an MIDP keystore.
 	 * @param newStorePass:	String of the new password.
     * @param storeType	(JCEKS, JKS, PKGS12)
     * @param keyStore	Location of the keystore.
     * @param storePasswd Old password needed to change the keystore password.
     * @return	Command line arguments for keytool.
     */
    private String[] generateChangeStorePasswordCmd(String newStorePass, String storeType, String keyStore, String storePasswd) {
    	// The new password goes with "-new" and the old one with "-storepass". Swapping them would
    	// change the meaning of the call.
    	String[] changeStorePasswordCmdArgs = {getKeytoolLocation(), "-storepasswd", "-new:env", env("NEWSTOREPASS", newStorePass), "-storetype", storeType, "-keystore", keyStore, "-storepass:env", env("STOREPASS", storePasswd)}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
    	return changeStorePasswordCmdArgs;
    }
	
	/**
	 * Create a distinguished name (dname) string based on the parameters.
	 * @param commonName Common (first and last) name of the key owner. 
	 * @param orgUnit
	 * @param orgName
	 * @param localityName
	 * @param stateName
	 * @param country	Two letter ISO-encoded country.
	 * @return	The distinguished name.
	 */
	public String generateDname(String commonName, String orgUnit, String orgName, String localityName, String stateName, String country) {
		// The values are inserted without escaping. For example, ("A","B","C","D","E","F") gives
		// "CN=A, OU=B, O=C, L=D, S=E, C=F", without surrounding quote characters.
		String Dname = new StringBuffer().append("CN=").append(commonName).append(COMMA_AND_SPACE). //$NON-NLS-1$
			append("OU=").append(orgUnit).append(COMMA_AND_SPACE). //$NON-NLS-1$
			append("O=").append(orgName).append(COMMA_AND_SPACE). //$NON-NLS-1$
			append("L=").append(localityName).append(COMMA_AND_SPACE). //$NON-NLS-1$
			append("S=").append(stateName).append(COMMA_AND_SPACE). //$NON-NLS-1$
			append("C=").append(country).toString(); //$NON-NLS-1$
		return Dname;
	}
	
	/**
	 * Build the keytool command that generates a new key.
	 * @param alias Key alias
	 * @param dname	Key identifying characteristic of self-signed certificate (CN, OU, O, L, S, C).
	 * @param keyPass	Password to be assigned to this key.
	 * @param storeType (JCEKS, JKS, PKGS12)
	 * @param keyAlg	Key Algorithm (RSA)
	 * @param sigAlg	Signature algorithm (SHA1withRSA)
	 * @param keyStore	Keystore location
	 * @param storePasswd	Password to access keystore.
	 * @param validity	Number of days key is valid for.
	 * @return	Command line arguments for keytool.
	 */
	private String[] generateNewKeyCmd(String alias, String dname, String keyPass, String storeType, String keyAlg, String sigAlg, String keyStore, String storePasswd, String validity) {
		// Validity is passed through as text, and keytool reads it as a number of days.
		String[] newKeyCmdArgs = {getKeytoolLocation(), "-genkey", "-alias", alias, "-dname", dname, "-keypass:env", env("KEYPASS", keyPass), "-storetype", storeType, "-keyalg", keyAlg, "-sigalg", sigAlg, "-keystore", keyStore, "-storepass:env", env("STOREPASS", storePasswd), "-validity", validity}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$
		return newKeyCmdArgs;
	}
	
	/**
	 * Build the keytool command that deletes an existing key.
	 * @param alias	Key alias
	 * @param storeType	(JCEKS, JKS, PKGS12)
	 * @param keyStore	keystore location
	 * @param storePasswd	password to access keystore.
	 * @return	Command line arguments for keytool.
	 */
	private String[] generateDeleteKeyCmd(String alias, String storeType, String keyStore, String storePasswd) {
		String[] deleteKeyCmdArgs = {getKeytoolLocation(), "-delete", "-alias", alias, "-storetype", storeType, "-keystore", keyStore, "-storepass:env", env("STOREPASS", storePasswd)}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		return deleteKeyCmdArgs;
	}
	
	/**
	 * Build the keytool command that exports the certificate of a key to a file, to be sent to a Certificate Authority.
	 * @param alias	Key alias for key requesting signing
	 * @param certFile	Name of the certificate file (*.cer or *.cert)
	 * @param storeType (JCEKS, JKS, PKGS12)
	 * @param keyStore	keystore location
	 * @param storePasswd	Password to access keyStore.
	 * @return	Command line arguments for keytool.
	 */
	private String[] generateGenerateCSRCmd(String alias, String certFile, String storeType, String keyStore, String storePasswd) {
		String[] generateCSRCmdArgs = {getKeytoolLocation(), "-export", "-alias", alias, "-file", certFile, "-storetype", storeType, "-keystore", keyStore, "-storepass:env", env("STOREPASS", storePasswd)}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
		return generateCSRCmdArgs;
	}
	
	/**
	 * Build the keytool command that imports a signed certificate into the keystore.
	 * @param alias	Key alias for item which has been signed.
	 * @param keyPass	Password to access the key for this alias.
	 * @param certFile	Signed certificate file location.
	 * @param storeType	(JCEKS, JKS, PKGS12)
	 * @param keyStore	Location of the keystore.
	 * @param storePasswd	Password to access the keystore.
	 * @return	Command line arguments for keytool.
	 */
	private String[] generateImportSignedCertCmd(String alias, String keyPass, String certFile, String storeType, String keyStore, String storePasswd) {
		// "-noprompt" stops keytool from asking for confirmation on standard input. Without it,
		// the process could wait for an answer this class never sends, and the read loop would
		// block.
		String[] importSignedCertCmdArgs = {getKeytoolLocation(), "-import", "-noprompt", "-alias", alias, "-keypass:env", env("KEYPASS", keyPass), "-file", certFile, "-storetype", storeType, "-keystore", keyStore, "-storepass:env", env("STOREPASS", storePasswd) }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ 
		return importSignedCertCmdArgs;
	}
    
    /**
     * Build the jadsigner command that signs the MIDP application with the specified key.
     * @param keyStore	Location of the keystore for the signing key.
     * @param storePass	Password to access the keystore.
     * @param alias	Key alias used for signing.
     * @param keyPass	Password for signing key within keystore.
     * @param jadFile	Location of the JAD file for the MIDP suite which will be updated with signature.
     * @return	Command line arguments for jadsigner.
     */
	private String[] generateSignMIDPApplicationCmd(String keyStore, String storePass, String alias, String keyPass, String jadFile) {
		// jadsigner is run without "-storetype", so it uses its own default keystore type.
		String[] signMIDPApplicationCmdArgs = {getJadSignerLocation(), "-sign", "-keystore", keyStore, "-storepass", storePass, "-alias", alias, "-keypass", keyPass, "-jad", jadFile};		 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
		return signMIDPApplicationCmdArgs;
	}
	
	
	/**
	 * Open the keystore and return the list of key aliases.
	 * @param storeType (JCEKS, JKS, PKGS12)
	 * @param keyStore	Keystore location
	 * @param storePass	Password to access keystore.
	 * @return	List of key aliases in the keystore, or null if keytool reported an error.
	 */
	public String[] openKeyStore(String storeType, String keyStore, String storePass) {
	
		// Each element of the array reaches the process as a separate argument, so values
		// containing spaces are not split by a shell.
		String[] cmdArgs = generateOpenKeyStoreCmd(storeType, keyStore, storePass);
		Process p = runMIDPSecurityCmd(cmdArgs);
		if (p == null) {
			return null;
		}
		BufferedReader cmdOutputStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String cmdOutput;
		ArrayList aliases = new ArrayList();
		try {
			while ((cmdOutput = cmdOutputStream.readLine()) != null) {
				// The output line is lowercased before the search, so the message text for
				// "KeyStoreManagement.error_1" must be lowercase to match. On the first matching
				// line the dialog is shown and null is returned, and the rest of the output is not
				// read.
				if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1")) >= 0) { //$NON-NLS-1$ 
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("KeyStoreManagement.Error_1"), cmdOutput); //$NON-NLS-1$
					return null;
				} else if (cmdOutput .indexOf(",") >= 0) { //$NON-NLS-1$
					// entry lines start with the alias, followed by a comma
					StringTokenizer strtok = new StringTokenizer(cmdOutput, ".,"); //$NON-NLS-1$
					// The alias is the text before the first '.' or ','. For example, "mykey, ..."
					// gives "mykey", and "my.key, ..." gives "my".
					aliases.add(strtok.nextToken()); 
				}
			}
		} catch (IOException ee) {
			// If reading fails, the aliases collected so far are still returned.
			ee.printStackTrace();
		}
	
		// If keytool printed no entry lines, this returns an empty array, not null.
		return (String[]) aliases.toArray(new String[aliases.size()]);
	}

	/**
	 * Change the password for the keystore.
	 * @param newStorePass new password to access the keystore.
	 * @param storeType	(JCEKS, JKS, PKGS12)
	 * @param keyStore	Keystore location
	 * @param storePass	Old password to access keystore.
	 * @return	Flag of whether the cmd succeeded or failed.
	 */
	public boolean changeStorePassword(String newStorePass, String storeType, String keyStore, String storePass) {
		// The result starts as true and only an error line turns it false. Empty output therefore
		// counts as success.
		boolean cmdSuccessful = true;
		String[] cmdArgs = generateChangeStorePasswordCmd(newStorePass, storeType, keyStore, storePass);
		Process p = runMIDPSecurityCmd(cmdArgs);
		if (p == null) {
			return false;
		}
		BufferedReader cmdOutputStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String cmdOutput;
		try {
			// The whole output is read even after an error, and each error line gets its own
			// dialog.
			while ((cmdOutput = cmdOutputStream.readLine()) != null) {
				if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1")) >= 0) { //$NON-NLS-1$ 
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("KeyStoreManagement.Error_1"), cmdOutput); //$NON-NLS-1$
					cmdSuccessful = false;
				}
			}
			return cmdSuccessful;
		} catch (IOException ee) {
			ee.printStackTrace();
		}
		// After a read failure, the result reflects only the lines read before the failure.
		return cmdSuccessful;
	}

	/**
	 * Create a new key using keytool with the specified parameters.
	 * @param alias	Key alias to be assigned to the new key.
	 * @param dname Distinguished Name string containing identifying characteristics of the new key.
	 * @param keyPass Password to be assigned to access the key.
	 * @param storeType (JCEKS, JKS, PKGS12)
	 * @param keyStore Keystore location
	 * @param storePass Password to access the keystore.
	 * @param validity	Number of days to have this key be valid.
	 * @return	Flag of whether the cmd succeeded or failed.
	 */
	public boolean createNewKey(String alias, String dname, String keyPass, String storeType, String keyStore, String storePass, String validity) {
		boolean cmdSuccessful = true;
		// The key algorithm and signature algorithm are fixed here and cannot be chosen by
		// callers.
		String [] cmdArgs = generateNewKeyCmd(alias, dname, keyPass, storeType, "RSA", "SHA1withRSA", keyStore, storePass, validity); //$NON-NLS-1$ //$NON-NLS-2$ 
		Process p = runMIDPSecurityCmd(cmdArgs);
		if (p == null) {
			return false;
		}
		BufferedReader cmdOutputStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String cmdOutput;
		try {
			// The checking is the same as in changeStorePassword: every lowercased line containing
			// the error text opens a dialog and makes the result false.
			while ((cmdOutput = cmdOutputStream.readLine()) != null) {
				if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1")) >= 0) { //$NON-NLS-1$ 
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("KeyStoreManagement.Error_1"), cmdOutput); //$NON-NLS-1$
					cmdSuccessful = false;
				} 
			}
			return cmdSuccessful;
		} catch (IOException ee) {
			ee.printStackTrace();
		}
		return cmdSuccessful;
	}

	/**
	 * Delete a key from the keyStore specified by the other parameters.
	 * @param alias Key alias for the key to be deleted.
	 * @param storeType (JCEKS, JKS, PKGS12)
	 * @param keyStore Keystore location
	 * @param storePass Password to access the keystore.
	 * @return	Flag of whether the cmd succeeded or failed.
	 */
	public boolean deleteKey(String alias, String storeType, String keyStore, String storePass) {
		boolean cmdSuccessful = true;
		String [] cmdArgs = generateDeleteKeyCmd(alias, storeType, keyStore, storePass);
		Process p = runMIDPSecurityCmd(cmdArgs);
		if (p == null) {
			return false;
		}
		BufferedReader cmdOutputStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String cmdOutput;
		try {
			// This uses the same line-by-line error detection as the other keytool commands.
			while ((cmdOutput = cmdOutputStream.readLine()) != null) {
				if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1")) >= 0) { //$NON-NLS-1$ 
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("KeyStoreManagement.Error_1"), cmdOutput); //$NON-NLS-1$
					cmdSuccessful = false;
				}
			}
			return cmdSuccessful;
		} catch (IOException ee) {
			ee.printStackTrace();
		}
		return cmdSuccessful;
	}

	/**
	 * Export the certificate of a particular key so that it can be signed.
	 * @param alias	Key alias of the key to be signed.
	 * @param certFile	Name of the certificate file (*.cer or *.cert)
	 * @param storeType (JCEKS, JKS, PKGS12)
	 * @param keyStore Keystore location
	 * @param storePass Password to access the keystore
	 * @return	Flag of whether the cmd succeeded or failed.
	 */
	public boolean generateCSR(String alias, String certFile, String storeType, String keyStore, String storePass) {
		boolean cmdSuccessful = true;
		String [] cmdArgs = generateGenerateCSRCmd(alias, certFile, storeType, keyStore, storePass);
		Process p = runMIDPSecurityCmd(cmdArgs);
		if (p == null) {
			return false;
		}
		BufferedReader cmdOutputStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String cmdOutput;
		try {
			// This uses the same line-by-line error detection as the other keytool commands.
			while ((cmdOutput = cmdOutputStream.readLine()) != null) {
				if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1")) >= 0) { //$NON-NLS-1$ 
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("KeyStoreManagement.Error_1"), cmdOutput); //$NON-NLS-1$
					cmdSuccessful = false;
				} 
			}
			return cmdSuccessful;
		} catch (IOException ee) {
			ee.printStackTrace();
		}
		return cmdSuccessful;
	}

	/**
	 * Import a signed certificate into the keystore.
	 * @param alias	Key alias of the key that is the subject/owner of the certificate.
	 * @param keyPass	Password for the key.
	 * @param certFile	Certificate file containing the CA-signed certificate for the specified key.
	 * @param storeType (JCEKS, JKS, PKGS12)
	 * @param keyStore keystore location
	 * @param storePass	Password to open the keystore
	 * @return	Flag of whether the cmd succeeded or failed.
	 */
	public boolean importSignedCert(String alias, String keyPass, String certFile, String storeType, String keyStore, String storePass) {
		boolean cmdSuccessful = true;
		String [] cmdArgs = generateImportSignedCertCmd(alias, keyPass, certFile, storeType, keyStore, storePass);
		Process p = runMIDPSecurityCmd(cmdArgs);
		if (p == null) {
			return false;
		}
		BufferedReader cmdOutputStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String cmdOutput;
		try {
			// This uses the same line-by-line error detection as the other keytool commands.
			while ((cmdOutput = cmdOutputStream.readLine()) != null) {
				if (cmdOutput.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1")) >= 0) { //$NON-NLS-1$ 
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("KeyStoreManagement.Error_1"), cmdOutput); //$NON-NLS-1$
					cmdSuccessful = false;
				} 
			}
			return cmdSuccessful;
		} catch (IOException ee) {
			ee.printStackTrace();
		}
		return cmdSuccessful;
	}

	/**
	 * Sign an MIDP application with the specified key. 
	 * @param keyStore keystore location
	 * @param storePass	Password to open the keystore
	 * @param alias	Key alias of the key to be used to sign.
	 * @param keyPass	Password to access the signing key.
	 * @param jadFile	JAD to be updated with the application's signature.
	 * @return	Flag of whether the cmd succeeded or failed.
	 */
	public boolean signMIDPApplication(String keyStore, String storePass, String alias, String keyPass, String jadFile) {
		boolean cmdSuccessful = true;
		String[] cmdArgs = generateSignMIDPApplicationCmd(keyStore, storePass, alias, keyPass, jadFile);
		Process p = runMIDPSecurityCmd(cmdArgs);
		if (p == null) {
			return false;
		}
		// jadsigner reports its errors on the error stream
		BufferedReader cmdOutputStream = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		String cmdError;
		try {
			// Only the error stream is read here, and standard output is left unread. The result
			// stays true unless a lowercased error line appears.
			while ((cmdError = cmdOutputStream.readLine()) != null) {
				if (cmdError.toLowerCase().indexOf(Messages.getString("KeyStoreManagement.error_1")) >= 0) { //$NON-NLS-1$ 
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("KeyStoreManagement.Error_1"), cmdError); //$NON-NLS-1$
					cmdSuccessful = false;
				} 
			}
			return cmdSuccessful;
		} catch (IOException ee) {
			ee.printStackTrace();
		}
		return cmdSuccessful;
	}	
	
	/**
	 * Show every error line of the command output; the result stays true only if no other line was read.
	 * @param outputStream	Output of the command.
	 * @return	Flag of whether only error lines (or nothing) were read.
	 */
	public boolean errorInCmdOutput(BufferedReader outputStream) {
		// This starts as true and becomes false as soon as any line without the error text is
		// read. An empty stream or a stream of only error lines returns true.
		boolean errorInCmd = true;
		String cmdOutput;
		try {
			while ((cmdOutput = outputStream.readLine()) != null) {
				// Unlike the command methods, this comparison does not lowercase the line, so the
				// match is case-sensitive.
				if (cmdOutput.indexOf(Messages.getString("KeyStoreManagement.error_1")) >= 0) { //$NON-NLS-1$ 
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("KeyStoreManagement.Error_1"), cmdOutput); //$NON-NLS-1$
				} else {
					errorInCmd = false;
				}
			}
			return errorInCmd;
		} catch (IOException ee) {
			ee.printStackTrace();
		}

		return errorInCmd;
	}
	
	/**
	 * Execute the provided cmd.
	 * @param cmd	Command to be executed.
	 * @return	The started process, or null if it could not be started.
	 */
	public Process runMIDPSecurityCmd(String[] cmd) {
	
		try {
			// The command array is executed directly, without a shell, with the kept passwords in
			// its environment. An IOException here means the program could not be started, and
			// this method then returns null.
			ProcessBuilder builder = new ProcessBuilder(cmd);
			builder.environment().putAll(fPasswords);
			fPasswords.clear();
			Process p = builder.start();
			return p;
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
