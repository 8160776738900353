package com.ibm.ive.prc.deviceconfig;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import com.ibm.ive.j9.deviceconfig.AbstractDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.IDeviceType;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.prc.PrcPlugin;
import com.ibm.ive.prc.launchconfig.PrcBuildable;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * Shared launch logic for Palm devices: gathers the PRC being launched plus any Palm application
 * files next to it or on the class path.
 */
public abstract class AbstractPalmDeviceConfiguration extends AbstractDeviceConfiguration {

	/**
	 * Matched as lowercase suffixes with no dot, so "x.PRC" matches and so does a name like
	 * "fooprc".
	 */
	public static final String[] PALM_APP_EXTENSIONS = new String[] {"prc", "pdb", "pqa", "pnc", "scp" }; //$NON-NLS-5$//$NON-NLS-4$//$NON-NLS-3$//$NON-NLS-2$//$NON-NLS-1$

	/**
	 * Creates a PalmDeviceConfiguration
	 */
	public AbstractPalmDeviceConfiguration(DeviceConfigurationInfo info, IDeviceType deviceType) {
		super(info, deviceType);
	}
	
	public Set getPlatforms(){
		return getPlatforms(IPalmDeviceConfigurationConstants.PLATFORM_SHORTNAME_68k);
	}
	
	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceConfiguration#getVMSpecificLaunchAttributeTab()
	 */
	public ILaunchConfigurationTab getVMSpecificLaunchAttributeTab() {
		// no launch attribute tabs have been created yet.
		return null;
	}
	

	/**
	 * Adds to apps the canonical path of every file in runtimeDirName whose name ends in one of
	 * the extensions. Paths already in the list are skipped, so the first entry keeps its place.
	 */
	protected void getLoadApps(List apps, String runtimeDirName, final String extensions[]) {
		File runtimeDir = new File (runtimeDirName);
		
		FilenameFilter runtimeFilenameFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				String lowercaseName = name.toLowerCase();
				for (int i = 0; i < extensions.length; i++) {
					if (lowercaseName.endsWith(extensions[i]))
						return true;					
				}
				return false;
			}
		};
		
		// Find any extra apps to load in the runtime location
		String[] appNames = runtimeDir.list(runtimeFilenameFilter);
		// list() returns null when the path is not a readable directory, for example a class path
		// entry that is a JAR file; such entries add nothing.
		if (appNames != null) {
			for (int i = 0; i < appNames.length; i++) {
				try {
					// A file whose canonical path cannot be resolved is skipped silently.
					String app = new File(runtimeDir, appNames[i]).getCanonicalPath();
					if (!apps.contains(app)) {
						// eliminate duplicates caused by JARs referencing runtime APPs
						// through relative paths (e.g. ../)
						apps.add(app);				
					}
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * The launched PRC is always first, followed by its siblings and then matches in each class
	 * path directory. The PRC itself is not added a second time only if both paths are written the
	 * same way, because the first entry is a location string and not a canonical path.
	 */
	protected List getProjectApps(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		String launchableElementName = getPrcResource(vmRunConfig).getLocation().toOSString();
		String[] classPathArray = vmRunConfig.getClassPath();
		
		List apps = new ArrayList();
		apps.add(launchableElementName);			
		getLoadApps(apps, new File(launchableElementName).getParent(), PALM_APP_EXTENSIONS);
		
		for (int i = 0 ; i < classPathArray.length ; i++) {
			getLoadApps(apps, classPathArray[i], PALM_APP_EXTENSIONS);
		}
		
		return apps;
	}

	/**
	 * The applications to install for a launch in the given mode (run or debug): the same for
	 * both modes, the launched PRC and the Palm applications beside it and on its class path.
	 */
	protected List getProjectApps(DeviceVMRunnerConfiguration vmRunConfig, String launchMode) throws CoreException {
		return getProjectApps(vmRunConfig);
	}


	/**
	 * abort is expected to throw, so the cast below runs only for a PrcBuildable.
	 */
	protected PrcBuildable getPrcBuildable(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		if (!(vmRunConfig.getLaunchable() instanceof PrcBuildable))
			PrcPlugin.abort(PrcPlugin.getString("Prc.Application_is_not_a_PrcBuildable_6"),null,0);		 //$NON-NLS-1$
		return (PrcBuildable) vmRunConfig.getLaunchable();
	}

	/**
	 * Fails when the element is missing or has no local location, because callers need a real file
	 * system path.
	 */
	protected IFile getPrcResource(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		IFile prcResource = (IFile) vmRunConfig.getLaunchable().getElement();
		if (prcResource == null || prcResource.getLocation() == null)
			PrcPlugin.abort(PrcPlugin.getString("Prc.PRC_not_on_local_filesystem_7"),null,0);		 //$NON-NLS-1$
		return prcResource;
	}


	/**
	 * Starts the program of the command line (the simulator, emulator or install tool) and adds
	 * it to the launch.
	 */
	protected void run(String[] cmdLine, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		Process process = DebugPlugin.exec(cmdLine, null);
		if (process != null)
			DebugPlugin.newProcess(launch, process, cmdLine[0]);
	}
}
