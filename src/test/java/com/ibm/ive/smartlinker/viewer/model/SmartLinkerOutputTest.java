/*
 * Feeds SmartLinkerOutput with workspace files that are dynamic proxies over real files. These
 * come either from the checked-in output set under DIR or from small files written to a temporary
 * folder. The tests then check the classes, members, rules, sizes and resources that parse read.
 * resource answers only the IFile and IFolder methods it lists; any other call throws
 * UnsupportedOperationException with the method's name.
 */
package com.ibm.ive.smartlinker.viewer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SmartLinkerOutput reads a linker output set (app.log, app.reftree, app.jxeStats) into its
 * classes, members, rules and resources.
 */
public class SmartLinkerOutputTest {

	/**
	 * This is a relative path, resolved against the working directory, so the tests have to run
	 * from the project root.
	 */
	private static final File DIR = new File("src/test/resources/com/ibm/ive/smartlinker/viewer/output"); //$NON-NLS-1$

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates the file in the per-test temporary folder and writes the text with the platform's
	 * default charset.
	 */
	private File write(String name, String text) throws Exception {
		File file = tmp.newFile(name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/**
	 * A stats file for com.acme.App. The %s is filled through String.format with the lines under
	 * "Methods:". The seventh line, ROM size, holds 800.
	 */
	private static final String STATS = "Class: com.acme.App\n\nStatic slots:        1\nInstance slots:      2\nTotal inst. slots:   2\nObject size:         16\n" //$NON-NLS-1$
			+ "Class size:          120\nROM size:            800\nRAM (no JIT):        300\nRAM (JIT):           400\nStatic fields:\nMethods:\n%s\n\nSummary:\n"; //$NON-NLS-1$

	/** A workspace file or folder over a file of this machine. */
	static Object resource(final File file, Class type) {
		// Each proxy implements only the requested type, IFile or IFolder, and is backed by the
		// given file.
		return Proxy.newProxyInstance(SmartLinkerOutputTest.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				String name = m.getName();
				if (name.equals("equals")) //$NON-NLS-1$
					return Boolean.valueOf(args[0] != null && Proxy.isProxyClass(args[0].getClass()) && args[0].toString().equals(file.getPath()));
				if (name.equals("hashCode")) return new Integer(file.hashCode()); //$NON-NLS-1$
				if (name.equals("toString")) return file.getPath(); //$NON-NLS-1$
				if (name.equals("getName")) return file.getName(); //$NON-NLS-1$
				// The extension comes after the last dot. For example, app.v2.jxeStats gives
				// jxeStats.
				if (name.equals("getFileExtension")) return new Path(file.getName()).getFileExtension(); //$NON-NLS-1$
				if (name.equals("exists")) return Boolean.valueOf(file.exists()); //$NON-NLS-1$
				if (name.equals("getContents")) return new FileInputStream(file); //$NON-NLS-1$
				if (name.equals("getLocation")) return new Path(file.getAbsolutePath()); //$NON-NLS-1$
				// The parent directory is wrapped as an IFolder, so the parser can look for
				// sibling files through it.
				if (name.equals("getParent")) return resource(file.getParentFile(), IFolder.class); //$NON-NLS-1$
				if (name.equals("findMember")) { //$NON-NLS-1$
					// findMember accepts either an IPath or a String, resolves it under this file,
					// and returns null when nothing exists there.
					File member = new File(file, args[0] instanceof IPath ? ((IPath) args[0]).toString() : (String) args[0]);
					return member.exists() ? resource(member, IFile.class) : null;
				}
				throw new UnsupportedOperationException(name);
			}
		});
	}

	/**
	 * A linear search by member name that returns null when no member matches.
	 */
	private static OutputMember find(Enumeration members, String name) {
		ArrayList list = Collections.list(members);
		for (int i = 0; i < list.size(); i++)
			if (((OutputMember) list.get(i)).getName().equals(name))
				return (OutputMember) list.get(i);
		return null;
	}

