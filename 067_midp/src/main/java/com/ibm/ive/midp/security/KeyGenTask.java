/*
 * Creates a new key pair in a keystore by running keytool -genkey with a distinguished name built
 * from six name parts. The setters fill fields that run later reads. Algorithm, key size and
 * validity have defaults. Every other string must be non-empty for checkValidity to pass, and the
 * inherited execute calls checkValidity before run.
 */
package com.ibm.ive.midp.security;

import org.eclipse.core.resources.IFile;

public class KeyGenTask extends SecurityTask {
	private IFile fKeystore;
	private String fStorepass;
	private String fKeypass;
	private String fAlias;
	/**
	 * Used as the -keyalg value when setKeyalg is never called.
	 */
	private String fKeyAlg = "RSA"; //$NON-NLS-1$
	private String fCN;
	private String fOU;
	private String fO;
	private String fL;
	private String fS;
	private String fC;
	/**
	 * Defaults to a 1024-bit key valid for 365 days; keytool counts validity in days. run turns
	 * both numbers into strings with Integer.toString, and nothing here checks their range.
	 */
	private int fKeysize = 1024;
	private int fValidity = 365;
	
	public void setKeystore(String file) {
		this.fKeystore = getFile(file);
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

	public void setKeyalg(String keyAlg) {
		fKeyAlg = keyAlg;
	}
	public void setKeysize(int keysize) {
		fKeysize = keysize;
	}
	public void setValidity(int validity) {
		fValidity = validity;
	}
	public void setC(String c) {
		fC = c;
	}
	public void setCN(String cN) {
		fCN = cN;
	}
	public void setL(String l) {
		fL = l;
	}
	public void setO(String o) {
		fO = o;
	}
	public void setOU(String oU) {
		fOU = oU;
	}
	public void setS(String s) {
		fS = s;
	}
	
	protected void checkValidity() {
		
		// Only null is rejected for the keystore, not a file that does not exist yet, because
		// keytool -genkey creates the keystore when it is absent.
		if (fKeystore == null) {
			buildException(""); //$NON-NLS-1$
		} else if (fAlias == null || fAlias.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fKeypass == null || fKeypass.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fStorepass == null || fStorepass.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fL == null || fL.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fO == null || fO.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fOU == null || fOU.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fS == null || fS.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fCN == null || fCN.length() == 0) {
			buildException(""); //$NON-NLS-1$
		} else if (fC == null || fC.length() == 0) {
			buildException(""); //$NON-NLS-1$
		}
	}
	protected void run() {
		// The -dname value is quoted so that the comma-and-space separated name reaches keytool as
		// one argument.
		String[] arguments = new String[]{
			quote(getKeytoolLocation()),
			"-J" + getMEToolBootpath(), //$NON-NLS-1$ 
			"-genkey", //$NON-NLS-1$
			"-keystore", quote(fKeystore.getLocation().toOSString()), //$NON-NLS-1$
			"-storepass", fStorepass, //$NON-NLS-1$
			"-alias", fAlias, //$NON-NLS-1$
			"-dname", quote(getDNameString()), //$NON-NLS-1$
			"-keypass", fKeypass, //$NON-NLS-1$
			"-keyalg", fKeyAlg, //$NON-NLS-1$
			"-keysize", Integer.toString(fKeysize), //$NON-NLS-1$
			"-validity", Integer.toString(fValidity)}; //$NON-NLS-1$
		run(arguments);
	}
	
	/**
	 * Joins the six parts in a fixed order: CN, OU, O, L, S, C, separated by a comma and a space.
	 * For example, CN Dev, OU Tools, O Example, L Town, S State and C US give "CN=Dev, OU=Tools,
	 * O=Example, L=Town, S=State, C=US". Values are appended exactly as set.
	 */
	private String getDNameString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CN=").append(fCN)  //$NON-NLS-1$
		.append(", OU=").append(fOU)  //$NON-NLS-1$
		.append(", O=").append(fO)  //$NON-NLS-1$
		.append(", L=").append(fL)  //$NON-NLS-1$
		.append(", S=").append(fS)  //$NON-NLS-1$
		.append(", C=").append(fC); //$NON-NLS-1$
		return buffer.toString();
	}
}
