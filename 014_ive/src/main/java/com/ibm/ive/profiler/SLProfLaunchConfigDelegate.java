/*
 * Runs the SmartLinker profiler from a profile launch configuration in one of three ways, chosen
 * by its launch-type attribute: a local J9 launch, a network session, or an import of an existing
 * profiler output file. launch stores the precompile and inline percentages and the profile
 * configuration in fields, and later steps read those fields, so it must run first. The network
 * and local paths both create an SLProfProxy that receives profiler output into a file named after
 * the profile configuration. The import path copies that file in instead. Both paths hand the file
 * to an SLOptionsModifier that works on the build's jxeLinkOptions file.
 */
package com.ibm.ive.profiler;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.j9.launchconfig.AbstractDeviceLaunchConfigurationDelegate;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.IWSDDLaunchConfigurationConstants;
import com.ibm.ive.j9.launchconfig.WSDDLaunching;
import com.ibm.ive.jxe.builder.SmartlinkerOptionsFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.launching.j9.J9VMInstall;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Holds per-launch state in instance fields, so a launch and the deviceLaunch call that follows it
 * share one delegate instance.
 */
public class SLProfLaunchConfigDelegate extends AbstractDeviceLaunchConfigurationDelegate {
	
	/**
	 * Set by launch from the configuration (95 by default) and passed to every SLOptionsModifier
	 * built afterwards.
	 */
	private Integer _precompilePercentage;
	/**
	 * Set by launch (5 by default) and passed to SLOptionsModifier together with the precompile
	 * percentage.
	 */
	private Integer _inlinePercentage;
	/**
	 * Its name sets the output file name in both network and import mode, even when a copied
	 * target configuration is being launched.
	 */
	private ILaunchConfiguration _parentConfig;
	/**
	 * Created by launchNetwork; getSLProfArgs reads its server port, and deviceLaunch destroys it
	 * if the device launch fails.
	 */
	private SLProfProxy _slpServerProcess;
	
