/*
 * Stand-in for the device VM's ME key tool (lib/jclMidpNG/MEkeytool.jar), run by the keyimport Ant
 * task through the device VM (stubs/devicevm/bin/j9.exe) as
 *   KeyTool -import -MEkeystore ME -keystore KS -storepass SP -alias A -keypass KP -domain D
 * It adds the public key of A's certificate in the key store KS to the device key store ME (a file
 * that must exist) as one entry of text lines: "owner: <subject>", "domain: D", "key: <Base64 of the
 * encoded public key>" and an empty line. Errors go to standard error ("MEKeyTool error: ..."), exit 1.
 */
package com.ibm.oti.security.midp;

import devicetools.JadSigner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;

public class KeyTool {

	public static void main(String[] args) {
		try {
			if (args.length == 0 || !args[0].equals("-import")) { //$NON-NLS-1$
				throw new IllegalArgumentException("only -import is supported"); //$NON-NLS-1$
			}
			File me = new File(JadSigner.option(args, "-MEkeystore")); //$NON-NLS-1$
			if (!me.isFile()) {
				throw new IllegalArgumentException("no ME key store " + me); //$NON-NLS-1$
			}
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = new FileInputStream(JadSigner.option(args, "-keystore")); //$NON-NLS-1$
			try {
				store.load(in, JadSigner.option(args, "-storepass").toCharArray()); //$NON-NLS-1$
			} finally {
				in.close();
			}
			Certificate certificate = store.getCertificate(JadSigner.option(args, "-alias")); //$NON-NLS-1$
			if (certificate == null) {
				throw new IllegalArgumentException("no certificate " + JadSigner.option(args, "-alias") + " in the key store"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			Writer out = new OutputStreamWriter(new FileOutputStream(me, true), "UTF-8"); //$NON-NLS-1$
			try {
				out.write("owner: " + ((X509Certificate) certificate).getSubjectX500Principal().getName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
				out.write("domain: " + JadSigner.option(args, "-domain") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				out.write("key: " + Base64.getEncoder().encodeToString(certificate.getPublicKey().getEncoded()) + "\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				out.close();
			}
		} catch (Exception e) {
			System.err.println("MEKeyTool error: " + e.getMessage()); //$NON-NLS-1$
			System.exit(1);
		}
	}
}
