/*
 * Builds feature archives in a temporary folder and drives ESWEInstallHandler through
 * java.lang.reflect.Proxy stubs of the update manager interfaces, each answering from a map keyed
 * by method name. The install test calls initialize, nonPluginDataDownloaded and completeInstall
 * in that order, then checks the files in the installation folder. The configure test hands
 * completeConfigure a truncated jar and expects a CoreException with the jar still there. A stub
 * throws UnsupportedOperationException for any method its map lacks, so a handler change that
 * calls something new surfaces as that exception.
 */
package com.ibm.ive.installhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.INonPluginEntry;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.VersionedIdentifier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The handler of the feature archives with fixed/ files and exec/ scripts, run as the update
 * manager runs it on install over an existing installation folder: the archive is unpacked into
 * it, then the script's rename, erase and chmod steps run there.
 */
public class ESWEInstallHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Answers are matched by method name only: overloads share one answer and arguments are
	 * ignored. A missing name throws with that name as the message.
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
		// The entry stays open until the next putNextEntry or close ends it.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
	}

	@Test
	public void installUnpacksAndRunsTheScriptSteps() throws Exception {
		File archive = tmp.newFile("tools.jar");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		// Entries under fixed/ are expected to land in the installation folder without that
		// prefix, as the checks on bin/tool.sh and obsolete.txt show. The script has a comment
		// line followed by one rename, one erase and one chmod step.
		put(zip, "fixed/bin/tool.sh", "#!/bin/sh\n");
		put(zip, "fixed/obsolete.txt", "old");
		put(zip, "exec/install.script", "# steps\nrename conf/app.cfg\nerase obsolete.txt\nchmod 755 bin/tool.sh\n");
		zip.close();

		File root = tmp.newFolder("root");
		// The checks expect the files in root/tools, while the site URL points at
		// root/eclipse/site. Moving either folder changes what the handler is given.
		File installed = new File(root, "tools");
		new File(installed, "conf").mkdirs();
		// An existing user file that the rename step must move to app.cfg.bak rather than lose.
		Files.write(new File(installed, "conf/app.cfg").toPath(), "user settings".getBytes("UTF-8"));
		File site = new File(root, "eclipse/site");
		VersionedIdentifier id = new VersionedIdentifier("test.feature", "1.0.0");
		// A feature folder under the site, named after the identifier's string form.
		new File(site, "features/" + id).mkdirs();

		Map entry = new HashMap();
		entry.put("getIdentifier", "tools.jar");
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

		ESWEInstallHandler handler = new ESWEInstallHandler();
		// Only the feature is used on this path; the other arguments are 0 and null.
		handler.initialize(0, f, null, null);
		handler.nonPluginDataDownloaded(entries, null);
		// The consumer answers only getFeature, returning the same feature stub that initialize
		// got.
		handler.completeInstall((IFeatureContentConsumer) stub(IFeatureContentConsumer.class, consumer));

		File tool = new File(installed, "bin/tool.sh");
		assertTrue(tool.isFile());
		assertFalse(new File(installed, "obsolete.txt").exists());
		assertFalse(new File(installed, "conf/app.cfg").exists());
		// The renamed file keeps its content under the added .bak suffix.
		assertEquals("user settings", new String(Files.readAllBytes(new File(installed, "conf/app.cfg.bak").toPath()), "UTF-8"));
		// The script from exec/ is not left in the installation folder.
		assertFalse(new File(installed, "install.script").exists());
		// The executable bit is checked only when the handler does not report win32.
		if (!"win32".equals(handler.getOSName()))
			assertTrue(tool.canExecute());
	}

	@Test
	public void configureOfAJarCutShortFailsAndKeepsTheJar() throws Exception {
		File site = tmp.newFolder("site");
		VersionedIdentifier id = new VersionedIdentifier("test.feature", "1.0.0");
		File featureDir = new File(site, "features/" + id);
		featureDir.mkdirs();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		put(zip, "fixed/bin/tool.sh", "#!/bin/sh\n");
		zip.close();
		File jar = new File(featureDir, "wsdd5.0.jar");
		// Keeping half of the bytes cuts off the zip's central directory at the end of the file,
		// so the archive cannot be read.
		Files.write(jar.toPath(), java.util.Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));

		Map siteAnswers = new HashMap();
		siteAnswers.put("getURL", site.toURI().toURL());
		Map feature = new HashMap();
		feature.put("getVersionedIdentifier", id);
		// Unlike the install test, this feature answers getURL, pointing at the folder that holds
		// the jar, and it has no non-plugin entries.
		feature.put("getURL", featureDir.toURI().toURL());
		feature.put("getNonPluginEntries", new INonPluginEntry[0]);
		feature.put("getPluginEntries", new IPluginEntry[0]);
		feature.put("getSite", stub(ISite.class, siteAnswers));
		ESWEInstallHandler handler = new ESWEInstallHandler();
		handler.initialize(0, (IFeature) stub(IFeature.class, feature), null, null);
		try {
			handler.completeConfigure();
			fail("configure succeeded");
		} catch (CoreException e) {
			// the unzip failed
		}
		// A failed unzip must leave the jar it could not read in place.
		assertTrue(jar.exists());
	}
}