	/**
	 * Dispatches on the profiler launch type; a missing or unknown type only shows an error dialog
	 * and returns without throwing.
	 */
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor pm) throws CoreException {

		String launchType = config.getAttribute("com.ibm.ive.j9.PROFILER_LAUNCH_TYPE", (String)null); //$NON-NLS-1$
		if (launchType == null) {
			AbstractWSDDPlugin.errorDialog(
				J9Plugin.getString("SLProfLaunchConfigDelegate.Launch_Error_1"),  //$NON-NLS-1$
				J9Plugin.getString("SLProfLaunchConfigDelegate.Unable_to_get_launch_type_2"), //$NON-NLS-1$
				null);
			return;
		}
	
		// Percentages are read before dispatch because the network, import and direct-launch paths
		// all read these fields.
		_precompilePercentage = new Integer(config.getAttribute("com.ibm.ive.j9.PROFILER_PRECOMPILE_BY_GAIN", 95)); //$NON-NLS-1$
		_inlinePercentage = new Integer(config.getAttribute("com.ibm.ive.j9.PROFILER_INLINE_HOT_CALL_SITES", 5)); //$NON-NLS-1$
		
		// Functioning assumption here is that paramater config is always the persisted profile configuration, not a working copy
		_parentConfig = config;

		if (launchType.equals("com.ibm.ive.j9.PROFILER_LAUNCH_LOCAL")) { //$NON-NLS-1$
			launchLocal(config, mode, launch, pm);
		}
		else if (launchType.equals("com.ibm.ive.j9.PROFILER_LAUNCH_NET")) { //$NON-NLS-1$
			// The port is stored as a string; a missing attribute gives -1, and a non-numeric
			// value makes parseInt throw NumberFormatException.
			int port = Integer.parseInt(config.getAttribute("com.ibm.ive.j9.PROFILER_PORT", Integer.toString(-1))); //$NON-NLS-1$
			launchNetwork(config, port, launch);
		}
		else if (launchType.equals("com.ibm.ive.j9.PROFILER_LAUNCH_IMPORT")) { //$NON-NLS-1$
			launchImport(config, pm);
		}
		else {
			AbstractWSDDPlugin.errorDialog(
				J9Plugin.getString("SLProfLaunchConfigDelegate.Launch_Error_3"),  //$NON-NLS-1$
				J9Plugin.getString("SLProfLaunchConfigDelegate.Launch_type_not_recognized___4") + launchType, //$NON-NLS-1$
				null);
			return;
		}
	}
	
	/**
	 * Only a J9 VM reporting version 2.1 is launched; an older J9 gets an information dialog
	 * showing its version, and any other VM gets an error dialog.
	 */
	private void launchLocal(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor pm) throws CoreException {
		IVMInstall vm = WSDDLaunching.computeVMInstall(config);
		if (vm instanceof J9VMInstall) {
			J9VMInstall j9Vm = (J9VMInstall) vm;
			if (j9Vm.is21J9Version()) {
				// The profile configuration names a separate target launch configuration, which is
				// what gets launched, as a working copy.
				ILaunchConfigurationWorkingCopy targetLaunchConfig = getTargetLaunchConfig(config);
				super.launch(targetLaunchConfig, mode, launch, pm);
			}
			else {
				AbstractWSDDPlugin.informationDialog(
					J9Plugin.getString("SLProfLaunchConfigDelegate.Operation_Not_Available_1"),  //$NON-NLS-1$
					MessageFormat.format(J9Plugin.getString("SLProfLaunchConfigDelegate.This_operation_requires_version_2.1_of_J9,_the_current_device_is_configured_with_version_{0}_of_J9._n_nOlder_versions_of_J9_can_run_SmartLinker_profiler_through_a_command-line_interface._2"), new String[] {j9Vm.getJ9Version()}), //$NON-NLS-1$
					null);
			}		
		}
		else {
			AbstractWSDDPlugin.errorDialog(
				J9Plugin.getString("SLProfLaunchConfigDelegate.SmartLinker_Profiler_Not_Supported_3"),  //$NON-NLS-1$
				J9Plugin.getString("SLProfLaunchConfigDelegate.The_VM_configured_for_the_current_device_does_support_this_operation,_J9_version_2.1_is_required._4"), //$NON-NLS-1$
				null);
		}
	}
	
	/*
	 * This method is used to launch in network Mode or for Direct Launch
	 * It invokes the modification of smartlinker options files
	 */
	private void launchNetwork(ILaunchConfiguration config, int port, ILaunch launch) throws CoreException {
		// The launch element is a project-relative path; for example "bin/app.jxe" gives working
		// folder "bin".
		String launchName = config.getAttribute("com.ibm.ive.j9.LAUNCHELEMENT", ""); //$NON-NLS-1$ //$NON-NLS-2$
		IJavaProject project = JavaRuntime.getJavaProject(config);


		IFolder workingFolder = project.getProject().getFolder((new Path(launchName)).segment(0));
		// With a profile configuration named "MyProfile", output goes to "MyProfile.fdo" inside
		// the working folder.
		IFile destFile = ((IContainer)workingFolder).getFile(new Path(_parentConfig.getName() + ".fdo")); //$NON-NLS-1$

		String baseBuildNameJxe = (new Path(launchName)).lastSegment();
		// Drops the last four characters, so "app.jxe" becomes "app" and the options file is
		// "app.jxeLinkOptions".
		String baseBuildName = baseBuildNameJxe.substring(0, baseBuildNameJxe.length() - 4);

		SmartlinkerOptionsFile optionsFile = new SmartlinkerOptionsFile(workingFolder.getFile(baseBuildName + "." + "jxeLinkOptions")); //$NON-NLS-1$ //$NON-NLS-2$
		SLOptionsModifier optionsModifier = new SLOptionsModifier(WSDDLaunching.getLaunchable(config), destFile, optionsFile, _precompilePercentage, _inlinePercentage);

		// The proxy gets the file-system location of the output file, not the workspace resource,
		// along with the modifier it will use on the options file.
		_slpServerProcess = new SLProfProxy( port, workingFolder.getLocation().append(destFile.getName()).toFile(), launch, optionsModifier);

		_slpServerProcess.start();
	}



	/*
	 * This method is used for profiling wih import mode
	 * It copies the profiler output from the source file to the working folder
	 * and invokes the modification of smartlinker options files
	 */
	private void launchImport(ILaunchConfiguration config, IProgressMonitor pm) throws CoreException {
	
		pm.beginTask(J9Plugin.getString("SLProfLaunchConfigDelegate.SmartLinker_Profiler__8"), -1); //$NON-NLS-1$

		String importFilePath = config.getAttribute("com.ibm.ive.j9.PROFILER_RETRIEVAL_FILENAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String launchName = config.getAttribute("com.ibm.ive.j9.LAUNCHELEMENT", ""); //$NON-NLS-1$ //$NON-NLS-2$
		IJavaProject project = JavaRuntime.getJavaProject(config);
		
		// Same folder, output file and options file derivation as launchNetwork, so both modes
		// write and read the same files.
		IFolder workingFolder = project.getProject().getFolder((new Path(launchName)).segment(0));
		IFile destFile = ((IContainer)workingFolder).getFile(new Path(_parentConfig.getName() + ".fdo")); //$NON-NLS-1$
		
		String baseBuildNameJxe = (new Path(launchName)).lastSegment();
		String baseBuildName = baseBuildNameJxe.substring(0, baseBuildNameJxe.length() - 4);
		
		SmartlinkerOptionsFile optionsFile = new SmartlinkerOptionsFile(workingFolder.getFile(baseBuildName + "." + "jxeLinkOptions")); //$NON-NLS-1$ //$NON-NLS-2$
		SLOptionsModifier optionsModifier = new SLOptionsModifier(WSDDLaunching.getLaunchable(config), destFile, optionsFile, _precompilePercentage, _inlinePercentage);
		
		
		try {
			// A false result means the user declined to overwrite, so the options are left
			// unchanged.
			if (copyFileToWorkingDirectory(pm, importFilePath, workingFolder, destFile.getName())) {
				// The file was written through java.io, so the folder is refreshed before the
				// modifier works on it.
				WorkspaceUtil.refreshOutputFolder(workingFolder);
				optionsModifier.modifyOptions(pm, false);
			}
		} catch (IOException e) {
			// Wraps any copy failure in a CoreException whose message includes the source path.
			throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), IStatus.OK, J9Plugin.getString("SLProfLaunchConfigDelegate.IOException_importing_profiler_output_file___13") + importFilePath, e)); //$NON-NLS-1$
		}
	}
	
	/**
	 * Copies the file given by the name of the given sourceFilepath to a file with the name of the destFilename
	 * inside of the given folder
	 * @param pm the progress monitor to use for progress reporting
	 * @param sourceFilepath path of file to copy from
	 * @param workingFolder folder to copy to
	 * @param destFilename name of the file to copy to
	 * @return true if works, false if overwrite was not allowed
	 * @throws IOException any errors that occur
	 */
	private boolean copyFileToWorkingDirectory(IProgressMonitor pm, String sourceFilepath, IFolder workingFolder, String destFilename) throws IOException {
		pm.subTask(J9Plugin.getString("SLProfLaunchConfigDelegate.Importing_profiler_output_file_14")); //$NON-NLS-1$
		// The sub-monitor has one unit of work, which is marked done only after the whole copy
		// finishes.
		SubProgressMonitor subPM = new SubProgressMonitor(pm, IProgressMonitor.UNKNOWN);
		
		subPM.beginTask("", 1); //$NON-NLS-1$
		File sourceFile = new File(sourceFilepath);
		File destFile = workingFolder.getLocation().append(destFilename).toFile();

		if (!sourceFile.exists()) {
			throw new IOException(J9Plugin.getString("SLProfLaunchConfigDelegate.Source_file_does_not_exist_16")); //$NON-NLS-1$
		}
		if (!sourceFile.canRead()) {
			throw new IOException(J9Plugin.getString("SLProfLaunchConfigDelegate.Could_not_read_from_source_file_17")); //$NON-NLS-1$
		}
		// An existing output file is replaced only after the user confirms, and a failed delete
		// stops the copy with an IOException.
		if (destFile.exists()) {
			if (!promptOverwrite(destFilename)) {
				return false;
			} else if (!destFile.delete()) {
				throw new IOException(J9Plugin.getString("SLProfLaunchConfigDelegate.Could_not_delete_old_output_file_18")); //$NON-NLS-1$
			}
		}
		if (!destFile.createNewFile()) {
			throw new IOException(J9Plugin.getString("SLProfLaunchConfigDelegate.Could_not_create_output_file_19")); //$NON-NLS-1$
		}
		
		// Copies in 4096-byte chunks until read returns -1 at end of stream.
		byte[] buffer = new byte[4096];
		int length;
		InputStream inStream = new FileInputStream(sourceFile);
		OutputStream outStream = new FileOutputStream(destFile);
		
		length = inStream.read(buffer);
		while (length > 0) {
			outStream.write(buffer, 0, length);
			length = inStream.read(buffer);
		}
		inStream.close();
		outStream.close();
		subPM.done();
		return true;
	}
	
	/**
	 * Converts persisted profile launch configuration attributes to command-line options for J9
	 */
	private String getSLProfArgs(ILaunchConfiguration config) throws CoreException {
		
		String hostname = ""; //$NON-NLS-1$
		InetAddress addr = null;
		try {
			// The local host's address goes into the ia option so the device knows where to send
			// profiler data.
			addr = InetAddress.getLocalHost();
			hostname = addr.getHostAddress();
		} catch (UnknownHostException e) {
			J9Plugin.abort(J9Plugin.getString("SLProfLaunchConfigDelegate.Could_not_resolve_host_address_21"), e, 150); //$NON-NLS-1$
		}

		String attr_profilerMode = config.getAttribute("com.ibm.ive.j9.PROFILER_MODE", IWSDDLaunchConfigurationConstants.ATTR_PROFILER_DEFAULT_MODE); //$NON-NLS-1$
		String attr_samplePeriod = config.getAttribute("com.ibm.ive.j9.PROFILER_SAMPLE_PERIOD", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		boolean attr_startTraceEvent = config.getAttribute("com.ibm.ive.j9.PROFILER_START_TRACE", false); //$NON-NLS-1$
		boolean attr_verbose = config.getAttribute("com.ibm.ive.j9.PROFILER_VERBOSE_TRACE", false); //$NON-NLS-1$
		boolean attr_smallApp = config.getAttribute("com.ibm.ive.j9.PROFILER_SMALL_APP", false); //$NON-NLS-1$
		
		StringBuffer buff = new StringBuffer("-Xrunslprof:"); //$NON-NLS-1$
		
		buff.append("pm="); //$NON-NLS-1$
		
		// Any mode other than OPT1 is treated as call profiling.
		if (attr_profilerMode.equals(IWSDDLaunchConfigurationConstants.ATTR_PROFILER_MODE_OPT1)) {
			buff.append("cpu"); //$NON-NLS-1$
		}
		else {
			buff.append("calls"); //$NON-NLS-1$
		}
		
		// For example, OPT1 mode, sample period "1", start trace off, verbose on and small app off
		// give "-Xrunslprof:pm=cpu,sp=1,st=true,vb,tt=tcp,ia=" followed by the host address and
		// ",tp=" followed by the proxy's port.
		buff.append(",sp=" + attr_samplePeriod);  //$NON-NLS-1$
		buff.append(",st=" + !attr_startTraceEvent);  // present meaning of start profiler is reverse of code meaning //$NON-NLS-1$
		if (attr_verbose) {
			buff.append(",vb");  //$NON-NLS-1$
		}
		if (attr_smallApp) {
			buff.append(",xt");  //$NON-NLS-1$
		}
		
		buff.append(",tt=tcp"); //$NON-NLS-1$
		buff.append(",ia=" + hostname); //$NON-NLS-1$
		// Needs _slpServerProcess already created and started, so launchNetwork must run before
		// this method.
		buff.append(",tp=" + new Integer(_slpServerProcess.getServerPort()).toString()); //$NON-NLS-1$
		
		return buff.toString();
	}
	
	/**
	 * Returns the user's answer from a question dialog naming the file; true means replace.
	 */
	public static boolean promptOverwrite(String fileName) {
		return AbstractWSDDPlugin.questionDialog(
			J9Plugin.getString("SLProfLaunchConfigDelegate.Confirm_File_Replace_33"),  //$NON-NLS-1$
			MessageFormat.format(J9Plugin.getString("SLProfLaunchConfigDelegate.The_file___{0}___already_exists,_would_you_like_to_replace_it__1"), new String[] {fileName}), //$NON-NLS-1$
			null);
	}
	
	private ILaunchConfigurationWorkingCopy getTargetLaunchConfig(ILaunchConfiguration config) throws CoreException {
		// The attribute holds a launch configuration memento, and an empty value is reported
		// through J9Plugin.abort.
		String launchConfigMememto = config.getAttribute("com.ibm.ive.j9.PROFILER_LAUNCH_CONFIGURATION",""); //$NON-NLS-1$ //$NON-NLS-2$
		
		if ("".equals(launchConfigMememto)) { 	//$NON-NLS-1$
			J9Plugin.abort(J9Plugin.getString("SLProfLaunchConfigDelegate.No_Jxe_launch_configuration_specified_38"), null, 150); //$NON-NLS-1$
		}
		
		// A working copy is returned so later attribute changes do not reach the saved target
		// configuration unless it is saved.
		return DebugPlugin.getDefault().getLaunchManager().getLaunchConfiguration(launchConfigMememto).getWorkingCopy();
	}

	/*
	 * Direct Launch Agent to be used when an Target Launch Configuration (Destination Launch Configuration) has been specified
	 */
	public void deviceLaunch(ILaunchable launchable, ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		// VM arguments are changed on a working copy, so the stored configuration keeps its
		// original arguments.
		ILaunchConfigurationWorkingCopy configCopy = config.getWorkingCopy();
		String oldVmArgs = config.getAttribute("com.ibm.ive.j9.ADDITIONAL_VM_ARGS", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The space separates the existing arguments from the profiler option; when there are
		// none, no trailing space is added.
		if (!"".equals(oldVmArgs)) { //$NON-NLS-1$
			oldVmArgs = ' ' + oldVmArgs;
		}
	
		// This must come before getSLProfArgs, which reads the port the newly started proxy is
		// listening on.
		launchNetwork(configCopy, 0, launch); // always uses ephemeral ports
		configCopy.setAttribute("com.ibm.ive.j9.ADDITIONAL_VM_ARGS", getSLProfArgs(config) + oldVmArgs); //$NON-NLS-1$
		
		try {
			super.deviceLaunch(launchable, configCopy, mode, launch, monitor);
		}
		catch (CoreException e) {
			// Stops the proxy when the device launch fails, so no server is left waiting for a
			// device that never started, then rethrows the original exception.
			_slpServerProcess.destroy();
			throw e;
		}
	}
}
