/*
 * Signs a MIDlet JAD against its JAR by launching the jadsigner JAR on the j9 VM with keystore
 * credentials. Setters turn file names into workspace files through getFile. The inherited execute
 * runs checkValidity and then run, so the checks here decide whether the signer is launched at
 * all. The tool, keystore, JAD and JAR paths in the command are each wrapped in double quotes by
 * quote.
 */
package com.ibm.ive.midp.security;

import com.ibm.ive.midp.MidpVersionFinder;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IFile;

public class JadSignTask extends SecurityTask {

	private IFile fJar;
	private IFile fJad;
	private IFile fKeystore;
	private String fAlias;
	private String fKeypass;
	private String fStorepass;
	
	public void setJar(String file) {
		fJar = getFile(file);
	}
	public void setJad(String file) {
		fJad = getFile(file);
	}
	public void setKeystore(String file) {
		fKeystore = getFile(file);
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
	
	/**
	 * Checks stop at the first failure, in this order. The version test reads the JAD, so it comes
	 * after the JAD existence check. A descriptor reporting version 1 is rejected before the JAR
	 * or keystore is looked at.
	 */
	protected void checkValidity() throws BuildException {
		if (fJad == null || !fJad.exists()) {
			buildException(""); //$NON-NLS-1$
		} else if (MidpVersionFinder.getVersion(fJad) == 1) {
			buildException(""); //$NON-NLS-1$
		} else if (fJar == null || !fJar.exists()) {
			buildException(""); //$NON-NLS-1$
		} else if (fKeystore == null || !fKeystore.exists()) {
			buildException(""); //$NON-NLS-1$
		} else if (fAlias == null || fAlias.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fKeypass == null || fKeypass.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fStorepass == null || fStorepass.length() == 0) {
			buildException(""); //$NON-NLS-1$
		}
	}
	protected void run() throws BuildException {
		// The first -jar is the VM option that names the signer program. The second -jar, after
		// -jad, is an argument to the signer that names the MIDlet JAR.
		String[] arguments = new String[]{
				quote(getJ9Location()),
				"-jcl:foun", //$NON-NLS-1$
				"-jar", //$NON-NLS-1$
				quote(getJadsignerLocation()), 
				"-sign", //$NON-NLS-1$
				"-keystore", //$NON-NLS-1$
				quote(fKeystore.getLocation().toOSString()), 
				"-alias", fAlias,  //$NON-NLS-1$
				"-storepass", fStorepass,  //$NON-NLS-1$
				"-keypass", fKeypass,  //$NON-NLS-1$
				"-jad", //$NON-NLS-1$
				quote(fJad.getLocation().toOSString()), 
				"-jar", //$NON-NLS-1$
				quote(fJar.getLocation().toOSString())
				};
		run(arguments);
	}
}
