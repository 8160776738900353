/*
 * Imports a certificate file into a keystore by building a keytool command line from the values
 * given to the setters. The list is passed to the inherited run(String[]). The inherited execute
 * calls checkValidity before run. So the keystore must exist, and the alias and store password
 * must be non-empty, before any argument is built.
 */
package com.ibm.ive.midp.security;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;

public class CertImportTask extends SecurityTask {
	
	private IFile fKeystore;
	private IFile fFile;
	private String fStorepass;
	/**
	 * Defaults to ca, so an import works without setAlias; setting it to an empty string makes
	 * checkValidity report it.
	 */
	private String fAlias = "ca"; //$NON-NLS-1$
	private String fKeypass;
	
	public void setAlias(String alias) {
		fAlias = alias;
	}
	public void setFile(String file) {
		fFile = getFile(file);
	}
	public void setKeypass(String keypass) {
		fKeypass = keypass;
	}
	public void setKeystore(String keystore) {
		fKeystore = getFile(keystore);	
	}
	public void setStorepass(String storepass) {
		fStorepass = storepass;
	}
	
	protected void checkValidity() {

		if (fKeystore == null || !fKeystore.exists()) {
			buildException(""); //$NON-NLS-1$
		} else if (fAlias == null || fAlias.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fStorepass == null || fStorepass.length() == 0) {
			buildException(""); //$NON-NLS-1$
		}
	}
	protected void run() {
		// Capacity 13 fits the largest possible list: 11 fixed entries plus the optional -keypass
		// pair.
		List argumentList = new ArrayList(13);
		
		argumentList.add(quote(getKeytoolLocation()));
		argumentList.add("-J" + getMEToolBootpath());  //$NON-NLS-1$
		argumentList.add("-import");  //$NON-NLS-1$
		argumentList.add("-keystore");  //$NON-NLS-1$
		argumentList.add(quote(fKeystore.getLocation().toOSString())); 
		argumentList.add("-storepass");  //$NON-NLS-1$
		argumentList.add(fStorepass);
		argumentList.add("-alias");  //$NON-NLS-1$
		argumentList.add(fAlias);
		// The -keypass pair is added only when a key password was set; otherwise both the flag and
		// its value are left out.
		if(fKeypass != null) {
			argumentList.add("-keypass");  //$NON-NLS-1$
			argumentList.add(fKeypass);
		}
		argumentList.add("-file");  //$NON-NLS-1$
		argumentList.add(quote(fFile.getLocation().toOSString()));

		run((String[]) argumentList.toArray(new String[argumentList.size()]));
	}
}
