package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IRuntimeClasspathProvider;

/**
 * The source lookup path of a device launch (ID_DEVICE_SOURCE_PATH_PROVIDER): by default the
 * launch's class path without the build archives; the device library containers resolve to
 * the device's libraries.
 */
public class DeviceSourcePathProvider implements IRuntimeClasspathProvider {

	public IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration) throws CoreException {
		// Defaults to true like the class path, so an unset attribute gives the default source
		// path.
		boolean useDefault= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_SOURCE_PATH, true);
		if (useDefault) {
			// True leaves out the build archives, so sources are looked up through the project's
			// own entries only.
			return DeviceClasspathProvider.computeUnresolvedClasspath(configuration, true);
		}
		return DeviceClasspathProvider.recoverRuntimePath(configuration, IJavaLaunchConfigurationConstants.ATTR_SOURCE_PATH);
	}

	public IRuntimeClasspathEntry[] resolveClasspath(IRuntimeClasspathEntry[] entries, ILaunchConfiguration configuration) throws CoreException {
		// Resolved the same way as the class path, so device library containers give the device's
		// libraries here too.
		return DeviceClasspathProvider.resolveDeviceClasspath(entries, configuration);
	}
}
