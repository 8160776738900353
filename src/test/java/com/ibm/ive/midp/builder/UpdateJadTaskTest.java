/*
 * Runs UpdateJadTask with getFile overridden so that each path is a proxy IFile over a file in a
 * temporary folder, then reads the written JAD back with java.util.Properties. Streams that the
 * proxies hand out are tracked in unclosed, so a test can check that the task closed them. The
 * tests cover merging a template into an existing JAD, writing a new JAD, and running without a
 * jar.
 */
package com.ibm.ive.midp.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The updatejad Ant task: the template JAD is merged into the suite's JAD, with the size and
 * name of the built jar. Workspace files are files of a folder here.
 */
public class UpdateJadTaskTest {

	@Rule
	public TemporaryFolder tmp= new TemporaryFolder();

	/** The contents streams of workspace files that are not closed yet. */
	static final Set unclosed= new HashSet();

	/** A workspace file that is the given file on disk. */
	static IFile file(final File file) {
		// Only getContents, setContents, create, exists, getName and getParent answer; any other
		// method throws UnsupportedOperationException with its name.
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] {IFile.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name= method.getName();
				if (name.equals("getContents")) { //$NON-NLS-1$
					// Each contents stream removes itself from unclosed when closed, so the set
					// holds only streams never closed.
					FileInputStream in= new FileInputStream(file) {
						public void close() throws IOException {
							unclosed.remove(this);
							super.close();
						}
					};
					unclosed.add(in);
					return in;
				}
				if (name.equals("setContents") || name.equals("create")) { //$NON-NLS-1$ //$NON-NLS-2$
					ByteArrayOutputStream out= new ByteArrayOutputStream();
					InputStream in= (InputStream) args[0];
					for (int c; (c= in.read()) != -1;) {
						out.write(c);
					}
					// The whole input is read before the file is opened for writing, so the file
					// is truncated only once its new bytes are held.
					FileOutputStream fileOut= new FileOutputStream(file);
					fileOut.write(out.toByteArray());
					fileOut.close();
					return null;
				}
				if (name.equals("exists")) { //$NON-NLS-1$
					return Boolean.valueOf(file.exists());
				}
				if (name.equals("getName")) { //$NON-NLS-1$
					return file.getName();
				}
				if (name.equals("getParent")) { //$NON-NLS-1$
					return Proxy.newProxyInstance(IContainer.class.getClassLoader(), new Class[] {IContainer.class}, new InvocationHandler() {
						public Object invoke(Object p, Method m, Object[] a) {
							return null; // refreshLocal: nothing to refresh
						}
					});
				}
				throw new UnsupportedOperationException(name);
			}
		});
	}

	private UpdateJadTask task() {
		// Paths given to the task resolve against the temporary folder.
		UpdateJadTask task= new UpdateJadTask() {
			public IFile getFile(String path) {
				return file(new File(tmp.getRoot(), path));
			}
		};
		task.setProject(new Project());
		return task;
	}

	private static Properties read(File file) throws Exception {
		Properties properties= new Properties();
		InputStream in= new FileInputStream(file);
		// Properties accepts 'key: value' lines and drops the blanks after the separator, so
		// values compare without a leading space.
		properties.load(in);
		in.close();
		return properties;
	}

	@Test
	public void mergesTheTemplateIntoTheSuiteJadWithTheJarsSizeAndName() throws Exception {
		Files.write(tmp.newFile("template.jad").toPath(), ("MIDlet-Name: Game\nMIDlet-Version: 1.1\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "MIDlet-1: Game, /icon.png, demo.Game\n").getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		Files.write(tmp.newFile("Game.jad").toPath(), "MIDlet-Version: 1.0\nMIDlet-Vendor: Demo\n".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// 1234 zero bytes: the expected MIDlet-Jar-Size is this length, and MIDlet-Jar-URL is the
		// jar's name.
		Files.write(tmp.newFile("Game.jar").toPath(), new byte[1234]);

		UpdateJadTask task= task();
		task.setJarFile("Game.jar"); //$NON-NLS-1$
		task.setInputJadFile("template.jad"); //$NON-NLS-1$
		task.setOutputJadFile("Game.jad"); //$NON-NLS-1$
		task.execute();

		Properties jad= read(new File(tmp.getRoot(), "Game.jad")); //$NON-NLS-1$
		assertEquals("1234", jad.getProperty("MIDlet-Jar-Size")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Game.jar", jad.getProperty("MIDlet-Jar-URL")); //$NON-NLS-1$ //$NON-NLS-2$
		// Version 1.1 from the template replaces 1.0, while the vendor, found only in the existing
		// JAD, is kept.
		assertEquals("1.1", jad.getProperty("MIDlet-Version")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Game, /icon.png, demo.Game", jad.getProperty("MIDlet-1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Demo", jad.getProperty("MIDlet-Vendor")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void writesANewSuiteJadAndClosesTheJar() throws Exception {
		// No Game.jad exists here, so the task writes it new.
		Files.write(tmp.newFile("template.jad").toPath(), "MIDlet-Name: Game\n".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Files.write(tmp.newFile("Game.jar").toPath(), new byte[10]);
		// unclosed is static and shared by the tests, so it is emptied before this run.
		unclosed.clear();

		UpdateJadTask task= task();
		task.setJarFile("Game.jar"); //$NON-NLS-1$
		task.setInputJadFile("template.jad"); //$NON-NLS-1$
		task.setOutputJadFile("Game.jad"); //$NON-NLS-1$
		task.execute();

		assertEquals("10", read(new File(tmp.getRoot(), "Game.jad")).getProperty("MIDlet-Jar-Size")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Every stream the task opened through getContents must be closed by now.
		assertTrue("open: " + unclosed, unclosed.isEmpty()); //$NON-NLS-1$
	}

	@Test(expected= BuildException.class)
	public void refusesToRunWithoutAJar() {
		// No jar is set and the folder holds no files; execute is expected to throw
		// BuildException.
		UpdateJadTask task= task();
		task.setInputJadFile("template.jad"); //$NON-NLS-1$
		task.setOutputJadFile("Game.jad"); //$NON-NLS-1$
		task.execute();
	}
}
