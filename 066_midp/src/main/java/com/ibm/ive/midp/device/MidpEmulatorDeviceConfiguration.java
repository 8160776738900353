/*
 * Launches a MIDP application from its JAD file on a local emulator, choosing the path by the
 * project's VM install. A J9 install that reports itself as version 2.1 hands the whole launch to
 * a MidpUEIDeviceConfiguration built around this configuration. Any other J9 install can only run
 * JADs that do not report MIDP version 2. A non-J9 VM always uses the direct launch path. The
 * direct path adjusts the run configuration for the JAD and then runs it with the VM's runner for
 * the launch mode.
 */
package com.ibm.ive.midp.device;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.LocalHostConfiguration;
import com.ibm.ive.j9.deviceconfig.MidpUEIDeviceConfiguration;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.MidpVersionFinder;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.launching.j9.J9VMInstall;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMRunner;

/**
 *
 * A configuration for using a local MIDP emulator.
 */
public class MidpEmulatorDeviceConfiguration extends LocalHostConfiguration{

	public MidpEmulatorDeviceConfiguration(DeviceConfigurationInfo configInfo , MidpEmulatorType deviceType ) {
		super ( configInfo , deviceType);
	}

	public void start(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor)
		throws CoreException {

		// load launchable
		ILaunchable launchable = vmRunConfig.getLaunchable();
		// The launchable's element is cast straight to IFile, so the launchable must wrap the JAD
		// file itself.
		IFile jadFile = (IFile) launchable.getElement();
		
		IJavaProject javaProject = JavaCore.create(launchable.getProject());
		IVMInstall vm = getIVMInstall(javaProject ); 
		// Only J9 installs are checked for version; every other VM kind goes straight to vmLaunch.
		if( vm instanceof J9VMInstall){
			J9VMInstall j9VM = (J9VMInstall) vm;
			boolean is21 = j9VM.is21J9Version();
			// For 2.1 the delegate does all the launching, so the JAD version check below is
			// skipped.
			if(is21) {
				MidpUEIDeviceConfiguration delegate = new MidpUEIDeviceConfiguration( this );
				delegate.start(launch,vmRunConfig,monitor);	
			} else {
			   boolean is20 = (MidpVersionFinder.getVersion(jadFile) == 2);
			   // A JAD reporting MIDP version 2 on a non-2.1 J9 install is not launched; the
			   // launch fails with an error instead.
			   if(!is20){
			        vmLaunch(vmRunConfig, jadFile, vm, launch, monitor);
			   } else {
			        MidpPlugin.abort(MidpPlugin.getString("MidpEmulatorDeviceConfiguration.MIDP_2.0_needs_J9_2.1"), null, 0); //$NON-NLS-1$
			   }   
			}
		} else {
			vmLaunch(vmRunConfig, jadFile, vm, launch, monitor);
		}
		
	}
	
	private void vmLaunch(DeviceVMRunnerConfiguration vmRunConfig, IFile jadFile, IVMInstall vm, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		// The run configuration is adjusted for the JAD before the runner is fetched, so the
		// runner receives the adjusted VM configuration.
		TemplateJadLaunchable.adjustForJ9AppManager( jadFile, vmRunConfig );
		String mode = launch.getLaunchMode();
		// The runner is chosen by the launch's mode, so one install can supply different runners
		// for different modes.
		IVMRunner runner = vm.getVMRunner(mode);
		if (runner == null) {
			unsupportedModeError(vm, mode);
		}
		runner.run(vmRunConfig.getVMConfiguration(), launch, monitor);
	}
	
}
