/*
 * Tests for the device VM runner and the launching plug-in's packed library. The first test
 * compiles a small class into a temporary folder, asks the runner of a local install for its
 * command line, checks its order and runs it. The other tests load the plug-in jar through
 * launchingPlugin(), which reads that plug-in's own classes and resources from the jar and refuses
 * every com.ibm.ive class. A final test converts device launch settings that have no arguments
 * set.
 */
package org.eclipse.jdt.internal.launching.j9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.tools.ToolProvider;

import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;

/**
 * The device VM runner starts a program's main class on a device VM install of this machine
 * (the stand-in install stubs/devicevm, whose bin/j9 is this machine's Java VM).
 */
public class J9VMRunnerTest {

	/**
	 * Gives each test a fresh folder for its source and classes, deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp= new TemporaryFolder();

	/** An install that does not tell the workspace about its changes. */
	static class LocalInstall extends J9VMInstall {
		LocalInstall(File folder) {
			super(new J9VMInstallType(), "local"); //$NON-NLS-1$
			// Switched off before the location is set, so that setting the location is not
			// announced either.
			setNotify(false);
			setInstallLocation(folder);
		}
	}

	@Test
	public void mainClassRunsOnTheDeviceVm() throws Exception {
		File src= tmp.newFolder("src", "p"); //$NON-NLS-1$ //$NON-NLS-2$
		File classes= tmp.newFolder("classes"); //$NON-NLS-1$
		File hello= new File(src, "Hello.java"); //$NON-NLS-1$
		FileWriter w= new FileWriter(hello);
		w.write("package p; public class Hello { public static void main(String[] a) { System.out.println(\"hello \" + a[0] + \" \" + System.getProperty(\"x\")); } }"); //$NON-NLS-1$
		w.close();
		// The compiler returns 0 on success; -d writes p/Hello.class under classes, the folder
		// given as the class path below.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), hello.getPath())); //$NON-NLS-1$

		J9VMInstall vm= new LocalInstall(new File("stubs/devicevm").getAbsoluteFile()); //$NON-NLS-1$
		VMRunnerConfiguration config= new VMRunnerConfiguration("p.Hello", new String[] {classes.getPath()}); //$NON-NLS-1$
		config.setVMArguments(new String[] {"-Dx=y"}); //$NON-NLS-1$
		config.setProgramArguments(new String[] {"world"}); //$NON-NLS-1$
		J9VMRunner runner= (J9VMRunner) vm.getVMRunner(ILaunchManager.RUN_MODE);
		// Passing -1 as the port must leave the debug options out, as the assertions check; the
		// call with 8000 further down puts them in.
		String[] cmdLine= runner.getCmdLine(-1, config);
		List cmd= Arrays.asList(cmdLine);
		assertEquals(new File("stubs/devicevm/bin/j9").getAbsolutePath(), cmd.get(0)); //$NON-NLS-1$
		// VM options must come before the main class, or they would be passed to the program as
		// arguments.
		assertTrue(cmd.indexOf("-Dx=y") < cmd.indexOf("p.Hello")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(cmd.contains("-Xdebug")); //$NON-NLS-1$

		Process process= Runtime.getRuntime().exec(cmdLine);
		BufferedReader out= new BufferedReader(new InputStreamReader(process.getInputStream()));
		// Traced: a[0] is "world" and the property x is "y" from -Dx=y, so the program prints
		// "hello world y".
		assertEquals("hello world y", out.readLine()); //$NON-NLS-1$
		assertEquals(0, process.waitFor());

		// With port 8000, the entry at index 2 (1 + 1) starts the debug options.
		assertTrue(runner.getCmdLine(8000, config)[1 + 1].startsWith("-Xdebug")); //$NON-NLS-1$
		assertFalse(vm.is21J9Version());
	}

	/**
	 * The launching plug-in's library as the IDE packs it (target/ide), loaded as its plug-in loads
	 * it: its own classes and resources from the jar, the central plug-in's (com.ibm.ive) unseen.
	 */
	private static ClassLoader launchingPlugin() throws Exception {
		URL jar= new File("target/ide/plugins/org.eclipse.jdt.launching.j9_5.0.0/j9launching.jar").toURI().toURL(); //$NON-NLS-1$
		return new URLClassLoader(new URL[] {jar}, J9VMRunnerTest.class.getClassLoader()) {
			protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Any use of a central plug-in class from the launching classes then fails to
				// load, as it would in the IDE.
				if (name.startsWith("com.ibm.ive.")) throw new ClassNotFoundException(name); //$NON-NLS-1$
				// Only classes directly in the two j9 launching packages (no subpackages, since
				// [^.]* stops at a dot) are defined from the jar, before the parent is asked.
				// findLoadedClass keeps a class from being defined twice.
				if (!name.matches("org\\.eclipse\\.jdt\\.(internal\\.)?launching\\.j9\\.[^.]*")) return super.loadClass(name, resolve); //$NON-NLS-1$
				Class c= findLoadedClass(name);
				return c != null ? c : findClass(name);
			}
			public URL getResource(String name) {
				// Message bundles under org/eclipse/jdt/ are found only in the jar, never on the
				// test's class path.
				return name.startsWith("org/eclipse/jdt/") ? findResource(name) : super.getResource(name); //$NON-NLS-1$
			}
		};
	}

