package com.ibm.ive.eccomm.bde.server.launching;

import com.ibm.ive.eccomm.bde.client.launching.ArgumentList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Sets up the defaults of local bundle server launch configurations and turns the server options
 * into the VM arguments of the launch.
 */
public class LocalServerLaunchUtils {

	public static void setDefaults(ILaunchConfigurationWorkingCopy config) {
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, ServerLaunchConstants.SERVER_MAIN_TYPE);
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_CLASSPATH, true);
		IVMInstall vmInstall = JavaRuntime.getDefaultVMInstall();
		// With no default VM, the VM attributes are left unset.
		if (vmInstall != null) {
			config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_NAME, vmInstall.getName());
			config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE, vmInstall.getVMInstallType().getId());
		}
	}

	/**
	 * The configuration's VM arguments with each server option set as a system property
	 * (attribute key and value joined, e.g. -Dorg.osgi.service.http.port=8080).
	 */
	public static String getVMArguments(ILaunchConfiguration config) throws CoreException {
		// Each server option goes through setSystemVariable on top of the arguments already
		// configured.
		ArgumentList list = new ArgumentList(config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, "")); //$NON-NLS-1$
		for (int i = 0; i < ServerLaunchConstants.SERVER_OPTIONS.length; i++) {
			// For example, "-Dorg.osgi.service.http.port=" + "8080" gives the name
			// org.osgi.service.http.port (after dropping "-D") and the value 8080.
			String definition = ServerLaunchConstants.SERVER_OPTIONS[i] + config.getAttribute(ServerLaunchConstants.SERVER_OPTIONS[i], ServerLaunchConstants.SERVER_OPTION_DEFAULTS[i]);
			// Splits at the first '=', so a value may itself contain '='.
			int equals = definition.indexOf('=');
			list.setSystemVariable(definition.substring(2, equals), definition.substring(equals + 1));
		}
		return list.getArguments();
	}
}
