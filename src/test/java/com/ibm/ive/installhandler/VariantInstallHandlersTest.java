/*
 * Builds and runs the install handler of each of the parts 050 and 053 to 056 on its own, then
 * checks what each one leaves in an existing installation folder. buildHandler compiles a part's
 * sources with the system Java compiler into a temporary folder. It then loads that part's
 * WSDDInstallHandler through a loader that prefers the freshly built package classes. install
 * writes a feature archive with fixed/ files and an exec/install.script, prepares the installation
 * and site folders, and answers the update manager's interfaces with map-backed proxies. It drives
 * the handler through initialize, nonPluginDataDownloaded and completeInstall, in the update
 * manager's order. Each test then asserts which script steps (erase, rename, chmod) took effect
 * for each part.
 */
package com.ibm.ive.installhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.IInstallHandler;
import org.eclipse.update.core.INonPluginEntry;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.VersionedIdentifier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The other features' handler jars (050, 053-056): each holds its own
 * com.ibm.ive.installhandler.WSDDInstallHandler, so each is built on its own, as its jar is (055
 * with 057's thread class, 056 with 053's), and loaded in its own class loader. Each is run as the update manager runs it on install over an
 * existing installation folder: the archive's fixed/ files are unpacked there, then the steps of
 * its exec/ script run (the handlers that know them: erase, rename, chmod).
 */
public class VariantInstallHandlersTest {

	/**
	 * A fresh folder per test method; the build and install folders are named after the part, so a
	 * part is installed once per test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Loads the handler jar's own classes before the built ones of the same names. */
	static class HandlerJarLoader extends URLClassLoader {
		HandlerJarLoader(URL classes, ClassLoader parent) {
			super(new URL[] { classes }, parent);
		}

