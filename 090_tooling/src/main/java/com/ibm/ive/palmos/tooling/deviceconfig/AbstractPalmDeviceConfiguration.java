/*
 * Base for Palm device configurations: it builds the list of Palm application files to pass to an
 * install tool, simulator or emulator, then starts that program as a process of the launch.
 * getProjectApps starts from the launchable's PRC file, which it gets through getPrcResource. For
 * a debug launch on a 2.1 J9 VM it also builds an extra options PRC. It then adds every file with
 * a Palm extension found in the PRC's folder and in each class path entry, using getLoadApps.
 * Subclasses turn the list into a command line and hand it to run.
 */
package com.ibm.ive.palmos.tooling.deviceconfig;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import com.ibm.ive.j9.deviceconfig.AbstractDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.IDeviceType;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;
import com.ibm.ive.palmos.tooling.builder.Jxe2PrcRunner;
import com.ibm.ive.palmos.tooling.launchconfig.PrcBuildable;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.launching.j9.J9VMInstall;
import org.eclipse.jdt.launching.IVMInstall;

public abstract class AbstractPalmDeviceConfiguration extends AbstractDeviceConfiguration {

	/**
	 * Suffixes are compared against lower-cased file names, so they must be lower case themselves;
	 * "APP.PRC" matches "prc".
	 */
	public static final String[] PALM_APP_EXTENSIONS = { "prc", "pdb", "pqa", "pnc", "scp" };//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	
	/**
	 * @param entry
	 */
	public AbstractPalmDeviceConfiguration(DeviceConfigurationInfo entry, IDeviceType deviceType) {
		super(entry, deviceType);
	}

