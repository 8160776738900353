/*
 * Installs a project's Palm applications on a handheld by running the configured install tool.
 * start asks getInstallationCmdLine for the command line. That method takes the application list
 * from getProjectApps, puts the tool path from the device attributes in front, and the result goes
 * to run.
 */
package com.ibm.ive.palmos.tooling.deviceconfig;

import com.ibm.ive.j9.deviceconfig.AbstractDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.IDeviceType;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunch;

/**
 * PalmOS5HandHeldDeviceConfiguration
 */
public class PalmOS5HandHeldDeviceConfiguration extends AbstractPalmDeviceConfiguration {

	/**
	 * @param entry
	 */
	public PalmOS5HandHeldDeviceConfiguration(DeviceConfigurationInfo entry, IDeviceType deviceType) {
		super(entry, deviceType);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceConfiguration#start(org.eclipse.debug.core.ILaunch, com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void start(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException {
		// The launch mode decides whether getProjectApps also builds the debug options PRC.
		String [] cmdLine = getInstallationCmdLine(vmRunConfig, launch.getLaunchMode());
		run(cmdLine, launch, monitor);
	}
	
	protected String getInstAppLocation() throws CoreException {
		// A missing attribute defaults to "", so an unset tool and a blank entry both lead to
		// abort.
		String program = getInfo().getAttribute(IPalmDeviceConfigurationConstants.ATTR_HANDHELD_INSTALLTOOL,""); //$NON-NLS-1$
		if ("".equals(program)) { //$NON-NLS-1$
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.The_PalmOS_installation_tool_is_not_specified_3=The PalmOS installation tool is not specified"), null, IStatus.OK); //$NON-NLS-1$
		}
		return program;
	}

	/**
	 * Builds the command line for the installation tool: the tool
	 * followed by the applications to install.
	 * @param vmRunConfig
	 * @param launchMode
	 * @return  The installation command line
	 * @throws CoreException
	 */
	protected String[] getInstallationCmdLine(DeviceVMRunnerConfiguration vmRunConfig, String launchMode) throws CoreException {
		
		// The list comes from a new ArrayList in getProjectApps, so inserting at index 0 does not
		// touch shared data.
		List args = getProjectApps(vmRunConfig, launchMode);
		// The tool must come first because run starts cmdLine[0] as the program; for example, apps
		// [Hello.prc, lib.pdb] give [tool, Hello.prc, lib.pdb].
		args.add(0, getInstAppLocation());		
		String[] cmdLine = new String[args.size()];
		args.toArray(cmdLine);
		return cmdLine;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceConfiguration#getPlatforms()
	 */
	public Set getPlatforms() {
		// Platforms are derived from the localized PalmOS 5 short name.
		return AbstractDeviceConfiguration.getPlatforms(IPalmDeviceConfigurationConstants.PLATFORM_SHORTNAME);
	}

}
