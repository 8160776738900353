/*
 * Launches a PRC in the emulator: start builds one command line and runs it. The command line is
 * the emulator executable from the device settings, then -load_apps with the project's apps
 * followed by the runtime's apps, then -run_app with the launchable's run app, then the user's run
 * or debug arguments. Runtime apps are the Palm files found in the native directory of each
 * platform this device reports.
 */
package com.ibm.ive.prc.deviceconfig;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.WSDDLaunching;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.prc.PrcPlugin;
import com.ibm.ive.prc.launchconfig.PrcBuildable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IVMInstall;

public class PalmEmulatorDeviceConfiguration extends AbstractPalmDeviceConfiguration {

	public PalmEmulatorDeviceConfiguration(DeviceConfigurationInfo info, PalmEmulatorDeviceType deviceType) {
		super(info,deviceType);
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceConfiguration#start(ILaunch, DeviceVMRunnerConfiguration, IProgressMonitor)
	 */
	public void start(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException {
		String launchMode = launch.getLaunchMode();
		ILaunchConfiguration launchConfig = launch.getLaunchConfiguration(); 
		// The command line is built before the cancel check because building it passes the monitor
		// to the runtime lookup; a cancel seen afterwards returns without starting the emulator.
		String[] emulatorArguments = getEmulatorCmdLine(launchConfig, vmRunConfig, launchMode, monitor);
		if (monitor.isCanceled()) return;
		run(emulatorArguments, launch, monitor);
	}
	
	protected String[] getEmulatorCmdLine(ILaunchConfiguration launchConfig, DeviceVMRunnerConfiguration vmRunConfig, String launchMode, IProgressMonitor monitor) throws CoreException {
		String projectApps = toArgString(getProjectApps(vmRunConfig));
		String runtimeApps = toArgString(getRuntimeApps(launchConfig, monitor)); 
		String loadApps;
		// Runtime apps are appended only when there are any, so no trailing comma appears: [a.prc]
		// with no runtime apps gives "a.prc", and with [r.prc] it gives "a.prc,r.prc".
		if (!"".equals(runtimeApps)){ //$NON-NLS-1$
			loadApps = new StringBuffer(projectApps).append(',').append(runtimeApps).toString(); 
		} else
			loadApps = projectApps;
		String runApp = getRunApp(vmRunConfig);
		String []runArguments = new String[] { "-load_apps", loadApps, "-run_app", runApp }; //$NON-NLS-2$//$NON-NLS-1$
		String prefArgs;
		// The debug argument string is used for debug launches and the run string for every other
		// mode; either defaults to empty.
		if (ILaunchManager.DEBUG_MODE.equals(launchMode)) 	
			prefArgs = getInfo().getAttribute(IPalmDeviceConfigurationConstants.ATTR_EMULATOR_DEBUGARGS, ""); //$NON-NLS-1$
		else 
			prefArgs = getInfo().getAttribute(IPalmDeviceConfigurationConstants.ATTR_EMULATOR_RUNARGS, ""); //$NON-NLS-1$
		// ExecutionArguments splits the preference string into separate program arguments; the VM
		// argument part is left empty.
		ExecutionArguments ea = new ExecutionArguments("",prefArgs); //$NON-NLS-1$
		String[] prefArguments = ea.getProgramArgumentsArray();
		// One slot for the emulator path, four for the run arguments and the rest for preferences:
		// two preference arguments give 7 entries.
		String[] emulatorArguments= new String[1+runArguments.length + prefArguments.length];
		int j=0;
		// The emulator path must come first, since run executes it as the program and names the
		// process after it.
		emulatorArguments[j++] = getEmulatorLocation();
		for (int i=0;i<runArguments.length;i++) {
			emulatorArguments[j++] = runArguments[i];
		}
		for (int i=0;i<prefArguments.length;i++) {
			emulatorArguments[j++] = prefArguments[i];
		}
		return emulatorArguments;
	}
	
	protected String getRunApp(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		PrcBuildable prcBuildable = getPrcBuildable(vmRunConfig);
		return prcBuildable.getRunApp();
	}

	/**
	 * Joins the paths with commas, with none before the first; an empty list gives an empty
	 * string.
	 */
	private String toArgString(List appList) {
		StringBuffer loadApps = new StringBuffer();
		for (Iterator i = appList.iterator();i.hasNext();) {
			// prepend a comma to all but first
			if (loadApps.length() > 0) {
				loadApps.append(',');
			}
			String app = (String) i.next();
			loadApps.append(app);			
		}
		return loadApps.toString();
	}

	/**
	 * Looks up the runtime for the project's VM install and, for each platform this device
	 * reports, gathers Palm files from that platform's native path mapped to a host path; with no
	 * runtime info or no matching platform the list is empty.
	 */
	protected List getRuntimeApps(ILaunchConfiguration launchConfig, IProgressMonitor monitor) throws CoreException {
		IJavaProject javaProject = WSDDLaunching.getJavaProject(launchConfig);
		IVMInstall vmInstall = getIVMInstall(javaProject);
		List apps = new ArrayList();
		RuntimeInfo runtimeInfo = RuntimeInfoFactory.getRuntimeInfo(vmInstall, monitor);
		if (runtimeInfo != null) {
			Set platforms = getPlatforms();
			for (Iterator iter = platforms.iterator(); iter.hasNext();) {
				String shortname = (String) iter.next();
				PlatformSpecification platform = runtimeInfo.getPlatformSpecification(shortname);
				if (platform != null) {
					IPath runtimeLocation = new Path(platform.getNativePath());
					getLoadApps(apps, runtimeInfo.getHostPath(runtimeLocation), PALM_APP_EXTENSIONS);
				}
			}
			return apps;
		}
		return apps;
	}

	protected String getEmulatorLocation() throws CoreException {
		String program = getInfo().getAttribute(IPalmDeviceConfigurationConstants.ATTR_EMULATOR_EXE, ""); //$NON-NLS-1$
		if ("".equals(program))
			PrcPlugin.abort(PrcPlugin.getString("Prc.The_PalmOS_Emulator_application_is_not_specified_7"),null,0);			 //$NON-NLS-1$
		return program; 
	}
}
