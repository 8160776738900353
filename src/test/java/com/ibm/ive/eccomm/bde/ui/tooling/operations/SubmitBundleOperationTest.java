/*
 * Tests how built bundles are submitted to the in-process server. One test submits a single jar to
 * one server target and checks that only that bundle is listed. One checks which files are
 * gathered when a jxe shares a name with a jar. The last runs `CreateJxeBundleOperation` with a
 * shell command whose final output line is an error, while the progress monitor is slowed. It then
 * checks that the operation's status is ERROR.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.internal.BundleServer;
import com.ibm.ive.eccomm.bde.server.internal.BundleServerTest;
import com.ibm.ive.eccomm.server.TestServer;

import java.io.File;
import java.io.FileOutputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.junit.Test;

/**
 * Submitting a built bundle to the project's server (the last step of the submit wizard and the
 * submit Ant tasks): the bundle's files are sent to each target.
 */
public class SubmitBundleOperationTest {

	/**
	 * Writes the bytes to a new file in the folder and returns that file.
	 */
	static File write(File dir, String name, byte[] bytes) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return f;
	}

	@Test
	public void submitsTheBundleJarToTheServer() throws Exception {
		// A unique folder is made by reserving a temporary file name, deleting the file and
		// creating a folder in its place.
		File dir = File.createTempFile("submit", "");
		dir.delete();
		dir.mkdirs();
		File jar = write(dir, "bdesubmit.jar", TestServer.bundle("META-INF/MANIFEST.MF", "bdesubmit", "1.0.0"));
		// A second bundle sits in the same folder. It must not be listed afterwards, showing that
		// only the given path is submitted.
		write(dir, "other.jar", TestServer.bundle("META-INF/MANIFEST.MF", "bdeother", "1.0.0"));

		BundleServer server = new BundleServer("127.0.0.1", BundleServerTest.serverPort(), "admin", "admin", "/servlet");
		MultiStatus problems = new MultiStatus("com.ibm.ive.eccomm.bde", 0, "", null);
		// Any problem from the single server target is added to `problems`, which must stay OK.
		SubmitBundleOperation.submitToTarget(new Path(jar.getAbsolutePath()), new ITarget[] {server}, false, problems);

		assertTrue(problems.isOK());
		IBundleName[] names = server.listBundleNames();
		boolean submitted = false, other = false;
		for (int i = 0; i < names.length; i++) {
			submitted |= names[i].getName().equals("bdesubmit");
			other |= names[i].getName().equals("bdeother");
		}
		assertTrue(submitted);
		assertTrue(!other);
	}

	@Test
	public void aJxeIsSentWithoutTheJarOfTheSameName() throws Exception {
		File dir = File.createTempFile("submit", "");
		dir.delete();
		dir.mkdirs();
		// The three files share the base name b. Two are expected back, and neither may have the
		// jar extension, so only the jxe and the properties file are gathered.
		File jxe = write(dir, "b.jxe", new byte[1]);
		write(dir, "b.jar", new byte[1]);
		write(dir, "b.properties", new byte[1]);
		IPath[] files = SubmitBundleOperation.collectFilesToDisperse(new Path(jxe.getAbsolutePath()));
		assertEquals(2, files.length);
		for (int i = 0; i < files.length; i++)
			assertTrue(!"jar".equals(files[i].getFileExtension()));
	}

	/** An error jxelink reports on the last line of a long output, read while the progress monitor is slow to update */
	@Test
	public void aJxelinkErrorAtTheEndOfALongOutputIsFound() throws Exception {
		final File dir = File.createTempFile("submit", "");
		dir.delete();
		dir.mkdirs();
		// The package data's command prints 1000 lines and then one line starting with "(E)". Its
		// jxe location points into the temporary folder.
		BundleJxePackageData jxe = new BundleJxePackageData() {
			public String[] getCommand() {
				return new String[] {"/bin/sh", "-c", "yes 'jxelink output' | head -n 1000; echo '(E) the last line'"};
			}
			public IPath getJxeLocation() {
				return new Path(new File(dir, "b.jxe").getAbsolutePath());
			}
		};
		// The test thread is kept so the monitor sleeps only when `worked` is called from another
		// thread.
		final Thread test = Thread.currentThread();
		CreateJxeBundleOperation op = new CreateJxeBundleOperation(jxe);
		op.run(new NullProgressMonitor() {
			public void worked(int work) {
				// Each `worked` call from another thread sleeps 20 ms, so progress reporting lags
				// behind the command's output.
				if (Thread.currentThread() != test)
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
			}
		});
		// The error line comes last after the long output, and the operation must still end with
		// ERROR severity.
		assertEquals(IStatus.ERROR, op.getStatus().getSeverity());
	}
}
