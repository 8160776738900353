/*
 * Builds one bundle jar in a fresh temporary folder and runs the `CopyBundles` Ant task over that
 * folder's jars. The task has two targets: the in-process bundle server, and a copies folder. The
 * test then checks that the jar landed in the folder and that the server lists the bundle by name.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.internal.BundleServer;
import com.ibm.ive.eccomm.bde.server.internal.BundleServerTest;
import com.ibm.ive.eccomm.server.TestServer;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.junit.Test;

/**
 * The Ant task copying bundles to a bundleserver target (the project's server on
 * 127.0.0.1) and a filedir target.
 */
public class CopyBundlesTest {

	@Test
	public void copiesToServerAndFolder() throws Exception {
		int port = BundleServerTest.serverPort();
		// `createTempFile` reserves a unique name; the file is then deleted and a folder made
		// under that name.
		File dir = File.createTempFile("bundles", "");
		dir.delete();
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "bdecopy.jar"));
		out.write(TestServer.bundle("META-INF/MANIFEST.MF", "bdecopy", "1.0.0"));
		out.close();
		// The copies folder sits inside the source folder. The fileset's "*.jar" matches only
		// files directly in the base folder.
		File copies = new File(dir, "copies");
		copies.mkdirs();

		Project project = new Project();
		CopyBundles task = new CopyBundles();
		// The task is given a new Ant `Project` before filesets and targets are added and
		// `execute` runs.
		task.setProject(project);
		FileSet fileset = new FileSet();
		fileset.setDir(dir);
		fileset.setIncludes("*.jar");
		task.addFileset(fileset);
		CDSServerTarget server = new CDSServerTarget();
		server.setHost("127.0.0.1");
		// The server target takes its port as a string, so the port from `serverPort` is
		// converted.
		server.setPort(Integer.toString(port));
		server.setUser("admin");
		server.setPassword("admin");
		server.setWebApp("/servlet");
		task.addBundleserver(server);
		FileDirectoryTarget filedir = new FileDirectoryTarget();
		filedir.setPath(copies.getAbsolutePath());
		task.addFiledir(filedir);
		task.execute();

		assertTrue(new File(copies, "bdecopy.jar").isFile());
		// A separate client with the same credentials confirms the upload, using the server's own
		// listing.
		IBundleName[] names = new BundleServer("127.0.0.1", port, "admin", "admin", "/servlet").listBundleNames();
		boolean listed = false;
		for (int i = 0; i < names.length; i++)
			listed |= names[i].getName().equals("bdecopy");
		assertTrue(listed);
	}
}
