package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;

/**
 * This interface should be implemented for IVE devices that can run a device VM.
 */
public interface IDeviceVMRunner {

	/**
	 * Runs a device VM for the given launch using the settings in config; failures are reported as
	 * a CoreException.
	 */
	public void run(DeviceVMRunnerConfiguration config, ILaunch launch, IProgressMonitor monitor) throws CoreException;	
}
