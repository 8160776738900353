/*
 * Runs the -import command of the com.ibm.oti.security.midp.KeyTool class directly on the j9 VM.
 * The command names a keystore, an ME keystore, an alias and a domain. Both keystore files must
 * already exist, and every string setting must be non-empty, before checkValidity lets run build
 * the command.
 */
package com.ibm.ive.midp.security;

import org.eclipse.core.resources.IFile;

public class KeyImportTask extends SecurityTask {

	private IFile fKeystore;
	private IFile fJ2MEKeystore;
	private String fAlias;
	private String fKeypass;
	private String fStorepass;
	private String fDomain;
	
	
	public void setKeystore(String file) {
		fKeystore = getFile(file);
	}
	public void setJ2MEKeystore(String file) {
		fJ2MEKeystore = getFile(file);
	}
	public void setAlias(String alias) {
		fAlias = alias;
	}
	public void setKeypass(String keypass) {
		fKeypass = keypass;
	}
	public void setStorepass(String storepass) {
		fStorepass = storepass;
	}
	public void setDomain(String domain) {
		fDomain = domain;
	}
	
	
	protected void checkValidity() {
			 
		if (fKeystore == null || !fKeystore.exists()) {
			buildException(""); //$NON-NLS-1$
		} else if (fJ2MEKeystore == null || !fJ2MEKeystore.exists()) {
			buildException(""); //$NON-NLS-1$
		} else if (fAlias == null || fAlias.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fKeypass == null || fKeypass.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fStorepass == null || fStorepass.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fDomain == null || fDomain.length() == 0) {
			buildException(""); //$NON-NLS-1$
		}
	}
	protected void run() {
		// The boot class path option goes straight to the VM here, without the -J prefix that the
		// keytool tasks need to forward it to keytool's own JVM. The class named next is then
		// launched as the main class.
		String[] arguments = new String[] {
				quote(getJ9Location()),
				getMEToolBootpath(),
				"com.ibm.oti.security.midp.KeyTool", //$NON-NLS-1$
				"-import", //$NON-NLS-1$
				"-MEkeystore", //$NON-NLS-1$
				quote(fJ2MEKeystore.getLocation().toOSString()),
				"-keystore", //$NON-NLS-1$
				quote(fKeystore.getLocation().toOSString()),
				"-storepass", fStorepass, //$NON-NLS-1$
				"-alias", fAlias, //$NON-NLS-1$
				"-keypass", fKeypass, //$NON-NLS-1$
				"-domain", fDomain}; //$NON-NLS-1$
		run(arguments);
	}
}