	/**
	 * Appends to apps the canonical path of each matching file in the directory, keeping existing
	 * order and skipping paths already present. If the directory is missing, is a plain file or
	 * cannot be read, list returns null and nothing is added.
	 */
	protected void getLoadApps(List apps, String runtimeDirName, final String[] extensions) {
		File runtimeDir = new File(runtimeDirName);
		String[] appNames = runtimeDir.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				name = name.toLowerCase();
				for(int i = 0; i < extensions.length; i++) {
					if (name.endsWith(extensions[i]))
						return true;
				}
				return false;
			}
		});
		if (appNames == null)
			return;
			
		for (int i = 0; i < appNames.length; i++) {
			try {
				// Canonical paths make the contains check treat different spellings of the same
				// file as one entry; a file whose canonical path fails with IOException is
				// skipped.
				String app = new File(runtimeDir, appNames[i]).getCanonicalPath();
				if (!apps.contains(app))
					apps.add(app);
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * Builds an array of the applications to install.  This includes
	 * the project's PRC (possibly recreated if a 2.1 VM is being used)
	 * and all other Palm apps that are not PRCs.
	 * @param vmRunConfig
	 * @param launchMode
	 * @return  The applications to install
	 * @throws CoreException
	 */
	protected List getProjectApps(DeviceVMRunnerConfiguration vmRunConfig, String launchMode) throws CoreException {
		IFile prcFile = getPrcResource(vmRunConfig);
		String launchableElementName = prcFile.getLocation().toOSString();
		List apps = new ArrayList();
		// The project PRC goes first, so the install command line lists it right after the tool.
		apps.add(launchableElementName);

		IJavaProject javaProject = JavaCore.create(vmRunConfig.getLaunchable().getProject());
		IVMInstall vm = getIVMInstall(javaProject);
		// The options PRC is built only when all three hold: the VM is a J9 install, it reports
		// version 2.1, and the launch is in debug mode.
		if (vm instanceof J9VMInstall && ((J9VMInstall)vm).is21J9Version() && ILaunchManager.DEBUG_MODE.equals(launchMode)) {
			String[] vmOptions = get21VMOptions();
			Jxe2PrcRunner task = new Jxe2PrcRunner();
			task.setIveDir(vm.getInstallLocation().getAbsolutePath());
			task.setOptionsDB(true);
			task.setVMOptions(vmOptions);
			IFolder prcFolder = (IFolder)prcFile.getParent();
			// The options PRC goes in a ".temp" subfolder, created on demand. The folder scan
			// further down is not recursive, so the PRC is added explicitly after it is built.
			IFolder tempFolder = prcFolder.getFolder(".temp");//$NON-NLS-1$
			if (!tempFolder.exists())
				tempFolder.create(false, true, new NullProgressMonitor());
			// Prefixes the PRC name, so "Hello.prc" becomes "J9OpHello.prc".
			IFile opPrcFile = tempFolder.getFile( new StringBuffer("J9Op").append(prcFile.getName()).toString()); //$NON-NLS-1$
			String opLaunchableElementName = opPrcFile.getLocation().toOSString();
			task.setOutputFile(opPrcFile);
			PrcBuildable prc = (PrcBuildable)vmRunConfig.getLaunchable();
			String name = prc.getRunApp();
			// Room for "J9 Options: " (12 characters) within 31 gives maxLen 19, so a 25-character
			// run app name is cut to its first 19 characters.
			int maxLen = 31 - "J9 Options: ".length();//$NON-NLS-1$
			if (name.length() > maxLen)
				name = name.substring(0, maxLen);
			task.setApplicationName(name);
			task.setCreatorId(prc.getCreatorId());
			try {
				// If the build fails, the options PRC is not added and the error is rethrown as a
				// CoreException with an ERROR status.
				task.runJxe2prc(null);
				apps.add(opLaunchableElementName);
			}
			catch (Exception e) {
				throw new CoreException(new Status(IStatus.ERROR, "com.ibm.ive.palmos.tooling", //$NON-NLS-1$
					0, 
					PalmOSToolingPlugin.getString("PalmOSTooling.Problem_creating_debug_prc"), //$NON-NLS-1$
					e));
			}
		}		
		String[] classPathArray = vmRunConfig.getClassPath();
		// Scans the PRC's own folder and then each class path entry as a directory; jar entries
		// make list return null and add nothing.
		getLoadApps(apps, new File(launchableElementName).getParent(), PALM_APP_EXTENSIONS);
		for (int i = 0; i < classPathArray.length; i++) 
			getLoadApps(apps, classPathArray[i], PALM_APP_EXTENSIONS);
		return apps;
	}
	
	/**
	 * Builds three options from getDebugArguments. The first is a JDWP socket agent with suspend=y
	 * at hostname:port, for example
	 * "-Xrunjdwp:transport=dt_socket,suspend=y,address=localhost:8096". The second is -Xrdbginfo
	 * at hostname:debugport. The third is -Xdebug.
	 */
	private String[] get21VMOptions() throws CoreException {
		ArrayList list = new ArrayList(3);
		Map debugArgs = getDebugArguments();
		StringBuffer buffer= new StringBuffer();
		buffer.append("-Xrunjdwp:transport=dt_socket,suspend=y,address=") //$NON-NLS-1$
			.append(debugArgs.get("hostname")) //$NON-NLS-1$
			.append(":")//$NON-NLS-1$
			.append(debugArgs.get("port")); //$NON-NLS-1$
		list.add(buffer.toString());
		// Clears the buffer so the second option does not start with the first.
		buffer.setLength(0);
		buffer.append("-Xrdbginfo:")//$NON-NLS-1$
			.append(debugArgs.get("hostname")) //$NON-NLS-1$
			.append(":")//$NON-NLS-1$
			.append(debugArgs.get("debugport")); //$NON-NLS-1$
		list.add(buffer.toString());
		list.add("-Xdebug"); //$NON-NLS-1$
		return (String[])list.toArray(new String[list.size()]);
	}

	/**
	 * Calls abort if the launchable is not a PrcBuildable, before the cast below.
	 */
	protected PrcBuildable getPrcBuildable(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		if (!(vmRunConfig.getLaunchable() instanceof PrcBuildable)) {
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.Application_is_not_a_PrcBuildable_6"), //$NON-NLS-1$
				null, IStatus.OK);
		}
		return (PrcBuildable) vmRunConfig.getLaunchable();
	}

	protected IFile getPrcResource(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		// The cast requires the launchable element to be an IFile; a null element or one with no
		// local location goes to abort.
		IFile prcResource = (IFile) vmRunConfig.getLaunchable().getElement();
		if (prcResource == null || prcResource.getLocation() == null) {
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.PRC_not_on_local_filesystem_7"), //$NON-NLS-1$
				null, IStatus.OK);
		}
		return prcResource;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceConfiguration#getVMSpecificLaunchAttributeTab()
	 */
	public ILaunchConfigurationTab getVMSpecificLaunchAttributeTab() {
		// There are no VM specific attributes for this type.
		return null;
	}

	/**
	 * Starts the program of the command line (the simulator, emulator or install tool) and adds
	 * it to the launch.
	 */
	protected void run(String[] cmdLine, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		// Runs with no working directory; only a non-null process is registered, labelled with the
		// program path in cmdLine[0].
		Process process = DebugPlugin.exec(cmdLine, null);
		if (process != null)
			DebugPlugin.newProcess(launch, process, cmdLine[0]);
	}
}
