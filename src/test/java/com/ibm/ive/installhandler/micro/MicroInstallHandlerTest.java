/*
 * Checks the micro broker install handler, driven as the update manager drives an install:
 * initialize, then nonPluginDataDownloaded, then completeInstall. The feature, its site, its
 * content provider and the consumer are map-backed proxies. The feature's only non-plug-in entry
 * is an archive that is marked as a local temporary download. One test checks that the old broker
 * folder loses its earlier files and that the archive's broker files land under the root while
 * META-INF is left out. The other checks that an unreadable archive ends the install with an
 * error-severity CoreException.
 */
package com.ibm.ive.installhandler.micro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import org.eclipse.core.runtime.IStatus;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.INonPluginEntry;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The micro broker feature's install handler, run as the update manager runs it on install: the
 * old broker folder is emptied and the feature's archive is unpacked into the install root (two
 * levels above the site). The feature, its site and content provider are held in memory.
 */
public class MicroInstallHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Any method missing from the map throws with its name, so a handler call the test did not
	 * plan for fails visibly.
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

	/** Runs the handler's install of the archive as the only non-plug-in entry of a site under root */
	private void install(File archive, File root) throws Exception {
		// The site sits two levels below root, so the handler has to resolve the install root from
		// the site URL.
		File siteDir = new File(root, "eclipse/site");
		siteDir.mkdirs();

		Map entry = new HashMap();
		entry.put("getIdentifier", "microbroker.zip");
		Map provider = new HashMap();
		provider.put("getNonPluginEntryArchiveReferences", new ContentReference[] { new ContentReference("microbroker.zip", archive) {
			{
				// setTempLocal is called inside the instance initializer because the reference is
				// built inline inside the provider array.
				setTempLocal(true); // downloaded to a local file, as the update manager does
			}
		} });
		Map site = new HashMap();
		site.put("getURL", siteDir.toURI().toURL());
		INonPluginEntry[] entries = new INonPluginEntry[] { (INonPluginEntry) stub(INonPluginEntry.class, entry) };
		Map feature = new HashMap();
		feature.put("getNonPluginEntries", entries);
		feature.put("getPluginEntries", new IPluginEntry[0]);
		feature.put("getFeatureContentProvider", stub(IFeatureContentProvider.class, provider));
		feature.put("getSite", stub(ISite.class, site));
		IFeature f = (IFeature) stub(IFeature.class, feature);
		Map consumer = new HashMap();
		consumer.put("getFeature", f);

		// The three calls follow the update manager's order; completeInstall gets a consumer that
		// answers only getFeature.
		WSDDInstallHandler handler = new WSDDInstallHandler();
		handler.initialize(0, f, null, null);
		handler.nonPluginDataDownloaded(entries, null);
		handler.completeInstall((IFeatureContentConsumer) stub(IFeatureContentConsumer.class, consumer));
	}

	@Test
	public void installUnpacksTheArchiveIntoTheInstallRoot() throws Exception {
		File archive = tmp.newFile("microbroker.zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write("Manifest-Version: 1.0\n".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("wsdd5.0/technologies/microbroker/lib/broker.jar"));
		zip.write("jar".getBytes("UTF-8"));
		zip.close();

		File root = tmp.newFolder("root");
		File brokerDir = new File(root, "wsdd5.0/technologies/microbroker");
		brokerDir.mkdirs();
		File old = new File(brokerDir, "old.txt");
		// Lets the test see that the existing broker folder is emptied before the unpack.
		old.createNewFile();
		install(archive, root);

		assertFalse(old.exists());
		assertEquals("jar", new String(Files.readAllBytes(new File(brokerDir, "lib/broker.jar").toPath()), "UTF-8"));
		// The archive's manifest entry must not be copied into the root.
		assertFalse(new File(root, "META-INF").exists());
		assertTrue(brokerDir.isDirectory());
	}

	@Test
	public void aDamagedArchiveFailsTheInstall() throws Exception {
		File archive = tmp.newFile("microbroker.zip");
		Files.write(archive.toPath(), "not a zip archive".getBytes("UTF-8"));
		try {
			install(archive, tmp.newFolder("root"));
			fail("a damaged archive installed as a success");
		} catch (CoreException e) {
			// The failure must reach the caller as an error status, not as a warning or an
			// unchecked exception.
			assertEquals(IStatus.ERROR, e.getStatus().getSeverity());
		}
	}
}
