/*
 * Declares what a configured device supplies: its name, type and stored info, the VM connector and
 * debug arguments for debugging, a VM install chosen per Java project, a start operation run
 * against a launch, its platform sets (overall or for a project) and a VM-specific launch tab.
 */
package com.ibm.ive.j9.deviceconfig;

import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IVMConnector;
import org.eclipse.jdt.launching.IVMInstall;

public interface IDeviceConfiguration {
	String getName();
	IVMConnector getIVMConnector() throws CoreException;
	Map getDebugArguments() throws CoreException;
	IVMInstall getIVMInstall(IJavaProject project) throws CoreException;
	void start(ILaunch launch, DeviceVMRunnerConfiguration config, IProgressMonitor monitor) throws CoreException;
	IDeviceType getType();
	DeviceConfigurationInfo getInfo();
	Set getPlatforms();
	Set getPlatforms(IProject project);
	public ILaunchConfigurationTab getVMSpecificLaunchAttributeTab();
}
