/*
 * Starts a local bundle server by handing the launch to the Java application delegate, after
 * putting VM arguments that carry the server options into a working copy. The working copy is not
 * saved here, so the stored configuration keeps its own VM arguments and each launch rebuilds the
 * options from them.
 */
package com.ibm.ive.eccomm.bde.server.launching;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

/**
 * Launches a local bundle server: the Java application launcher runs the configuration with the
 * server options added to its VM arguments.
 */
public class LocalServerLaunchDelegate implements ILaunchConfigurationDelegate {

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		ILaunchConfigurationType type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION);
		// Without the Java application launch type nothing can run, so the launch fails with an
		// error status.
		if (type == null)
			throw new CoreException(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, "Java launcher could not be found", null)); //$NON-NLS-1$
		ILaunchConfigurationWorkingCopy copy = configuration.getWorkingCopy();
		// The attribute becomes the configuration's own VM arguments plus one -D property per
		// server option, such as -Dorg.osgi.service.http.port=8080 when the port is left at its
		// default.
		copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, LocalServerLaunchUtils.getVMArguments(configuration));
		// The Java delegate does the actual start, with the same mode, launch and monitor.
		type.getDelegate().launch(copy, mode, launch, monitor);
	}
}
