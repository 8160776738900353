/*
 * Launches a workbench launchable on a configured device. launch runs a Launching task, either
 * under a progress dialog or on the caller's monitor. That task builds the launchable, or for a
 * signed MIDlet build asks whether to launch it unbuilt, and then hands off to deviceLaunch.
 * deviceLaunch resolves the device configuration and copies the launch configuration with that
 * device and its VM. It gathers classpath, boot path, working directory and arguments into a
 * DeviceVMRunnerConfiguration, starts the device and, in debug mode, attaches the device's
 * connector. getBootpath and getVMArguments override the JDT defaults to handle jxe execution and
 * options declared by J9 class library entries.
 */
package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.deviceconfig.AbstractLocalType;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;
import com.ibm.ive.midp.launchconfig.DeviceJadBuildable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.internal.launching.j9.J9ConnectorDelegate;
import org.eclipse.jdt.internal.launching.j9.J9ListeningConnector;
import org.eclipse.jdt.internal.launching.j9.J9VMInstall;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IVMConnector;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jdt.launching.j9.J9VMOptionsParser;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class AbstractDeviceLaunchConfigurationDelegate extends AbstractJavaLaunchConfigurationDelegate 
{
   /**
    * Holds the arguments of launch so the work can run inside a progress dialog; stopLaunching
    * carries the user's answer out of the prompt that runs on the UI thread.
    */
   private class Launching implements IRunnableWithProgress {
   
   		ILaunchConfiguration fConfiguration;
   		String fMode;
   		ILaunch fLaunch; 
   		public boolean stopLaunching = false;
   		

		public Launching(ILaunchConfiguration configuration, String mode, ILaunch launch) {
			super();
			fConfiguration= configuration;
			fMode= mode;
			fLaunch= launch;
		}
	  /**
	   * Checks the selected MIDlet buildable and returns true if the jad file is signed 
	   * @param buildable The MIDlet that is about to be launched
	   * @return true if the jad file of the buildable is signed
	   */
		public boolean isMIDletBuildSigned(IBuildable buildable)
		{
			IProject proj = buildable.getProject();
			String jadLocation = buildable.getElementName();
			IFile jadFile = proj.getFile(jadLocation);
			try {
				JadFileDescriptor jadDescriptor = JadFileDescriptor.getDescriptor(jadFile);
				// The build counts as signed if either of the two descriptor properties is
				// present; a descriptor that cannot be read is printed and treated as unsigned.
				if (jadDescriptor.getProperty(16)!=null|| jadDescriptor.getProperty(17)!=null)
					return true;
			} catch (CoreException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		public void run(final IProgressMonitor pm) throws InvocationTargetException, InterruptedException {
			try {
				String msg= J9Plugin.getString("Launch.Launching_2");
				// A total of -1 means an unknown amount of work, matching the UNKNOWN sub-monitors
				// used below.
				pm.beginTask(msg, -1);
				if (pm.isCanceled())
					return;
				
		 		ILaunchable launchable= WSDDLaunching.getLaunchable(fConfiguration);
		 		if (launchable == null) {
					J9Plugin.abort(J9Plugin.getString("Launch.No_launchable_configured_3"),null,0); //$NON-NLS-1$
		 		}		 					 		
		 		
		 		
		 		pm.subTask(J9Plugin.getString("Launch.Building_4"));
		 		// Launchables that are not buildable go straight to the launch step. The else
		 		// belongs to the signed check, so a signed DeviceJadBuildable is never rebuilt and
		 		// its signed output is launched as it is; every other buildable is built first.
		 		if (launchable instanceof IBuildable) {
		 			IBuildable buildable = (IBuildable) launchable;
		 			if (buildable instanceof DeviceJadBuildable && isMIDletBuildSigned(buildable)) {
		 				// The question dialog must open on the UI thread; syncExec blocks this
		 				// worker until the user answers, so stopLaunching is set before it is read
		 				// just after.
		 				Display.getDefault().syncExec(new Runnable(){public void run() {
		 					if (MessageDialog.openQuestion(PlatformUI.getWorkbench()
									.getWorkbenchWindows()[0].getShell(), 
									J9Plugin.getString("Launch.Confirm_Launch_1"),
									J9Plugin.getString("Launch.You_have_chosen_to_launch_a_signed_MIDlet_build._nTo_maintain_the_integrity_of_the_secured_MIDlet_build,_it_will_be_launched_without_including_any_changes_made_since_signing._nWould_you_like_to_continue__n_nClick_Yes_to_continue_launching._nClick_No_to_cancel_launching._n_nTo_launch_a_build_including_all_the_latest_changes,_you_must_rebuild_and_re-sign_your_application._1"))) //$NON-NLS-1$
		 					{
		 						
		 						stopLaunching  = false;
								
							} else {
		 						stopLaunching  = true;
		 					}	 				
		 				}});
		 				if(stopLaunching)
		 					return;
		 			}else
		 			buildable.build(new SubProgressMonitor(pm, IProgressMonitor.UNKNOWN));		
		 		}
		 		if (pm.isCanceled())
		 			return;
				pm.subTask(J9Plugin.getString("Launch.Starting_5"));
		 		deviceLaunch(launchable, fConfiguration, fMode, fLaunch,
								new SubProgressMonitor(pm, IProgressMonitor.UNKNOWN));
			} catch (CoreException e) {
				// Wrapped because run may only throw these checked exceptions; launch unwraps it
				// again.
				throw new InvocationTargetException(e);
			} finally {
				// Runs on every path, including the early returns after a cancel or a declined
				// prompt.
				pm.done();
			}
		}

   }

 	/* (non-Javadoc)
 	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String, org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
 	 */
 	public void launch(final ILaunchConfiguration configuration, final String mode, final ILaunch launch, final IProgressMonitor monitor) throws CoreException {
		try {
			// Without a caller's monitor, the work runs forked and cancelable in a progress dialog
			// on the active shell; otherwise it runs directly on the calling thread with the given
			// monitor.
			if (monitor == null) {
				Shell shell=AbstractWSDDPlugin.getActiveWorkbenchShell();
				ProgressMonitorDialog dialog= new ProgressMonitorDialog(shell);
				dialog.run(true, true,  new Launching(configuration, mode, launch));
			} else {
				Launching l = new Launching(configuration, mode, launch);
				l.run(monitor);
	 		}
		} catch (InvocationTargetException ite) {
			Throwable cause= ite.getTargetException();
			// A CoreException whose status wraps OperationCanceledException is treated as a
			// cancelled launch and ends quietly; any other CoreException propagates, and failures
			// of other types are only logged.
			if (cause instanceof CoreException) {
				CoreException e= (CoreException) cause;
				if (!(e.getStatus().getException() instanceof OperationCanceledException))
					throw e;
			} else {
				J9Plugin.log(cause);
			}
		} catch (InterruptedException e) {
		}
 	
 	}
	/* (non-Javadoc)
	 * @see org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate#getBootpath(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public String[] getBootpath(ILaunchConfiguration configuration)
			throws CoreException {
				

		
		IRuntimeClasspathEntry[] entries= JavaRuntime.computeUnresolvedRuntimeClasspath(configuration);
		entries= JavaRuntime.resolveRuntimeClasspath(entries, configuration);
		List bootEntries = new ArrayList(entries.length);
		
		// When executing from a jxe, allStandard starts false, so in that case the boot path is
		// always returned as an explicit array.
		boolean allStandard= !executeFromJxe(configuration);
		for (int i = 0; i < entries.length; i++) {
				// user classes are not part of the boot path; if only standard classes remain, null is returned and the vmrunner fills in the default
			    if (!(entries[i].getClasspathProperty()==IRuntimeClasspathEntry.USER_CLASSES)) {
					bootEntries.add(entries[i].getLocation());
					allStandard= allStandard && entries[i].getClasspathProperty()==IRuntimeClasspathEntry.STANDARD_CLASSES;
				}
				}
		// Example: resolved entries of one standard JRE entry and one user project give boot
		// entries [JRE] with allStandard still true, so null is returned; adding a bootstrap entry
		// would make it false and return both locations.
		if (allStandard)
			return null;
		return (String[])bootEntries.toArray(new String[bootEntries.size()]);
	}

	/**
	 * Determines whether we are executing from a jxe file rather than from a classpath or jar file.
	 */
	private boolean executeFromJxe(ILaunchConfiguration configuration) throws CoreException {
		Map vmSpecificAttributesMap= getVMSpecificAttributesMap(configuration);
		
		// True only when the VM attributes select archive execution and some build archive entry
		// is a jxe file that names a startup class; the first such entry ends the scan.
		if (J9Launching.executeFromArchive(vmSpecificAttributesMap)) {
			List cpes = WSDDLaunching.getBuildArchiveClasspathEntries(configuration, false);
        	for (Iterator iter = cpes.iterator(); iter.hasNext(); ) {
        		IRuntimeClasspathEntry cpe = (IRuntimeClasspathEntry) iter.next();
                File archiveFile= new File(cpe.getLocation());
                if (J9Launching.isJxeArchive(archiveFile) && J9Launching.getStartupClass(archiveFile) != null) {
                	return true;
                }
            }
		}	

		return  false;
	}
	protected IDeviceConfiguration getDeviceConfig(ILaunchable launchable, ILaunchConfiguration configuration) throws CoreException {
		String devName= configuration.getAttribute("com.ibm.ive.j9.DEVICE", (String) null); //$NON-NLS-1$
		IDeviceConfiguration deviceConfig; 
		// Without a named device, the launchable's default local configuration is used; a missing
		// default, or a name with no matching configuration, is reported through J9Plugin.abort
		// with the launchable or device name in the message.
		if (devName == null) {
			deviceConfig = AbstractLocalType.getDefaultLocalConfiguration(launchable);
			if (deviceConfig == null) {
				String msgformat = J9Plugin.getString("Launch.No_Default_Local_Device_Configuration_available_for_launchable_{0}_6"); //$NON-NLS-1$
				String[] msgargs = {launchable.getElementName()};
				String msg = MessageFormat.format(msgformat,msgargs);
				J9Plugin.abort(msg,null,0);	
			}
		} else {
			deviceConfig= DeviceFactory.getInstance().getDeviceConfiguration(devName);
			if (deviceConfig == null) {
				String msgformat = J9Plugin.getString("Launch.Device___{0}___does_not_exist_7"); //$NON-NLS-1$
				String[] msgargs = {devName};
				String msg = MessageFormat.format(msgformat,msgargs);
				J9Plugin.abort(msg,null,0);	
			}		
		} 
		return deviceConfig;
	}
	protected ILaunchConfiguration normalizeLaunchConfig(IDeviceConfiguration deviceConfig,
		ILaunchConfiguration config) throws CoreException {
		// Changes go to a working copy, so the copy carries the resolved device name and the VM
		// computed for that device, which later reads such as getVMInstall and getVMArguments use.
		ILaunchConfigurationWorkingCopy launchConfigCopy= config.getWorkingCopy();
		launchConfigCopy.setAttribute("com.ibm.ive.j9.DEVICE", deviceConfig.getName()); //$NON-NLS-1$
		IVMInstall vm = WSDDLaunching.computeVMInstall(config, deviceConfig);
		launchConfigCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_NAME, vm.getName());
		launchConfigCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE, vm.getVMInstallType().getId());		
		return launchConfigCopy;
	}

	public IVMConnector getIVMConnectorIfDebugging(ILaunch launch, IDeviceConfiguration deviceConfig) throws CoreException {
		// Only debug mode needs a connector; in any other mode null is returned, and deviceLaunch
		// then skips every debug step.
		if (ILaunchManager.DEBUG_MODE.equals(launch.getLaunchMode())) {
			IVMConnector connector= deviceConfig.getIVMConnector();
			if (connector == null) {
				J9Plugin.abort(J9Plugin.getString("Launch.No_debug_connector_available_for_device_8"), null, 0);
			}
			return connector;
		}
		return null;
	}
	
	
	public void deviceLaunch(ILaunchable launchable, ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
 	
		IDeviceConfiguration deviceConfig = getDeviceConfig(launchable, config);
		ILaunchConfiguration launchConfigCopy = normalizeLaunchConfig(deviceConfig, config);
 	 	IVMConnector connector= getIVMConnectorIfDebugging(launch, deviceConfig);
		
		// A J9 connector is given the VM install that the normalized copy resolves to before any
		// arguments are built.
		if (connector instanceof J9ConnectorDelegate) { 
			((J9ConnectorDelegate) connector).configure((J9VMInstall) getVMInstall(launchConfigCopy));
		}
		
	 	File workingDir = verifyWorkingDirectory(launchConfigCopy);
		String workingDirName = null;
		if (workingDir!=null)
	 		workingDirName = workingDir.getAbsolutePath();
	 		
	 		
	 	String pgmArgs = getProgramArguments(launchConfigCopy);
	 	String vmArgs = getVMArguments(launchConfigCopy);
	 	String additionalVMArgs = WSDDLaunching.getAdditionalVMArguments(launchConfigCopy);
	 	// Extra arguments go after the configured ones, e.g. "-Xmx8m" plus "-Dx=1" gives "-Xmx8m
	 	// -Dx=1"; null leaves them unchanged.
	 	if (additionalVMArgs != null)
	 		vmArgs = vmArgs + " " + additionalVMArgs; //$NON-NLS-1$
	 	ExecutionArguments execArgs = new ExecutionArguments(vmArgs, pgmArgs);
	 	Map vmAttributesMap = getVMSpecificAttributesMap(launchConfigCopy);
	 	String[] classpath = getClasspath(launchConfigCopy);

		
	 	DeviceVMRunnerConfiguration runConfig= new DeviceVMRunnerConfiguration();
	 	runConfig.setClassPath(classpath);
	 	runConfig.setLaunchable(launchable);
	 	runConfig.setProgramArguments(execArgs.getProgramArgumentsArray());
	 	runConfig.setVMArguments(execArgs.getVMArgumentsArray());
	 	runConfig.setWorkingDirectory(workingDirName);
	 	runConfig.setVMSpecificAttributesMap(vmAttributesMap);	
	 	String[] bootpath = getBootpath(launchConfigCopy);
	 	runConfig.setBootClassPath(bootpath);
	 	
	 	// A cancel here returns before the device is touched, so neither preLaunch nor postLaunch
	 	// runs.
	 	if (monitor.isCanceled())
	 		return;
	 	
	 	Map debugArgs = deviceConfig.getDebugArguments();
	 	// The port must be filled in before preLaunch and connect, which both receive this same
	 	// map.
	 	updateDebugArgs(connector, debugArgs);
	 	
		if (connector instanceof J9ConnectorDelegate) {
			((J9ConnectorDelegate) connector).preLaunch(
						debugArgs,
						monitor,
						launch);
		}
		
		// postLaunch sits in finally so every J9 connector that got preLaunch also gets
		// postLaunch, even when start throws or a cancel returns early.
		try {
			deviceConfig.start(launch, runConfig, monitor);	
	 					
		 	if (monitor.isCanceled())
				return;
				  			
			// Connecting happens only after the device has started; the source locator is set only
			// for debug launches, since connector is null otherwise.
			if (connector != null) {
				connector.connect(debugArgs, monitor, launch);
		 		setDefaultSourceLocator(launch, launchConfigCopy);
		 	}
		} finally {
			if  (connector instanceof J9ConnectorDelegate) {
				((J9ConnectorDelegate) connector).postLaunch(
						debugArgs,
						monitor, 
						launch);
			}
		}
 	}

	
	private void updateDebugArgs(IVMConnector connector, Map debugArgs) throws CoreException {
		// A device without debug arguments leaves the connector setup unchanged.
		if (debugArgs == null)
			return;
		if (connector instanceof J9ConnectorDelegate) { 
			String debugPortString= (String)debugArgs.get("debugport");
			// Only a missing debugport entry gets a free local port; the map is changed in place,
			// so the caller's map holds the chosen port.
			if (debugPortString == null) {
				int debugInfoServerPort = J9ListeningConnector.getFreePort();
				debugArgs.put("debugport", Integer.toString(debugInfoServerPort));
			}
		}
		
	}
	public String getVMArguments(ILaunchConfiguration configuration) throws CoreException {
		String vmArgs= super.getVMArguments(configuration);
		// For a J9 VM, options declared by each non-user entry of the device container entries go
		// before the configured arguments. Example: entries yielding options "A" and "B" with
		// configured "-X" give "A B -X"; with no configured arguments, trim removes the trailing
		// space.
		if (J9Launching.isJ9VMInstall(WSDDLaunching.computeVMInstall(configuration))) {			
			StringBuffer jclVMArgs = new StringBuffer();
			IRuntimeClasspathEntry[] entries= JavaRuntime.computeUnresolvedRuntimeClasspath(configuration);
			List list = new ArrayList();
			for (int i = 0; i < entries.length; i++) { 
				// Only container entries are expanded; other unresolved entries contribute no
				// options.
				if (entries[i].getType() == IRuntimeClasspathEntry.CONTAINER) {
					list.addAll(Arrays.asList(WSDDLaunching.computeAllDeviceContainerEntries(entries[i], configuration)));	
				}
			}
			entries = (IRuntimeClasspathEntry[])list.toArray(new IRuntimeClasspathEntry[list.size()]);
			for (int i = 0; i < entries.length; i++) {
				IRuntimeClasspathEntry entry = entries[i];
				if (entry.getClasspathProperty() != IRuntimeClasspathEntry.USER_CLASSES) {
					List jclVMOptions = J9VMOptionsParser.extractVMOptions(entry.getLocation());
					for (Iterator iter = jclVMOptions.iterator(); iter.hasNext(); ) {
						jclVMArgs.append(iter.next());
						jclVMArgs.append(' ');
					}
				}
			}
			jclVMArgs.append(vmArgs);
			vmArgs= jclVMArgs.toString();		
		}
		return vmArgs.trim();
	}
	
}