		/**
		 * Child-first only for the handler package, so each part gets its own WSDDInstallHandler
		 * even when a same-named class is already on the test class path; all other classes, such
		 * as the Eclipse interfaces, come from the parent, so the cast to IInstallHandler holds.
		 */
		protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				// Returning an already defined class first keeps findClass from defining the same
				// name twice in this loader.
				Class c = findLoadedClass(name);
				if (c == null && name.startsWith("com.ibm.ive.installhandler.")) {
					try {
						c = findClass(name);
					} catch (ClassNotFoundException e) {
						// not in the handler jar: the built class
					}
				}
				// Names outside the package, and package classes absent from the built folder,
				// fall back to normal parent-first delegation.
				return c != null ? c : super.loadClass(name, resolve);
			}
		}
	}

	/** The handler jar's sources: its part's files and the thread class it was built with. */
	private static List sources(String part) {
		String pkg = "/src/main/java/com/ibm/ive/installhandler/";
		// The path is relative to the working directory, so the test must run from the project
		// root; listFiles gives null when the part folder is absent, and the assert then fails
		// naming the part.
		File[] files = new File(part + pkg).listFiles();
		assertNotNull(part, files);
		List sources = new ArrayList();
		for (int i = 0; i < files.length; i++)
			sources.add(files[i].getPath());
		if (part.startsWith("055"))
			sources.add("057_installhandler" + pkg + "WSDDInstallHandlerClosure.java");
		if (part.startsWith("056"))
			sources.add("053_installhandler" + pkg + "WSDDInstallHandlerClosure.java");
		return sources;
	}

	private IInstallHandler buildHandler(String part) throws Exception {
		File classes = tmp.newFolder(part);
		List args = new ArrayList();
		args.add("-nowarn");
		args.add("-proc:none");
		args.add("-cp");
		// The test JVM's class path lets the handler sources resolve the Eclipse update types and
		// any shared classes they import.
		args.add(System.getProperty("java.class.path"));
		args.add("-d");
		args.add(classes.getPath());
		args.addAll(sources(part));
		// Returns null when the running Java has no compiler, so these tests need a JDK.
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		int rc = javac.run(null, err, err, (String[]) args.toArray(new String[args.size()]));
		// A non-zero return fails the test, with the compiler's diagnostics as the message.
		assertEquals(err.toString(), 0, rc);
		ClassLoader loader = new HandlerJarLoader(classes.toURI().toURL(), getClass().getClassLoader());
		// Needs a public no-argument constructor; the returned object's class comes from the
		// part's loader.
		return (IInstallHandler) loader.loadClass("com.ibm.ive.installhandler.WSDDInstallHandler").newInstance();
	}

	/**
	 * Keys are method names, so overloads share one answer; any unlisted method, including
	 * toString, throws naming the method, which shows exactly what the handler asked for.
	 */
	private static Object stub(Class type, final Map answers) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (answers.containsKey(m.getName()))
					return answers.get(m.getName());
				throw new UnsupportedOperationException(m.getName());
			}
		});
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		// No closeEntry is needed: opening the next entry, or closing the stream, ends the
		// previous one.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
	}

	private File install(String part) throws Exception {
		return install(part, true);
	}

	/**
	 * Installs the feature archive with the handler of the part; returns the installation folder.
	 * Without its feature folder the feature's install list can't be written.
	 */
	private File install(String part, boolean featureFolder) throws Exception {
		File dir = tmp.newFolder(part + "-run");
		File archive = new File(dir, "tools.jar");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		put(zip, "fixed/bin/tool.sh", "#!/bin/sh\n");
		put(zip, "fixed/obsolete.txt", "old");
		// The script holds a comment line and then one rename, one erase and one chmod, so each
		// test can tell which steps a part's handler knows.
		put(zip, "exec/install.script", "# steps\nrename conf/app.cfg\nerase obsolete.txt\nchmod 755 bin/tool.sh\n");
		zip.close();

		File installed = new File(dir, "tools");
		new File(installed, "conf").mkdirs();
		Files.write(new File(installed, "conf/app.cfg").toPath(), "user settings".getBytes("UTF-8"));
		File site = new File(dir, "eclipse/site");
		VersionedIdentifier id = new VersionedIdentifier("test.feature", "1.0.0");
		// With featureFolder false the empty child name makes this create only the site folder, so
		// features/<identifier> is absent.
		new File(site, featureFolder ? "features/" + id : "").mkdirs();

		Map entry = new HashMap();
		entry.put("getIdentifier", "tools.jar");
		// The same entries array is handed to the feature stub and to nonPluginDataDownloaded, so
		// the handler sees one set of entries.
		INonPluginEntry[] entries = new INonPluginEntry[] { (INonPluginEntry) stub(INonPluginEntry.class, entry) };
		Map provider = new HashMap();
		provider.put("getNonPluginEntryArchiveReferences", new ContentReference[] { new ContentReference("tools.jar", archive) {
			{
				setTempLocal(true); // downloaded to a local file, as the update manager does
			}
		} });
		Map siteAnswers = new HashMap();
		siteAnswers.put("getURL", site.toURI().toURL());
		Map feature = new HashMap();
		feature.put("getVersionedIdentifier", id);
		feature.put("getNonPluginEntries", entries);
		feature.put("getPluginEntries", new IPluginEntry[0]);
		feature.put("getFeatureContentProvider", stub(IFeatureContentProvider.class, provider));
		feature.put("getSite", stub(ISite.class, siteAnswers));
		IFeature f = (IFeature) stub(IFeature.class, feature);
		Map consumer = new HashMap();
		consumer.put("getFeature", f);

		IInstallHandler handler = buildHandler(part);
		// Type 0 with no handler entry and no monitor; only the stubbed feature carries data.
		handler.initialize(0, f, null, null);
		handler.nonPluginDataDownloaded(entries, null);
		// The consumer answers only getFeature, so completeInstall must reach everything else
		// through the feature.
		handler.completeInstall((IFeatureContentConsumer) stub(IFeatureContentConsumer.class, consumer));
		// These two checks hold for every part: the fixed/ files are unpacked, and the exec/
		// script is not left among the installed files.
		assertTrue(new File(installed, "bin/tool.sh").isFile());
		assertFalse(new File(installed, "install.script").exists());
		return installed;
	}

	private static boolean chmodRuns() {
		return !System.getProperty("os.name").toLowerCase().startsWith("win");
	}

	@Test
	public void eraseAndChmodHandlers() throws Exception {
		String[] parts = { "050_installhandler", "055_installhandler" };
		for (int i = 0; i < parts.length; i++) {
			File installed = install(parts[i]);
			assertFalse(parts[i], new File(installed, "obsolete.txt").exists());
			// Parts 050 and 055 have no rename step that acts here, so the user's settings file
			// stays where it was.
			assertTrue(parts[i], new File(installed, "conf/app.cfg").exists());
			// chmod is only expected to take effect off Windows.
			if (chmodRuns())
				assertTrue(parts[i], new File(installed, "bin/tool.sh").canExecute());
		}
	}

	@Test
	public void eraseRenameAndChmodHandlers() throws Exception {
		String[] parts = { "053_installhandler", "056_installhandler" };
		for (int i = 0; i < parts.length; i++) {
			File installed = install(parts[i]);
			assertFalse(parts[i], new File(installed, "obsolete.txt").exists());
			assertFalse(parts[i], new File(installed, "conf/app.cfg").exists());
			// For 053 and 056 the rename step moves conf/app.cfg to conf/app.cfg.bak.
			assertTrue(parts[i], new File(installed, "conf/app.cfg.bak").exists());
			if (chmodRuns())
				assertTrue(parts[i], new File(installed, "bin/tool.sh").canExecute());
		}
	}

	@Test
	public void installWithoutItsInstallList() throws Exception {
		String[] parts = { "050_installhandler", "053_installhandler", "054_installhandler", "055_installhandler", "056_installhandler" };
		// Passes only if install, with its two common checks, completes for every part when the
		// feature folder is missing.
		for (int i = 0; i < parts.length; i++)
			install(parts[i], false);
	}

	@Test
	public void unpackOnlyHandler() throws Exception {
		File installed = install("054_installhandler");
		assertTrue(new File(installed, "obsolete.txt").exists());
		// The executable check runs on every OS here, since part 054 is expected to run no chmod
		// step.
		assertFalse(new File(installed, "bin/tool.sh").canExecute());
	}
}