	@Test
	public void launchingPluginHasItsMessagesAndTheCentralPluginNotItsClasses() throws Exception {
		Class messages= launchingPlugin().loadClass("org.eclipse.jdt.internal.launching.j9.J9LauncherMessages"); //$NON-NLS-1$
		// The key resolves only if the bundle packed in the jar was found.
		assertEquals("Device VM", messages.getMethod("getString", new Class[] {String.class}).invoke(null, new Object[] {"J9VMType.name"})); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ZipFile central= new ZipFile("target/ide/plugins/com.ibm.ive.j9_5.0.0/j9.jar"); //$NON-NLS-1$
		assertTrue(central.getEntry("org/eclipse/jdt/internal/launching/j9/J9VMRunner.class") == null); //$NON-NLS-1$
		central.close();
	}

	@Test
	public void launchingPluginTakesTheDeviceLaunchSettings() throws Exception {
		DeviceVMRunnerConfiguration config= new DeviceVMRunnerConfiguration();
		config.setClassToLaunch("p.Hello"); //$NON-NLS-1$
		config.setClassPath(new String[] {"classes"}); //$NON-NLS-1$
		config.setProgramArguments(new String[0]);
		config.setVMArguments(new String[] {"-Dx=y"}); //$NON-NLS-1$
		// getMethods would fail to resolve a method whose signature names a com.ibm.ive type,
		// since the loader refuses them.
		Method[] methods= launchingPlugin().loadClass("org.eclipse.jdt.launching.j9.J9Launching").getMethods(); //$NON-NLS-1$
		for (int i= 0; i < methods.length; i++)
			if (methods[i].getName().equals("adaptVMRunnerConfiguration")) { //$NON-NLS-1$
				VMRunnerConfiguration adapted= (VMRunnerConfiguration) methods[i].invoke(null, new Object[] {config});
				assertEquals("p.Hello", adapted.getClassToLaunch()); //$NON-NLS-1$
				assertEquals("-Dx=y", adapted.getVMArguments()[0]); //$NON-NLS-1$
				return;
			}
		// Reached only when no public method has that name.
		fail("no adaptVMRunnerConfiguration"); //$NON-NLS-1$
	}

	@Test
	public void deviceLaunchSettingsWithoutArgumentsGiveEmptyArguments() {
		DeviceVMRunnerConfiguration config= new DeviceVMRunnerConfiguration();
		config.setClassToLaunch("p.Hello"); //$NON-NLS-1$
		config.setClassPath(new String[] {"classes"}); //$NON-NLS-1$
		// Arguments never set must still come out as empty arrays.
		VMRunnerConfiguration vm= config.getVMConfiguration();
		assertEquals(0, vm.getVMArguments().length);
		assertEquals(0, vm.getProgramArguments().length);
	}
}
