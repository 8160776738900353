package com.ibm.ive.prc.deviceconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IVMInstall;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.palmos.tooling.deviceconfig.PalmOS5SimulatorDeviceConfiguration;
import com.ibm.ive.palmos.tooling.deviceconfig.PalmOS5SimulatorDeviceType;
import com.ibm.ive.prc.launchconfig.PrcBuildable;

/**
 * The Palm device launches: the emulator's command line (the project's and the VM install's Palm
 * applications, the application to run, the device's arguments) and the simulator's AutoRun and
 * AutoLoad folders and command line. The workspace parts (the launch's project and VM) are given
 * by the test.
 */
public class PalmDeviceLaunchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A Palm resource database header: name, type appl, creator. */
	static File prc(File file, String name, String creator) throws IOException {
		// Writes exactly 78 header bytes and no records. The name must be at most 32 ASCII
		// characters (longer ones throw from arraycopy) and is zero-padded. The creator must be 4
		// characters to keep that layout.
		file.getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		byte[] n = new byte[32];
		// name.length() equals the byte count only because the name is ASCII.
		System.arraycopy(name.getBytes("US-ASCII"), 0, n, 0, name.length()); //$NON-NLS-1$
		out.write(n);
		out.writeShort(1); // attributes
		out.writeShort(1); // version
		out.writeInt(0xBC000000); // created
		out.writeInt(0xBC000000); // modified
		out.writeInt(0); // backed up
		out.writeInt(0); // modification number
		out.writeInt(0); // app info
		out.writeInt(0); // sort info
		out.writeBytes("appl"); //$NON-NLS-1$
		out.writeBytes(creator);
		out.writeInt(0); // unique id seed
		out.writeInt(0); // next record list
		out.writeShort(0); // records
		out.close();
		return file;
	}

	/** A workspace file that is the given file on disk. */
	static IFile file(final File file) {
		// Only getLocation and getContents are answered. Any other call throws with the method's
		// name.
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] {IFile.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("getLocation")) //$NON-NLS-1$
					return new Path(file.getAbsolutePath());
				if (method.getName().equals("getContents")) //$NON-NLS-1$
					return new FileInputStream(file);
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	/** The launch of the project's PRC (with a database beside it and one on the class path). */
	private DeviceVMRunnerConfiguration runConfig() throws IOException {
		// Three databases: the launched Demo.prc, DemoData.pdb beside it, and Util.prc in the
		// class-path folder. Each call rewrites them, so calling this twice in one test is fine.
		File prc = prc(new File(tmp.getRoot(), "project/bin/Demo.prc"), "Demo", "Acme"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		prc(new File(tmp.getRoot(), "project/bin/DemoData.pdb"), "DemoData", "Acme"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		prc(new File(tmp.getRoot(), "project/lib/Util.prc"), "Util", "Util"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		DeviceVMRunnerConfiguration config = new DeviceVMRunnerConfiguration();
		config.setLaunchable(new PrcBuildable(file(prc), null));
		// The class path names the lib folder, not the files in it.
		config.setClassPath(new String[] {new File(tmp.getRoot(), "project/lib").getPath()}); //$NON-NLS-1$
		return config;
	}

	private String path(String relative) throws IOException {
		// Canonical paths: the expected load list uses them for every entry except the launched
		// file, which appears as getPath gives it.
		return new File(tmp.getRoot(), relative).getCanonicalPath();
	}

	@Test
	public void emulatorLoadsTheProjectAndRuntimeApplications() throws Exception {
		// the VM install: its platform metadata and the Palm runtime (natives folder of palm68k)
		final File vmDir = tmp.newFolder("vm"); //$NON-NLS-1$
		File runtimes = new File(vmDir, "runtimes"); //$NON-NLS-1$
		runtimes.mkdirs();
		FileOutputStream xml = new FileOutputStream(new File(runtimes, "palm68k.xml")); //$NON-NLS-1$
		// nativesdir names the folder under runtimes where J9JCL.prc is placed below.
		xml.write(("<platform name=\"Palm OS 68k\" shortname=\"palm68k\" endian=\"be\" wordsize=\"32\"" //$NON-NLS-1$
			+ " os=\"palmos\" processor=\"68k\" nativesdir=\"/palmos/68k/ive/bin\"/>").getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		xml.close();
		prc(new File(runtimes, "palmos/68k/ive/bin/J9JCL.prc"), "J9JCL", "J9vm"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The VM install only answers getInstallLocation.
		final IVMInstall vm = (IVMInstall) Proxy.newProxyInstance(IVMInstall.class.getClassLoader(), new Class[] {IVMInstall.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getInstallLocation")) //$NON-NLS-1$
					return vmDir;
				throw new UnsupportedOperationException(method.getName());
			}
		});
		ILaunchConfiguration launchConfig = (ILaunchConfiguration) Proxy.newProxyInstance(ILaunchConfiguration.class.getClassLoader(), new Class[] {ILaunchConfiguration.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Every attribute read gives back its default argument. A call with fewer than two
				// arguments would throw ArrayIndexOutOfBoundsException.
				return args[1]; // no project attribute: the defaults
			}
		});

		PalmEmulatorDeviceType type = new PalmEmulatorDeviceType();
		// The overrides fix the VM install and the platform; palm68k matches the shortname in the
		// platform file.
		PalmEmulatorDeviceConfiguration device = new PalmEmulatorDeviceConfiguration(new DeviceConfigurationInfo("Emulator", type), type) { //$NON-NLS-1$
			public IVMInstall getIVMInstall(IJavaProject project) {
				return vm;
			}
			public Set getPlatforms() {
				return Collections.singleton(IPalmDeviceConfigurationConstants.PLATFORM_SHORTNAME_68k);
			}
		};
		device.getInfo().setAttribute(IPalmDeviceConfigurationConstants.ATTR_EMULATOR_EXE, "/opt/pose/pose"); //$NON-NLS-1$
		// The quoted run arguments are split into two arguments with the quotes removed, as the
		// expected command line shows.
		device.getInfo().setAttribute(IPalmDeviceConfigurationConstants.ATTR_EMULATOR_RUNARGS, "-skin \"Palm m505\""); //$NON-NLS-1$
		device.getInfo().setAttribute(IPalmDeviceConfigurationConstants.ATTR_EMULATOR_DEBUGARGS, "-debug"); //$NON-NLS-1$

		String[] cmdLine = device.getEmulatorCmdLine(launchConfig, runConfig(), ILaunchManager.RUN_MODE, new NullProgressMonitor());
		// Load order: the launched file, the database beside it, the class-path database, then the
		// runtime's.
		String loadApps = new File(tmp.getRoot(), "project/bin/Demo.prc").getPath() + "," + path("project/bin/DemoData.pdb") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ "," + path("project/lib/Util.prc") + "," + path("vm/runtimes/palmos/68k/ive/bin/J9JCL.prc"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// -run_app takes the database name from the prc header, not the file name.
		assertEquals(Arrays.asList(new String[] {"/opt/pose/pose", "-load_apps", loadApps, "-run_app", "Demo", "-skin", "Palm m505"}), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			Arrays.asList(cmdLine));
		// In debug mode the debug arguments take the place of the run arguments at index 5.
		assertEquals("-debug", device.getEmulatorCmdLine(launchConfig, runConfig(), ILaunchManager.DEBUG_MODE, new NullProgressMonitor())[5]); //$NON-NLS-1$
	}

	@Test
	public void simulatorGetsItsAutoRunAndAutoLoadFolders() throws Exception {
		File simulator = new File(tmp.newFolder("sim"), "PalmSim"); //$NON-NLS-1$ //$NON-NLS-2$
		simulator.createNewFile();
		// Left in AutoRun from an earlier launch, this file must be deleted by the next launch.
		File stale = new File(tmp.getRoot(), "sim/AutoRun/Old.prc"); //$NON-NLS-1$
		prc(stale, "Old", "Old0"); //$NON-NLS-1$ //$NON-NLS-2$
		final File runtimeApp = prc(new File(tmp.getRoot(), "vm/J9JCL.prc"), "J9JCL", "J9vm"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		PalmSimulatorDeviceType type = new PalmSimulatorDeviceType();
		PalmSimulatorDeviceConfiguration device = new PalmSimulatorDeviceConfiguration(new DeviceConfigurationInfo("Simulator", type), type) { //$NON-NLS-1$
			// The runtime apps are given directly, so no VM install is needed and the launch
			// configuration can be null.
			protected List getRuntimeApps(ILaunchConfiguration launchConfig, org.eclipse.core.runtime.IProgressMonitor monitor) {
				return Collections.singletonList(runtimeApp.getPath());
			}
		};
		device.getInfo().setAttribute(ISimulatorConfigurationConstants.ATTR_SIMULATOR_EXE, simulator.getPath());
		device.getInfo().setAttribute(ISimulatorConfigurationConstants.ATTR_SIMULATOR_ROM, "/roms/palmos52.rom"); //$NON-NLS-1$
		device.getInfo().setAttribute(ISimulatorConfigurationConstants.ATTR_SIMULATOR_RUNARGS, "-nosound"); //$NON-NLS-1$

		String[] cmdLine = device.getSimulatorCmdLine(null, runConfig(), ILaunchManager.RUN_MODE, new NullProgressMonitor());
		// -appcreator comes from the creator in the launched file's header.
		assertEquals(Arrays.asList(new String[] {simulator.getPath(), "-rom:/roms/palmos52.rom", "-appcreator:Acme", "-nosound"}), Arrays.asList(cmdLine)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(stale.exists());
		// AutoRun gets the project's databases and AutoLoad the runtime's. Both folders sit beside
		// the simulator executable.
		assertEquals(Arrays.asList(new String[] {"Demo.prc", "DemoData.pdb", "Util.prc"}), sorted(new File(simulator.getParentFile(), "AutoRun"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals(Arrays.asList(new String[] {"J9JCL.prc"}), sorted(new File(simulator.getParentFile(), "AutoLoad"))); //$NON-NLS-1$ //$NON-NLS-2$
		// The file is copied, so the length matches the project's prc.
		assertEquals(new File(tmp.getRoot(), "project/bin/Demo.prc").length(), new File(simulator.getParentFile(), "AutoRun/Demo.prc").length()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void palmOs5SimulatorGetsTheFoldersTheSimulatorReads() throws Exception {
		final File simulator = new File(tmp.newFolder("sim5"), "PalmSim"); //$NON-NLS-1$ //$NON-NLS-2$
		PalmOS5SimulatorDeviceType type = new PalmOS5SimulatorDeviceType();
		PalmOS5SimulatorDeviceConfiguration device = new PalmOS5SimulatorDeviceConfiguration(new DeviceConfigurationInfo("Simulator", type), type) { //$NON-NLS-1$
			{
				// The instance initializer runs after the superclass constructor, so the folders
				// are worked out from the executable's path on a complete object.
				verifySimulatorDirectories(simulator.getPath());
			}
		};
		assertEquals(new File(simulator.getParentFile(), "AutoLoad").getPath(), device.getAutoLoadPath()); //$NON-NLS-1$
		assertEquals(new File(simulator.getParentFile(), "AutoRun").getPath(), device.getAutoRunPath()); //$NON-NLS-1$
	}

	/**
	 * Fails if the folder is missing (list gives null). Sorts the names because list gives no
	 * order.
	 */
	private static List sorted(File dir) {
		String[] names = dir.list();
		assertTrue(dir.getPath(), names != null);
		Arrays.sort(names);
		return Arrays.asList(names);
	}

}
