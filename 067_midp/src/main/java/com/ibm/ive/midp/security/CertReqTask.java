package com.ibm.ive.midp.security;

import org.eclipse.core.resources.IFile;

/**
 * Ant task that has keytool write a certificate request for an alias into a file.
 */
public class CertReqTask extends SecurityTask {
	
	private IFile fKeystore;
	private IFile fFile;
	private String fStorepass;
	private String fAlias;
	private String fKeypass;

	public void setAlias(String alias) {
			fAlias = alias;
	}
	public void setKeypass(String keypass) {
		fKeypass = keypass;
	}
	public void setKeystore(String keystore) {
		fKeystore = getFile(keystore);
	}
	public void setFile(String file) {
		fFile = getFile(file);
	}
	public void setStorepass(String storepass) {
		fStorepass = storepass;
	}
	
	/**
	 * As with the other keytool calls, the keytool path is quoted, so it works if the install
	 * directory contains spaces.
	 */
	protected void run() {
		String[] arguments = new String[]{
		quote(getKeytoolLocation()),
		"-J" + getMEToolBootpath(), //$NON-NLS-1$
		"-certreq", //$NON-NLS-1$
		"-keystore", quote(fKeystore.getLocation().toOSString()), //$NON-NLS-1$
		"-storepass", fStorepass, //$NON-NLS-1$
		"-alias", fAlias, //$NON-NLS-1$
		"-keypass", fKeypass, //$NON-NLS-1$
		"-file", quote(fFile.getLocation().toOSString())}; //$NON-NLS-1$
		run(arguments);
	}
	
	/**
	 * The output file only has to be set, not exist, since keytool creates it. The key password is
	 * required because it is passed on the command line unconditionally.
	 */
	protected void checkValidity() {
		
		if (fKeystore == null || !fKeystore.exists()) {
			buildException(""); //$NON-NLS-1$
		} else if (fFile == null) {
			buildException(""); //$NON-NLS-1$
		} else if (fAlias == null || fAlias.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fKeypass == null || fKeypass.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fStorepass == null || fStorepass.length() == 0) {
			buildException(""); //$NON-NLS-1$
		}
	}
}
