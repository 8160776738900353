package devicetools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the device VM's JAD signing tool (jadsigner), which cannot be had: started by
 * stubs/devicevm/bin/jadsigner as
 *   jadsigner -sign -keystore KS -storepass SP -alias A -keypass KP -jad FILE.jad
 * It signs the MIDlet suite as MIDP 2.0 prescribes: the SHA1withRSA signature of the jar the JAD
 * names (MIDlet-Jar-URL, relative to the JAD) goes into MIDlet-Jar-RSA-SHA1 and the signer's
 * certificate into MIDlet-Certificate-1-1, both Base64; the JAD is rewritten in place.
 * Errors are printed on standard error as "jadsigner error: ...".
 */
public class JadSigner {

	public static void main(String[] args) {
		try {
			sign(args);
		} catch (Exception e) {
			System.err.println("jadsigner error: " + e); //$NON-NLS-1$
			System.exit(1);
		}
	}

	public static String option(String[] args, String name) {
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals(name)) {
				return args[i + 1];
			}
		}
		throw new IllegalArgumentException("missing " + name); //$NON-NLS-1$
	}

	static void sign(String[] args) throws Exception {
		boolean signing = false;
		for (int i = 0; i < args.length; i++) {
			signing |= args[i].equals("-sign"); //$NON-NLS-1$
		}
		if (!signing) {
			throw new IllegalArgumentException("only -sign is supported"); //$NON-NLS-1$
		}
		File jad = new File(option(args, "-jad")); //$NON-NLS-1$
		String storePass = option(args, "-storepass"); //$NON-NLS-1$
		String alias = option(args, "-alias"); //$NON-NLS-1$
		String keyPass = option(args, "-keypass"); //$NON-NLS-1$

		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = new FileInputStream(option(args, "-keystore")); //$NON-NLS-1$
		try {
			store.load(in, storePass.toCharArray());
		} finally {
			in.close();
		}
		PrivateKey key = (PrivateKey) store.getKey(alias, keyPass.toCharArray());
		Certificate certificate = store.getCertificate(alias);
		if (key == null || certificate == null) {
			throw new IllegalArgumentException("no key " + alias + " in the key store"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		List lines = new ArrayList();
		String jarUrl = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(jad), "UTF-8")); //$NON-NLS-1$
		try {
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("MIDlet-Jar-RSA-SHA1:") || line.startsWith("MIDlet-Certificate-1-1:")) { //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				if (line.startsWith("MIDlet-Jar-URL:")) { //$NON-NLS-1$
					jarUrl = line.substring("MIDlet-Jar-URL:".length()).trim(); //$NON-NLS-1$
				}
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		if (jarUrl == null) {
			throw new IllegalArgumentException("the JAD names no MIDlet-Jar-URL"); //$NON-NLS-1$
		}
		File jar = new File(jarUrl);
		if (!jar.isAbsolute()) {
			jar = new File(jad.getAbsoluteFile().getParentFile(), jarUrl);
		}

		Signature signature = Signature.getInstance("SHA1withRSA"); //$NON-NLS-1$
		signature.initSign(key);
		signature.update(read(jar));
		lines.add("MIDlet-Jar-RSA-SHA1: " + Base64.getEncoder().encodeToString(signature.sign())); //$NON-NLS-1$
		lines.add("MIDlet-Certificate-1-1: " + Base64.getEncoder().encodeToString(certificate.getEncoded())); //$NON-NLS-1$

		Writer out = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8"); //$NON-NLS-1$
		try {
			for (int i = 0; i < lines.size(); i++) {
				out.write(lines.get(i) + "\n"); //$NON-NLS-1$
			}
		} finally {
			out.close();
		}
	}

	private static byte[] read(File file) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}
}
