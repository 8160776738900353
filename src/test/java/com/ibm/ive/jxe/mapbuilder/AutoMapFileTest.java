/*
 * Sets up a device VM install in a temporary folder whose bin/jxelink is a shell script, compiles
 * classes with the system Java compiler and lets AutoMapFile.update produce maps/lib.map from
 * them. The first test checks that the map lists the class, is left alone when nothing changed,
 * and is made again once the class folder is newer. The second makes the script fail and checks
 * that an existing map is removed.
 */
package com.ibm.ive.jxe.mapbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.tools.ToolProvider;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.internal.launching.j9.J9VMInstall;
import org.eclipse.jdt.internal.launching.j9.J9VMInstallType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ive.j9.util.paths.PathContext;
import com.ibm.ive.j9.util.paths.VmPathResolver;

import devicetools.JxeLink;

/**
 * The map file of a prerequisite is made by the smart linker (the stand-in of stubs/, run
 * from a device VM install made here) and made again only when its class path changes.
 */
public class AutoMapFileTest {

	@Rule
	public TemporaryFolder tmp= new TemporaryFolder();

	/**
	 * An install named 'maps' located at the given folder, which also holds bin/jxelink;
	 * notification is turned off before the location is set.
	 */
	static class Install extends J9VMInstall {
		Install(File folder) {
			super(new J9VMInstallType(), "maps"); //$NON-NLS-1$
			setNotify(false);
			setInstallLocation(folder);
		}
	}

	private static void write(File file, String text) throws Exception {
		FileWriter w= new FileWriter(file);
		w.write(text);
		w.close();
	}

	@Test
	public void mapIsMadeAndRemadeWhenTheClassPathChanges() throws Exception {
		File ive= tmp.newFolder("ive"); //$NON-NLS-1$
		File bin= new File(ive, "bin"); //$NON-NLS-1$
		bin.mkdirs();
		File jxelink= new File(bin, "jxelink"); //$NON-NLS-1$
		// The class-path entry JxeLink was loaded from, so the script can run it on the running
		// JVM.
		String linkerClasses= new File(JxeLink.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The script execs java from java.home with that class path and passes its own arguments
		// on through "$@"; it needs /bin/sh.
		write(jxelink, "#!/bin/sh\nexec '" + System.getProperty("java.home") + "/bin/java' -cp '" + linkerClasses + "' devicetools.JxeLink \"$@\"\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		jxelink.setExecutable(true);

		File src= tmp.newFolder("src"); //$NON-NLS-1$
		File classes= tmp.newFolder("classes"); //$NON-NLS-1$
		write(new File(src, "A.java"), "package lib; public class A {}"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), new File(src, "A.java").getPath())); //$NON-NLS-1$ //$NON-NLS-2$

		PathContext context= new PathContext();
		context.pushResolver(new VmPathResolver(new Path(ive.getPath())));
		File mapDir= new File(tmp.getRoot(), "maps"); //$NON-NLS-1$
		AutoMapFile maps= new AutoMapFile(new Path(mapDir.getPath()), "lib", context, new Install(ive)); //$NON-NLS-1$
		maps.setInputClasspath(new String[] {classes.getPath()});
		maps.update();
		File map= new File(mapDir, "lib.map"); //$NON-NLS-1$
		assertTrue(map.isFile());
		BufferedReader reader= new BufferedReader(new FileReader(map));
		// The first line of the map is the class in dotted form, lib.A.
		assertEquals("lib.A", reader.readLine()); //$NON-NLS-1$
		reader.close();

		// The map is dated back to 1000 ms; an update with the class path unchanged must leave
		// that date alone.
		map.setLastModified(1000);
		maps.update();
		assertEquals(1000, map.lastModified());

		write(new File(src, "B.java"), "package lib; public class B {}"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), new File(src, "B.java").getPath())); //$NON-NLS-1$ //$NON-NLS-2$
		// Dated 5 s ahead of now, the class folder is newer than the map, so the next update makes
		// the map again.
		classes.setLastModified(System.currentTimeMillis() + 5000);
		maps.update();
		assertTrue(map.lastModified() > 1000);
	}

	@Test
	public void aFailedLinkLeavesNoOlderMapTakenAsCurrent() throws Exception {
		File ive= tmp.newFolder("ive"); //$NON-NLS-1$
		File jxelink= new File(ive, "bin/jxelink"); //$NON-NLS-1$
		jxelink.getParentFile().mkdirs();
		// A linker that exits with status 1 and writes nothing.
		write(jxelink, "#!/bin/sh\nexit 1\n"); //$NON-NLS-1$
		jxelink.setExecutable(true);
		PathContext context= new PathContext();
		context.pushResolver(new VmPathResolver(new Path(ive.getPath())));
		File mapDir= tmp.newFolder("maps"); //$NON-NLS-1$
		File map= new File(mapDir, "lib.map"); //$NON-NLS-1$
		write(map, "lib.Old\n"); //$NON-NLS-1$
		AutoMapFile maps= new AutoMapFile(new Path(mapDir.getPath()), "lib", context, new Install(ive)); //$NON-NLS-1$
		maps.setInputClasspath(new String[] {tmp.newFolder("classes").getPath()}); //$NON-NLS-1$
		maps.update();
		// The failed link removes the older lib.map rather than leaving it in place.
		assertFalse(map.exists());
	}
}
