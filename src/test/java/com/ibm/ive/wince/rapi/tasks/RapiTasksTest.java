/*
 * Runs the RAPI Ant tasks (status, create dir, copy, shortcut, exec, delete) against a device
 * folder named by the iverapi.device system property and checks the files they leave there. setUp
 * turns a fresh temp file name into that folder, seeds it with the J9 executable and a Start Menu
 * folder, and gives each task a Project based in the folder's parent, so relative file names
 * resolve beside the device. tearDown removes the property. Device paths are backslash paths such
 * as "\\Apps", which map to subfolders of the device folder.
 */
package com.ibm.ive.wince.rapi.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.BufferedReader;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The RAPI Ant tasks against the stand-in device (a folder, stubs/native/iverapi).
 */
public class RapiTasksTest {

	private File device;
	private Project project;

	@Before
	public void setUp() throws Exception {
		device = File.createTempFile("wince", ".dev"); //$NON-NLS-1$ //$NON-NLS-2$
		// createTempFile only reserves a unique name; deleting the file lets mkdirs below build a
		// directory at that path.
		device.delete();
		new File(device, "Program Files/j9/bin").mkdirs(); //$NON-NLS-1$
		new FileOutputStream(new File(device, "Program Files/j9/bin/j9.exe")).close(); //$NON-NLS-1$
		new File(device, "Windows/Start Menu").mkdirs(); //$NON-NLS-1$
		System.setProperty("iverapi.device", device.getPath()); //$NON-NLS-1$
		project = new Project();
		// Copy resolves its relative file name against this base dir, which is where the .jxe is
		// written.
		project.setBaseDir(device.getParentFile());
	}

	@After
	public void tearDown() {
		System.getProperties().remove("iverapi.device"); //$NON-NLS-1$
	}

	private static String read(File f) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(f));
		try {
			// Only the first line is returned, enough for the one-line shortcut file and exec log.
			return in.readLine();
		} finally {
			in.close();
		}
	}

	@Test
	public void tasksActOnTheDevice() throws Exception {
		RapiStatusTask status = new RapiStatusTask();
		status.setProject(project);
		status.execute();

		RapiCreateDirTask mkdir = new RapiCreateDirTask();
		mkdir.setProject(project);
		mkdir.setDir("\\Apps"); //$NON-NLS-1$
		mkdir.setReplace("no"); //$NON-NLS-1$
		mkdir.execute();
		assertTrue(new File(device, "Apps").isDirectory()); //$NON-NLS-1$

		File app = new File(device.getParentFile(), device.getName() + ".jxe"); //$NON-NLS-1$
		FileOutputStream out = new FileOutputStream(app);
		// 20000 zero bytes, so the length check shows the whole file was copied.
		out.write(new byte[20000]);
		out.close();
		RapiCopyTask copy = new RapiCopyTask();
		copy.setProject(project);
		copy.setFile(app.getName());
		copy.setToDir("\\Apps"); //$NON-NLS-1$
		copy.execute();
		assertEquals(20000, new File(device, "Apps/" + app.getName()).length()); //$NON-NLS-1$
		app.delete();

		RapiCreateShortcutTask shortcut = new RapiCreateShortcutTask();
		shortcut.setProject(project);
		shortcut.setShortcut("\\Windows\\Start Menu\\app.lnk"); //$NON-NLS-1$
		shortcut.setCmdLine("\"\\Program Files\\j9\\bin\\j9.exe\" -jxe:\\Apps\\app.jxe"); //$NON-NLS-1$
		shortcut.execute();
		// 49 is the length of the command line: 30 for the quoted exe path, 1 space and 18 for
		// -jxe:\Apps\app.jxe.
		assertEquals("49#\"\\Program Files\\j9\\bin\\j9.exe\" -jxe:\\Apps\\app.jxe", read(new File(device, "Windows/Start Menu/app.lnk"))); //$NON-NLS-1$ //$NON-NLS-2$

		RapiExecTask exec = new RapiExecTask();
		exec.setProject(project);
		exec.setAppName("\\Program Files\\j9\\bin\\j9.exe"); //$NON-NLS-1$
		exec.setCmdLine("-jxe:\\Apps\\app.jxe"); //$NON-NLS-1$
		exec.execute();
		// Exec is checked through the log line written in the device folder: app name and command
		// line joined by a space.
		assertEquals("\\Program Files\\j9\\bin\\j9.exe -jxe:\\Apps\\app.jxe", read(new File(device, "rapi-exec.log"))); //$NON-NLS-1$ //$NON-NLS-2$

		RapiDeleteTask delete = new RapiDeleteTask();
		delete.setProject(project);
		delete.setFile(app.getName());
		delete.setToDir("\\Apps"); //$NON-NLS-1$
		// The local app file is already deleted; only its name is used to find the copy.
		delete.execute();
		assertFalse(new File(device, "Apps/" + app.getName()).exists()); //$NON-NLS-1$
	}

	@Test
	public void copyToMissingFolderAndNoDeviceFail() throws Exception {
		File app = File.createTempFile("app", ".jxe"); //$NON-NLS-1$ //$NON-NLS-2$
		RapiCopyTask copy = new RapiCopyTask();
		copy.setProject(project);
		copy.setFile(app.getPath());
		copy.setToDir("\\Missing"); //$NON-NLS-1$
		try {
			copy.execute();
			// Reaching fail means execute did not throw.
			fail();
		} catch (BuildException e) {
			assertTrue(e.getMessage().indexOf("Missing") >= 0); //$NON-NLS-1$
		}
		// Pointing the property at a path that does not exist makes the same copy report that no
		// device is present.
		System.setProperty("iverapi.device", new File(device, "none").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			copy.execute();
			fail();
		} catch (BuildException e) {
			assertTrue(e.getMessage().indexOf("No Windows CE device") >= 0); //$NON-NLS-1$
		}
		app.delete();
	}
}