	@Test
	public void readsTheOutputSet() throws Exception {
		// Parsing starts from app.log. The other files of the set are reached through its parent
		// folder.
		SmartLinkerOutput output = new SmartLinkerOutput((IFile) resource(new File(DIR, "app.log"), IFile.class)); //$NON-NLS-1$
		output.parse();
		assertEquals("app", output.getName()); //$NON-NLS-1$
		assertEquals(3, output.getAllExistingFiles().size());
		assertEquals(1, output.getStatsFiles().size());

		ArrayList classes = output.getClasses();
		assertEquals(3, classes.size());
		assertEquals(1, output.getPackages().size());
		// addClass is called with names that the files define. The included and removed flags
		// checked below come from parsing.
		OutputClass app = output.addClass("com.acme.App"); //$NON-NLS-1$
		OutputClass unused = output.addClass("com.acme.Unused"); //$NON-NLS-1$
		assertTrue(app.isIncluded());
		assertTrue(unused.isRemoved());
		// the rule that keeps the start class, read from the reftree
		OutputRule start = (OutputRule) app.getIncludedBy().get(0);
		assertEquals("startupClass", start.getRuleType()); //$NON-NLS-1$
		assertEquals("com.acme.App", start.getRuleDescription()); //$NON-NLS-1$
		assertEquals("app.jxeLinkOptions", start.getOptionFile().getName()); //$NON-NLS-1$
		// main pulls Helper in
		OutputMember main = find(app.getMethods(), "main([Ljava/lang/String;)V"); //$NON-NLS-1$
		assertEquals(52, main.getSize());
		assertTrue(output.addClass("com.acme.Helper").getIncludedBy().contains(main)); //$NON-NLS-1$
		// the excluded field is removed by its rule and has its size from the stats
		OutputMember trace = find(app.getFields(), "TRACE"); //$NON-NLS-1$
		assertTrue(trace.isRemoved());
		assertEquals(4, trace.getSize());
		assertEquals("com.acme.App.TRACE", ((OutputRule) trace.getIncludedBy().get(0)).getRuleDescription()); //$NON-NLS-1$
		// Row 6, column 2 of the stats table holds "800", the ROM size value.
		assertEquals("800", app.getStats()[6][2]); //$NON-NLS-1$
		assertEquals(2, output.getRules().size());
		assertEquals("icons/logo.png", ((OutputResource) output.getResources().get(0)).getFullName()); //$NON-NLS-1$
		assertFalse(output.isSegmented());
	}

	@Test
	public void readsAStatsMethodLineWithItsCount() throws Exception {
		// In this method line the size 154 comes first. A second number follows, then the method
		// name with no class prefix. The size read is 154.
		File stats = write("app.jxeStats", String.format(STATS, "154 2  <clinit>()V")); //$NON-NLS-1$ //$NON-NLS-2$
		SmartLinkerOutput output = new SmartLinkerOutput((IFile) resource(stats, IFile.class));
		output.parse();
		assertEquals(154, find(output.addClass("com.acme.App").getMethods(), "<clinit>()V").getSize()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void opensAStatsFileWithTwoDotsInItsName() throws Exception {
		// A file name with two dots is still recognised as a stats file. It is the only file
		// found, and the qualified method name is matched to App's main.
		File stats = write("app.v2.jxeStats", String.format(STATS, "52 com.acme.App.main([Ljava/lang/String;)V")); //$NON-NLS-1$ //$NON-NLS-2$
		SmartLinkerOutput output = new SmartLinkerOutput((IFile) resource(stats, IFile.class));
		output.parse();
		assertEquals(1, output.getAllExistingFiles().size());
		assertEquals(52, find(output.addClass("com.acme.App").getMethods(), "main([Ljava/lang/String;)V").getSize()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void readsALogWithAResourceBeforeTheOutputFile() throws Exception {
		File jar = write("app.jar", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The log lists a resource before the class line. Parsing starts from app.jar and still
		// finds App as included.
		write("app.log", "JXELNK41I - Resource added as icons/logo.png\nJXELNK02I - Class included: com.acme.App\n"); //$NON-NLS-1$ //$NON-NLS-2$
		SmartLinkerOutput output = new SmartLinkerOutput((IFile) resource(jar, IFile.class));
		output.parse();
		assertTrue(output.addClass("com.acme.App").isIncluded()); //$NON-NLS-1$
	}
}
