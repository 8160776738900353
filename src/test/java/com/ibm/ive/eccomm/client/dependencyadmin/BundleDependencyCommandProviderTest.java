/*
 * Tests the dependency-admin service and its console command uninstallgc inside a Felix framework
 * that BundleHost starts in a new temporary folder for each test and stops after it. The
 * framework's classes live in their own class loader, so every bundle and service is reached by
 * reflection through BundleHost.call. One test drives the command provider directly with a proxy
 * interpreter. One installs two bundles that have only a manifest and asks which bundles another
 * depends on. One types the command into the console through a piped standard input.
 */
package com.ibm.ive.eccomm.client.dependencyadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.ive.eccomm.client.BundleHost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Test;

/** Job: DependencyAdminService and its console commands bundlegc / uninstallgc. */
public class BundleDependencyCommandProviderTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own host and
	 * framework.
	 */
	BundleHost host = new BundleHost();

	@After
	public void stop() throws Exception {
		// When start failed before it created the framework, stop finds no framework and does
		// nothing.
		host.stop();
	}

	/** A console interpreter over the given arguments, collecting the output */
	Object interpreter(Object provider, final StringBuffer out, String[] args) throws Exception {
		// The interpreter type is loaded through the provider's class loader, because the test's
		// own loader can't see it; BundleHost.call accepts the proxy only if it is an instance of
		// the parameter type from that loader.
		Class type = provider.getClass().getClassLoader().loadClass("com.ibm.osg.smf.console.CommandInterpreter");
		// The iterator lives across calls: nextArgument returns the arguments in order and then
		// null, which tells the command there are no more ids.
		final Iterator it = Arrays.asList(args).iterator();
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] a) {
				if (m.getName().equals("nextArgument"))
					return it.hasNext() ? it.next() : null;
				// A print call with no arguments adds a newline; otherwise the first argument is
				// appended, with a newline only for println, so println("Cannot find bundle 9999")
				// records "Cannot find bundle 9999\n".
				if (m.getName().startsWith("print"))
					out.append(a == null ? "\n" : String.valueOf(a[0]) + (m.getName().equals("println") ? "\n" : ""));
				return null;
			}
		});
	}

	@Test
	public void uninstallgcRemovesTheBundle() throws Exception {
		File dir = Files.createTempDirectory("host").toFile();
		// Each name is the jar bundle/<name>.jar of the run folder, installed after the served
		// bundles.
		host.start(dir, null, new String[] {"smf", "dependencyadmin", "eccomm", "autologon"});
		// The service may register after start returns, so awaitService polls up to 100 times at
		// 100 ms.
		assertNotNull(host.awaitService("com.ibm.ive.eccomm.client.dependencyadmin.service.DependencyAdminService"));
		Object provider = host.service("com.ibm.osg.smf.console.CommandProvider");
		Object autologon = null;
		// The autologon bundle is found by symbolic name; if none matches, autologon stays null
		// and the next call fails on it.
		Object[] bundles = (Object[])BundleHost.call(host.context, "getBundles");
		for (int i = 0; i < bundles.length; i++)
			if ("com.ibm.ive.eccomm.client.autologon".equals(BundleHost.call(bundles[i], "getSymbolicName")))
				autologon = bundles[i];
		Long id = (Long)BundleHost.call(autologon, "getBundleId");

		StringBuffer out = new StringBuffer();
		// The unknown id 9999 comes first and the real id second; the expected output holds only
		// the one error line, so the uninstall itself prints nothing.
		BundleHost.call(provider, "_uninstallgc", interpreter(provider, out, new String[] {"9999", id.toString()}));
		assertEquals("Cannot find bundle 9999\n", out.toString());
		// The Long id fits getBundle(long) because BundleHost.call checks primitive parameters
		// against their wrapper classes.
		assertNull(BundleHost.call(host.context, "getBundle", id));
	}

	@Test
	public void serviceListedAfterACommaAndSpaceMakesADependency() throws Exception {
		host.start(Files.createTempDirectory("host").toFile(), null, new String[] {"smf", "dependencyadmin"});
		Object admin = host.awaitService("com.ibm.ive.eccomm.client.dependencyadmin.service.DependencyAdminService");
		// The header lists two services separated by a comma and a space; the user below imports
		// only the second, svc.b.
		Object provider = BundleHost.call(host.context, "installBundle", bundle("svcprovider", "Export-Service: svc.a, svc.b"));
		Object user = BundleHost.call(host.context, "installBundle", bundle("svcuser", "Import-Service: svc.b"));
		Object[] children = (Object[])BundleHost.call(admin, "getDependentChildren", user);
		assertEquals(1, children.length);
		// The child must be the very Bundle object that installBundle returned for the provider.
		assertSame(provider, children[0]);
	}

	/** @return the location of a bundle jar with only a manifest of the given header */
	static String bundle(String name, String header) throws Exception {
		// Each call makes a new uniquely named file, so repeated names don't clash.
		File jar = File.createTempFile(name, ".jar");
		Manifest m = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: "
				+ name + "\n" + header + "\n").getBytes()));
		// JarOutputStream writes the manifest as the first entry when it is built, so closing it
		// at once leaves a jar with nothing but the manifest.
		new JarOutputStream(new FileOutputStream(jar), m).close();
		// installBundle takes this file: URI string as the bundle's location.
		return jar.toURI().toString();
	}

	@Test
	public void typedCommandReachesTheProvider() throws Exception {
		InputStream stdin = System.in;
		PipedOutputStream typed = new PipedOutputStream();
		// Standard input is swapped before start, so a console that takes System.in while it
		// starts reads from the pipe; the finally restores the JVM's own input for the tests that
		// follow.
		System.setIn(new PipedInputStream(typed));
		try {
			host.start(Files.createTempDirectory("host").toFile(), null, new String[] {"smf", "console", "dependencyadmin", "eccomm", "autologon"});
		} finally {
			System.setIn(stdin);
		}
		Long id = null;
		Object[] bundles = (Object[])BundleHost.call(host.context, "getBundles");
		for (int i = 0; i < bundles.length; i++)
			if ("com.ibm.ive.eccomm.client.autologon".equals(BundleHost.call(bundles[i], "getSymbolicName")))
				id = (Long)BundleHost.call(bundles[i], "getBundleId");
		// The line "uninstallgc <id>\n" is what a user would type at the console.
		typed.write(("uninstallgc " + id + "\n").getBytes());
		typed.flush();
		// Polls for up to ten seconds (100 × 100 ms) until the framework no longer knows the id.
		for (int i = 0; i < 100 && BundleHost.call(host.context, "getBundle", id) != null; i++)
			Thread.sleep(100);
		// Closing the pipe ends the console's input before the final check.
		typed.close();
		assertNull(BundleHost.call(host.context, "getBundle", id));
	}
}
