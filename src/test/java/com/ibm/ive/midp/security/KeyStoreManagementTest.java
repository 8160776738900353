package com.ibm.ive.midp.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.eclipse.jdt.internal.launching.CompositeId;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The MIDP security management: with the device VM's keytool and jadsigner (here the stand-ins
 * of stubs/devicevm, this machine's keytool and the JAD signer) it creates a key, lists the key
 * store, exports the certificate and signs a MIDlet suite's JAD. The workspace's default VM, which
 * the platform's launching plug-in would hand in, is the stand-in device VM.
 */
public class KeyStoreManagementTest {

	@Rule
	public TemporaryFolder tmp= new TemporaryFolder();

	private static void setStatic(String name, Object value) throws Exception {
		Field field= JavaRuntime.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The workspace's default VM: the device VM stand-in folder. */
	@Before
	public void installDeviceVM() throws Exception {
		final IVMInstall vm= (IVMInstall) Proxy.newProxyInstance(IVMInstall.class.getClassLoader(), new Class[] {IVMInstall.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getInstallLocation")) { //$NON-NLS-1$
					return new File("stubs/devicevm").getAbsoluteFile(); //$NON-NLS-1$
				}
				return method.getName().equals("getId") ? "vm" : null; //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
		IVMInstallType type= (IVMInstallType) Proxy.newProxyInstance(IVMInstallType.class.getClassLoader(), new Class[] {IVMInstallType.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getId")) { //$NON-NLS-1$
					return "devicevm"; //$NON-NLS-1$
				}
				if (method.getName().equals("findVMInstall")) { //$NON-NLS-1$
					return vm;
				}
				return method.getName().equals("getVMInstalls") ? new IVMInstall[] {vm} : null; //$NON-NLS-1$
			}
		});
		setStatic("fgVMTypes", new IVMInstallType[] {type}); //$NON-NLS-1$
		setStatic("fgDefaultVMId", new CompositeId(new String[] {"devicevm", "vm"}).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@After
	public void uninstallDeviceVM() throws Exception {
		setStatic("fgVMTypes", null); //$NON-NLS-1$
		setStatic("fgDefaultVMId", null); //$NON-NLS-1$
	}

	@Test
	public void createsAKeyExportsItsCertificateAndSignsAJad() throws Exception {
		KeyStoreManagement keys= new KeyStoreManagement();
		String store= new File(tmp.getRoot(), "midlets.ks").getPath(); //$NON-NLS-1$
		String cert= new File(tmp.getRoot(), "signer.cer").getPath(); //$NON-NLS-1$
		File jar= tmp.newFile("Game.jar"); //$NON-NLS-1$
		Files.write(jar.toPath(), "the MIDlet suite".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		File jad= tmp.newFile("Game.jad"); //$NON-NLS-1$
		Files.write(jad.toPath(), "MIDlet-Name: Game\nMIDlet-Jar-URL: Game.jar\n".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$

		assertTrue(keys.createNewKey("signer", "CN=Demo, OU=Dev, O=Demo, L=Town, S=State, C=US", "keypass1", "JKS", store, "storepass1", "365")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertArrayEquals(new String[] {"signer"}, keys.openKeyStore("JKS", store, "storepass1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(keys.generateCSR("signer", cert, "JKS", store, "storepass1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(keys.signMIDPApplication(store, "storepass1", "signer", "keypass1", jad.getPath())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		InputStream in= new FileInputStream(cert);
		X509Certificate certificate= (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in); //$NON-NLS-1$
		in.close();
		assertTrue(certificate.getSubjectX500Principal().getName().startsWith("CN=Demo")); //$NON-NLS-1$
		Properties signed= new Properties();
		in= new FileInputStream(jad);
		signed.load(in);
		in.close();
		assertEquals(Base64.getEncoder().encodeToString(certificate.getEncoded()), signed.getProperty("MIDlet-Certificate-1-1")); //$NON-NLS-1$
		Signature signature= Signature.getInstance("SHA1withRSA"); //$NON-NLS-1$
		signature.initVerify(certificate.getPublicKey());
		signature.update(Files.readAllBytes(jar.toPath()));
		assertTrue(signature.verify(Base64.getDecoder().decode(signed.getProperty("MIDlet-Jar-RSA-SHA1")))); //$NON-NLS-1$
	}

	/** The security dialog's key: its dname comes from generateDname. */
	@Test
	public void createsAKeyWithTheGeneratedDname() throws Exception {
		KeyStoreManagement keys= new KeyStoreManagement();
		String store= new File(tmp.getRoot(), "dialog.ks").getPath(); //$NON-NLS-1$
		String dname= keys.generateDname("Demo", "Dev", "Demo", "Town", "State", "US"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertTrue(keys.createNewKey("signer", dname, "keypass1", "JKS", store, "storepass1", "365")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertArrayEquals(new String[] {"signer"}, keys.openKeyStore("JKS", store, "storepass1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The passwords reach keytool, but not through its command line, which other users can list. */
	@Test
	public void keepsThePasswordsOffTheCommandLine() throws Exception {
		final List args= new ArrayList();
		KeyStoreManagement keys= new KeyStoreManagement() {
			public Process runMIDPSecurityCmd(String[] cmd) {
				args.addAll(Arrays.asList(cmd));
				return super.runMIDPSecurityCmd(cmd);
			}
		};
		String store= new File(tmp.getRoot(), "private.ks").getPath(); //$NON-NLS-1$
		assertTrue(keys.createNewKey("signer", "CN=Demo", "keypass1", "JKS", store, "storepass1", "365")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertTrue(keys.changeStorePassword("storepass2", "JKS", store, "storepass1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertArrayEquals(new String[] {"signer"}, keys.openKeyStore("JKS", store, "storepass2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(args.toString(), args.contains("keypass1") || args.contains("storepass1") || args.contains("storepass2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
