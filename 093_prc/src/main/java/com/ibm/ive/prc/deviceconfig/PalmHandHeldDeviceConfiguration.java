/*
 * Installs the launched PRC, together with the Palm apps beside it and on its class path, by
 * running the configured install tool with their paths as arguments; unlike the emulator, no run
 * or debug arguments are added.
 */
package com.ibm.ive.prc.deviceconfig;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.IDeviceType;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.prc.PrcPlugin;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;

public class PalmHandHeldDeviceConfiguration extends AbstractPalmDeviceConfiguration {

	public PalmHandHeldDeviceConfiguration(DeviceConfigurationInfo info, IDeviceType deviceType) {
		super(info, deviceType);
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceConfiguration#start(ILaunch, DeviceVMRunnerConfiguration, IProgressMonitor)
	 */
	public void start(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException {
		String[] cmdLine = getInstallationCmdLine(vmRunConfig);
		run(cmdLine, launch, monitor);
	}


	protected String getInstAppLocation() throws CoreException {
		String program =getInfo().getAttribute(IPalmDeviceConfigurationConstants.ATTR_HANDHELD_INSTALLTOOL, ""); //$NON-NLS-1$
		// An unset or empty install tool setting leads to the abort call with a message that the
		// tool is not specified.
		if ("".equals(program)) //$NON-NLS-1$
			PrcPlugin.abort(PrcPlugin.getString("Prc.The_PalmOS_installation_tool_is_not_specified_3"),null,0);			 //$NON-NLS-1$
		return program; 
	}
	
	protected String[] getInstallationCmdLine(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		List args = getProjectApps(vmRunConfig);
		// The tool goes to index 0 so it becomes the program: apps [/w/a.prc, /w/b.pdb] give
		// {tool, /w/a.prc, /w/b.pdb}.
		args.add(0, getInstAppLocation());
		String[] cmdLine = new String[args.size()];
		args.toArray(cmdLine);
		return cmdLine;
	}
}
