package com.ibm.ive.installhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ive.examples.MainRun;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.INonPluginEntry;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.VersionedIdentifier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The feature's install handler, run as the update manager runs it on configure: it reads the
 * wsddlayout.xml beside the payload archive and installs the files it names below the folder
 * above the site, then runs the layout's chmod steps. The feature, its site and content provider
 * are held in memory.
 */
public class WSDDInstallHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An object of the interface answering the named methods with the given values. */
	private static Object stub(Class type, final Map answers) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (answers.containsKey(m.getName()))
					return answers.get(m.getName());
				if (m.getName().equals("toString"))
					return "stub";
				throw new UnsupportedOperationException(m.getName());
			}
		});
	}

	private static void write(File file, String text) throws IOException {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	@Test
	public void configureInstallsTheLayoutsFilesAndRunsChmod() throws Exception {
		File payloadDir = tmp.newFolder("download");
		File payload = new File(payloadDir, "payload.jar");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(payload));
		zip.putNextEntry(new ZipEntry("bin/tool.sh"));
		zip.write("#!/bin/sh\necho tool\n".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("lib/readme.txt"));
		zip.write("readme".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("lib/unlisted.txt"));
		zip.write("not in the layout".getBytes("UTF-8"));
		zip.close();
		write(new File(payloadDir, "wsddlayout.xml"),
			"<layout basedir=\"tools\">\n"
				+ " <file name=\"bin/tool.sh\"><path>bin/tool.sh</path><path hostos=\"win32\">bin/tool.cmd</path></file>\n"
				+ " <file name=\"lib/readme.txt\"><path>doc/readme.txt</path></file>\n"
				+ " <chmod octalmode=\"755\" file=\"bin/tool.sh\"/>\n"
				+ "</layout>\n");

		File root = tmp.newFolder("root");
		File siteDir = new File(root, "eclipse");
		siteDir.mkdirs();

		WSDDInstallHandler handler = handlerFor(payload, siteDir);
		handler.completeConfigure();

		File tool = new File(root, "tools/bin/tool.sh");
		assertTrue(tool.isFile());
		assertEquals("readme", new String(java.nio.file.Files.readAllBytes(new File(root, "tools/doc/readme.txt").toPath()), "UTF-8"));
		assertFalse(new File(root, "tools/bin/tool.cmd").exists());
		assertFalse(new File(root, "tools/lib/unlisted.txt").exists());
		if (!Platform.WIN_CODE.equals(Platform.getOSName()))
			assertTrue(tool.canExecute());
		assertTrue(new File(root, "wsdd-install-log.txt").length() > 0);
	}

	@Test
	public void configureOfAPayloadCutShortFails() throws Exception {
		File payload = new File(tmp.newFolder("download"), "payload.jar");
		write(payload, "PK\u0003\u0004");
		File siteDir = new File(tmp.newFolder("root"), "eclipse");
		siteDir.mkdirs();

		WSDDInstallHandler handler = handlerFor(payload, siteDir);
		try {
			handler.completeConfigure();
			fail("configure succeeded");
		} catch (CoreException e) {
			// the payload could not be unpacked
		} finally {
			InstallHandlerLog.close();
		}
	}

	/** Run in its own JVM: marks the folder temp in args[0] for deletion at exit, with the log in args[0]. */
	public static void main(String[] args) throws Exception {
		Map siteAnswers = new HashMap();
		siteAnswers.put("getURL", new File(args[0], "eclipse").toURI().toURL());
		Map featureAnswers = new HashMap();
		featureAnswers.put("getVersionedIdentifier", new VersionedIdentifier("test.feature", "1.0.0"));
		featureAnswers.put("getSite", stub(ISite.class, siteAnswers));
		InstallHandlerLog.newInstance((IFeature) stub(IFeature.class, featureAnswers));
		FileUtil.deleteFiles(new File(args[0], "temp"));
		InstallHandlerLog.close();
	}

	@Test
	public void aFolderTreeMarkedForDeletionIsGoneAtExit() throws Exception {
		File root = tmp.newFolder("root");
		File deepest = new File(root, "temp/a/b");
		deepest.mkdirs();
		write(new File(deepest, "file.txt"), "text");
		MainRun.run(WSDDInstallHandlerTest.class.getName(), new String[] { root.getPath() }, null, 0, 30000);
		assertTrue(new File(root, "wsdd-install-log.txt").length() > 0);
		assertFalse(new File(root, "temp").exists());
	}

	/** A handler initialised for a feature whose one non-plug-in entry is the payload, on the site folder. */
	private WSDDInstallHandler handlerFor(File payload, File siteDir) throws Exception {
		Map entryAnswers = new HashMap();
		entryAnswers.put("getIdentifier", "payload.jar");
		INonPluginEntry entry = (INonPluginEntry) stub(INonPluginEntry.class, entryAnswers);
		Map providerAnswers = new HashMap();
		providerAnswers.put("getNonPluginEntryArchiveReferences", new ContentReference[] { new ContentReference("payload.jar", payload) });
		Map siteAnswers = new HashMap();
		siteAnswers.put("getURL", siteDir.toURI().toURL());
		Map featureAnswers = new HashMap();
		featureAnswers.put("getVersionedIdentifier", new VersionedIdentifier("test.feature", "1.0.0"));
		featureAnswers.put("getNonPluginEntries", new INonPluginEntry[] { entry });
		featureAnswers.put("getPluginEntries", new IPluginEntry[0]);
		featureAnswers.put("getSite", stub(ISite.class, siteAnswers));
		featureAnswers.put("getFeatureContentProvider", stub(IFeatureContentProvider.class, providerAnswers));
		IFeature feature = (IFeature) stub(IFeature.class, featureAnswers);

		WSDDInstallHandler handler = new WSDDInstallHandler();
		handler.initialize(0, feature, null, null);
		return handler;
	}
}
