/*
 * Supplies symbol path entries for a device launch configuration. When the default flag is set, it
 * computes them the same way as the classpath. Otherwise it reads them back from the stored symbol
 * path attribute.
 */
package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.j9.IJ9LaunchConfigurationConstants;

public class DeviceSymbolPathProvider extends DeviceSourcePathProvider {

	public IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration) throws CoreException {
		// A configuration without this attribute counts as using the default path.
		boolean useDefault = configuration.getAttribute(IJ9LaunchConfigurationConstants.ATTR_DEFAULT_SYMBOL_PATH, true);
		IRuntimeClasspathEntry[] entries = null;
		if (useDefault) {
			entries = DeviceClasspathProvider.computeUnresolvedClasspath(configuration, true);
		} else {
			entries = DeviceClasspathProvider.recoverRuntimePath(configuration, IJ9LaunchConfigurationConstants.ATTR_SYMBOL_PATH);
		}
		return entries;
	}

}
