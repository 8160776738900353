/*
 * Runs the jxe2prc Ant task in a temporary folder and checks the database file it writes. Other
 * tests cover the editor's resource bundles and the error when no jxe is given. Workspace files
 * are proxies mapped onto real files under the temporary folder through an overridden getFile. The
 * task's tool directory is stubs/devicevm, resolved against the working directory. convertsTheJxe
 * writes a 1234-byte jxe of zeros, executes the task, then parses the header with PrcInfo and
 * checks the total length.
 */
package com.ibm.ive.prc.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Reference;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ive.palmos.tooling.viewer.PrcInfo;

/**
 * The jxe2prc Ant task turns a jxe into a Palm resource database through the jxe2prc stand-in
 * (stubs/devicevm/bin/jxe2prc); the PRC editor's model reads its header back.
 */
public class Jxe2PrcTaskTest {

	/**
	 * Each test gets a fresh folder, which is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A workspace file that is the given file on disk. */
	static IFile file(final File file) {
		// Only getLocation and getParent are answered. Any other call throws with the method's
		// name, so an unexpected use fails the test clearly.
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] {IFile.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getLocation")) //$NON-NLS-1$
					return new Path(file.getAbsolutePath());
				if (method.getName().equals("getParent")) //$NON-NLS-1$
					return Proxy.newProxyInstance(IContainer.class.getClassLoader(), new Class[] {IContainer.class}, new InvocationHandler() {
						public Object invoke(Object p, Method m, Object[] a) {
							// The parent container returns null for every call.
							return null; // refreshLocal: nothing to refresh
						}
					});
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	private Jxe2PrcTask task() throws Exception {
		Jxe2PrcTask task = new Jxe2PrcTask() {
			// Relative paths such as demo.prc resolve under the temporary folder.
			public IFile getFile(String path) {
				return file(new File(tmp.getRoot(), path));
			}
		};
		// The project holds the fileset reference that the efileset looks up by id.
		task.setProject(new Project());
		task.setIveDir(new File("stubs/devicevm").getAbsolutePath()); //$NON-NLS-1$
		task.setOutputFile("demo.prc"); //$NON-NLS-1$
		task.setCreatorId("Acme"); //$NON-NLS-1$
		task.setApplicationName("Demo"); //$NON-NLS-1$
		return task;
	}

	@Test
	public void convertsTheJxe() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "demo.jxe")); //$NON-NLS-1$
		// The bytes are all zero, and only their count matters, in the length check.
		out.write(new byte[1234]);
		out.close();
		Jxe2PrcTask task = task();
		task.setMidp(true);
		// the jxe files, given by reference (an efileset's own dir is a workspace folder)
		FileSet jxes = new FileSet();
		jxes.setDir(tmp.getRoot());
		jxes.setIncludes("*.jxe"); //$NON-NLS-1$
		task.getProject().addReference("jxes", jxes); //$NON-NLS-1$
		// The efileset points to the jxe fileset by reference instead of having its own dir.
		task.createEfileset().setRefid(new Reference(task.getProject(), "jxes")); //$NON-NLS-1$
		task.execute();

		InputStream in = new FileInputStream(new File(tmp.getRoot(), "demo.prc")); //$NON-NLS-1$
		PrcInfo info = new PrcInfo(in);
		in.close();
		assertEquals("Demo", info.name); //$NON-NLS-1$
		assertEquals("appl", info.type); //$NON-NLS-1$
		assertEquals("Acme", info.id); //$NON-NLS-1$
		assertEquals(3, info.num_records);
		assertNotNull(info.create_time);
		// The creation time must fall within a minute of now.
		assertTrue(Math.abs(info.create_time.getTime() - System.currentTimeMillis()) < 60000);
		// The terms are 78, then 10 for each of the three records, then 2, then the name plus one
		// byte (5), the option text plus one byte (15), one more byte, and the 1234 jxe bytes, for
		// 1365 in total. -midp appears only because setMidp(true) was called.
		assertEquals(78 + 3 * 10 + 2 + "Demo".length() + 1 + "-nologo\n-midp\n".length() + 1 + 1234, new File(tmp.getRoot(), "demo.prc").length()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void editorLabelsArePlain() {
		String[] bundles = {"com.ibm.ive.prc.PrcResources", "com.ibm.ive.palmos.tooling.PalmOSToolingResources"}; //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < bundles.length; i++) {
			// Both bundles are loaded by name through the classpath.
			ResourceBundle bundle = ResourceBundle.getBundle(bundles[i]);
			for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				// No value may start with Editor.; the key is the failure message.
				assertFalse(key, bundle.getString(key).startsWith("Editor.")); //$NON-NLS-1$
			}
		}
	}

	@Test
	public void needsAJxe() throws Exception {
		try {
			// No efileset is given, so execute must throw a BuildException whose message mentions
			// jxe.
			task().execute();
			fail();
		} catch (BuildException e) {
			assertTrue(e.getMessage().indexOf("jxe") >= 0); //$NON-NLS-1$
		}
	}
}
