/*
 * Prepares and starts the Palm OS 5 simulator for a launch. The simulator's folder is checked, and
 * AutoLoad and AutoRun folders beside the executable are created or emptied. Project apps are then
 * copied into AutoRun, runtime apps into AutoLoad, and the VM dll next to the executable. Finally
 * a command line is built from the executable, a ROM option, a creator option and per-mode
 * preference arguments. start drives this through getSimulatorCmdLine and then run. The two path
 * fields are set by verifySimulatorDirectories and read by the copy steps, so verification has to
 * run first.
 */
package com.ibm.ive.palmos.tooling.deviceconfig;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.deviceconfig.AbstractDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.launchconfig.WSDDLaunching;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;
import com.ibm.ive.palmos.tooling.launchconfig.PrcBuildable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IVMInstall;

public class PalmOS5SimulatorDeviceConfiguration extends AbstractPalmDeviceConfiguration {
	
	// Paths for creating required directories for Palm OS Simulator 5
	private String autoLoadPath = "";
	/**
	 * Both stay empty strings until verifySimulatorDirectories sets them to the absolute paths of
	 * the prepared folders.
	 */
	private String autoRunPath = "";

	public PalmOS5SimulatorDeviceConfiguration(DeviceConfigurationInfo info, PalmOS5SimulatorDeviceType type) {
		super(info, type);
	}	
	
	/**
	 * All folder preparation and copying happens inside getSimulatorCmdLine, before the simulator
	 * is launched with run.
	 */
	public void start(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException {		
			
		String launchMode = launch.getLaunchMode(); // debug/run
		ILaunchConfiguration launchConfig = launch.getLaunchConfiguration();
		
		String[] simulatorArguments = getSimulatorCmdLine(launchConfig, vmRunConfig, launchMode, monitor);
		
		// Cancellation is only checked after every copy has finished, so a cancelled launch still
		// leaves the copied files in place.
		if (monitor.isCanceled()) {
			return;
		}
		
		run(simulatorArguments, launch, monitor);
		
		// In debug mode this blocks for 5000 ms after launching so the VM is up before the
		// debugger connects; an interrupt silently ends the wait early.
		boolean isDebug = launch.getLaunchMode().equals("debug"); //$NON-NLS-1$
		if(isDebug){
			try {
				// Wait before the debugger connects to the VM
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * The order matters: verification sets the AutoRun and AutoLoad paths that the two copy steps
	 * use as destinations. Any abort here stops the launch with a CoreException.
	 */
	protected String[] getSimulatorCmdLine(ILaunchConfiguration launchConfig, DeviceVMRunnerConfiguration vmRunConfig, String launchMode, IProgressMonitor monitor) throws CoreException {
		
		// Verify required directories exist
		boolean verifiedSimulatorDirectories = verifySimulatorDirectories(getSimulatorLocation());			
		// Some failures abort inside verifySimulatorDirectories itself; false reaches this point
		// when a subfolder could not be prepared.
		if (!verifiedSimulatorDirectories) {
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.Unable_to_create_directories_for_Palm_OS_Simulator"), null, 0);
		}
		
		// Add projects applications to the AutoRun directory
		List projectApps = getProjectApps(vmRunConfig, launchMode);
		boolean copiedProjectApps = copyFiles(projectApps, getAutoRunPath());		
		if (!copiedProjectApps) {
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.Unable_to_copy_files_to_AutoRun_directory"), null, 0);
		}
		// Add runtime applications to the AutoLoad directory
		List runtimeApps = getRuntimeApps(launchConfig, monitor);
		boolean copiedRuntimeApps = copyFiles(runtimeApps, getAutoLoadPath());
		if (!copiedRuntimeApps) {
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.Unable_to_copy_files_to_AutoLoad_directory"), null, 0);
		}
		
		// Copy the J9 VM dll to the simulator directory
		try {
			// Every exception in this block is caught and logged, including the CoreException
			// thrown by abort when the copy fails, so a missing dll does not stop the launch.
			IJavaProject javaProject = JavaCore.create(vmRunConfig.getLaunchable().getProject());	
			IVMInstall vm = getIVMInstall(javaProject);
			// The dll path is built from the VM install location with backslash separators, i.e. a
			// Windows-style path.
			String dllPath = new StringBuffer(vm.getInstallLocation().getAbsolutePath()).append("\\runtimes\\palmos\\x86\\ive\\lib\\J9JavaVMMidpNG.dll").toString();
			List fileList = new ArrayList();
			fileList.add(dllPath);
			boolean connectorCopied = copyFiles(fileList, getSimulatorDirectory().getAbsolutePath());
			if (!connectorCopied) {
				PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.Unable_to_copy_J9JavaVMMidpNG.dll_to_Palm_Simulator_directory"), null, 0);
			}	
		}
		catch (Exception e) {
			PalmOSToolingPlugin.log(e);
		}
		
		// Set the debug/run launch arguments
		String prefArgs;	
		// The launch mode picks which device attribute supplies the extra arguments; a missing
		// attribute gives an empty string and so no extra arguments.
		if(ILaunchManager.DEBUG_MODE.equals(launchMode))
			prefArgs = getInfo().getAttribute("palm.simulator.debugargs", "");
		else
			prefArgs = getInfo().getAttribute("palm.simulator.runargs", "");
		// ExecutionArguments splits the preference string into separate arguments, e.g. "-a -b"
		// becomes two entries.
		ExecutionArguments execArgs = new ExecutionArguments("", prefArgs);
		String[] prefArguments = execArgs.getProgramArgumentsArray();	
		
		// Three fixed slots plus the preference arguments: with two preference arguments the array
		// has length 5, holding the executable, "-rom:...", "-appcreator:..." and then the two
		// preference arguments.
		String[] simulatorArguments = new String[3 + prefArguments.length];
		int j = 0;
	
		simulatorArguments[j++] = getSimulatorLocation();
		simulatorArguments[j++] = getRomLocation();	
		simulatorArguments[j++] = getCreatorString(vmRunConfig);
		for (int i = 0; i < prefArguments.length; i++) {
			simulatorArguments[j++] = prefArguments[i];
		}		
		return simulatorArguments;
	}
	
	protected String getRomLocation() throws CoreException {
		// An unset ROM attribute yields the bare option "-rom:".
		return new StringBuffer("-rom:").append(getInfo().getAttribute("palm.simulator.rom", "")).toString();
	}
	
	protected String getCreatorString(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		// The launchable must be a PrcBuildable; any other type throws ClassCastException.
		PrcBuildable prc = (PrcBuildable) vmRunConfig.getLaunchable();
		return new StringBuffer("-appcreator:").append(prc.getCreatorId()).toString();
	}
	
	protected String getRunApp(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		PrcBuildable prcBuildable = getPrcBuildable(vmRunConfig); 
		return prcBuildable.getRunApp();
	}

	/**
	 * Joins the entries with commas and no spaces, e.g. ["a.prc", "b.prc"] gives "a.prc,b.prc"; an
	 * empty list gives "".
	 */
	private String toArgString(List appList) {
		StringBuffer loadApps = new StringBuffer();
		Iterator i = appList.iterator();
		while (i.hasNext()) {
			if (loadApps.length() > 0) {
				loadApps.append(','); 
			}
			String app = (String)i.next();
			loadApps.append(app);
		}
		return loadApps.toString();		
	}
	
	/**
	 * Copies each file into the destination folder under its own last path segment. It stops at
	 * the first failed copy and returns false, leaving earlier copies in place; an empty list
	 * returns true.
	 */
	protected boolean copyFiles(List fileList, String destinationPath) throws CoreException {		
		for (int i = 0; i < fileList.size(); i++) {
			IPath filePath = new Path((String) fileList.get(i));
			String sourceFile = filePath.toOSString();
			// E.g. "C:/x/app.prc" copied to "D:\sim\AutoRun" becomes "D:\sim\AutoRun\app.prc" on
			// Windows.
			String destinationFile = new StringBuffer(String.valueOf(destinationPath)).append(File.separator).append(filePath.lastSegment()).toString();
			boolean success = copyFile(sourceFile, destinationFile);
			if (!success) {
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * Collects app files from the VM install's runtimes/palmos/x86/ive/bin folder, once for each
	 * Palm platform short name that the runtime info recognises. The folder does not vary with the
	 * platform; the lookup only decides whether it is scanned.
	 */
	protected List getRuntimeApps(ILaunchConfiguration launchConfig, IProgressMonitor monitor) throws CoreException {
		IJavaProject javaProject = WSDDLaunching.getJavaProject(launchConfig);
		IVMInstall vmInstall = getIVMInstall(javaProject);
		List apps = new ArrayList();
		RuntimeInfo runtimeInfo = RuntimeInfoFactory.getRuntimeInfo();
		// Without runtime info the list stays empty, so nothing is copied into AutoLoad.
		if (runtimeInfo != null) {			
			Set platforms = getPlatforms();
			Iterator iter = platforms.iterator();
			while (iter.hasNext()) {
				String shortname = (String)iter.next();
				PlatformSpecification platform = runtimeInfo.getPlatformSpecification(shortname);
				if (platform != null) {		
					IPath runtimeLocation = new Path("/runtimes/palmos/x86/ive/bin");
					try {
						// The canonical install path has the fixed runtime folder appended; an
						// IOException is logged and the scan is skipped for that platform.
						getLoadApps(apps, new Path(vmInstall.getInstallLocation().getCanonicalPath()).append(runtimeLocation).toOSString(), PALM_APP_EXTENSIONS);
					}
					catch (IOException e) {
						J9Plugin.log(e);
					}
				}					
			}	
		}
		return apps;
	}
	
	/**
	 * programLocation is the simulator executable; its parent folder is the root that holds
	 * AutoLoad and AutoRun.
	 */
	protected boolean verifySimulatorDirectories(String programLocation) throws CoreException {	
		
		if(programLocation == null || "".equals(programLocation)) { //$NON-NLS-1$
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.The_PalmOS_Simulator_application_is_not_specified_7"), null, 0); //$NON-NLS-1$
			return false;
		}
		
		IPath simulatorFilePath = new Path(programLocation);
		// removeLastSegments(1) drops the executable name, e.g. "C:/Sim/PalmSim.exe" becomes
		// "C:/Sim".
		File simulatorRootDirectory = new File(simulatorFilePath.removeLastSegments(1).toOSString());				
		
		if(!simulatorRootDirectory.isDirectory()) {
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.The_PalmOS_Simulator_application_is_not_specified_7"), null, 0); //$NON-NLS-1$
			return false;
		}	
				
		// The subfolder name comes from a plugin resource string, not a literal.
		File autoLoadDirectory = new File(
				new StringBuffer().append(simulatorRootDirectory.getAbsoluteFile())
					.append(File.separator)
					.append(PalmOSToolingPlugin.getString("PalmOSTooling.AutoLoadDirectory"))
					.toString()); //$NON-NLS-1$
		// Verify directory is ready, set path, or return false
		if (!prepareDirectory(autoLoadDirectory)) {		
			return false;
		} else {
			setAutoLoadPath(autoLoadDirectory.getAbsolutePath());
		}
		
		File autoRunDirectory = new File(
				new StringBuffer().append(simulatorRootDirectory.getAbsoluteFile())
					.append(File.separator)
					.append(PalmOSToolingPlugin.getString("PalmOSTooling.AutoRunDirectory"))
					.toString()); //$NON-NLS-1$
		// Verify directory is ready, set path, or return false
		if (!prepareDirectory(autoRunDirectory)) {
			return false;
		} else {
			setAutoRunPath(autoRunDirectory.getAbsolutePath());
		}
		
		return true;
	}
	
	/**
	 * A missing folder is created; an existing one is emptied, so each launch starts with only the
	 * files copied for it. Only the last folder level is created, and the result of mkdir is not
	 * checked.
	 */
	protected boolean prepareDirectory(File directory) {
		try {
			if (!directory.exists()) {
				directory.mkdir();
			} else {
				if (!purgeDirectory(directory)) {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}			
		return true;
	}
	
	/**
	 * Recursively deletes everything inside the directory but keeps the directory itself. Delete
	 * results are ignored, so undeletable entries remain without error. A null from listFiles
	 * causes an exception that is caught here and turned into an abort.
	 */
	protected boolean purgeDirectory(File directory) throws CoreException {
		try {
			File [] fileList = directory.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isFile()) {
					fileList[i].delete();
				}
				else {
					purgeDirectory(fileList[i]);
				}
				// After its contents are purged, a subdirectory is empty and can be removed; for a
				// plain file this repeats the earlier delete.
				fileList[i].delete();
			}
		} catch (Exception e) {
			String msgFormat = PalmOSToolingPlugin.getString("PalmOSTooling.Unable_to_remove files_in_{0}"); //$NON-NLS-1$
			String []msgArgs = {directory.getAbsolutePath()};
			String msg = MessageFormat.format(msgFormat,msgArgs); 
			PalmOSToolingPlugin.abort(msg, null, 0);	
			return false;
		}
		return true;		
	}
	
	/**
	 * Each failed precondition aborts with a CoreException. IO errors during the copy are
	 * logged and return false.
	 */
	protected static boolean copyFile(String sourceName, String destinationName) throws CoreException {
		File sourceFile = new File(sourceName);
		File destinationFile = new File(destinationName);
	
		// Check source file 
		FileInputStream source = null;
		FileOutputStream destination = null;
		try {
			if (!sourceFile.exists()) {
				String msgFormat = PalmOSToolingPlugin.getString("PalmOSTooling.{0}_does_not_exist_for_copying_to_{1}"); //$NON-NLS-1$
				String []msgArgs = {sourceName, destinationFile.getParent()};
				String msg = MessageFormat.format(msgFormat,msgArgs); 
				PalmOSToolingPlugin.abort(msg, null, 0);			
			}
			if (!sourceFile.isFile()) {
				String msgFormat = PalmOSToolingPlugin.getString("PalmOSTooling.{0}_is_not_a_file_Only_files_can_be_copied"); //$NON-NLS-1$
				String []msgArgs = {sourceName};
				String msg = MessageFormat.format(msgFormat,msgArgs); 
				PalmOSToolingPlugin.abort(msg, null, 0);			
			}
			if (!sourceFile.canRead()) {	
				String msgFormat = PalmOSToolingPlugin.getString("PalmOSTooling.Unable_to_read_{0}_for_copying_to_{1}"); //$NON-NLS-1$
				String []msgArgs = {sourceName, destinationFile.getParent()};
				String msg = MessageFormat.format(msgFormat,msgArgs); 
				PalmOSToolingPlugin.abort(msg, null, 0);			
			}
			// Check destination file
			if (!destinationFile.getParentFile().canWrite()) {
				String msgFormat = PalmOSToolingPlugin.getString("PalmOSTooling.Unable_to_write_to_{1}_Please_check_directory_permissions"); //$NON-NLS-1$
				String []msgArgs = {sourceName, destinationFile.getParent()};
				String msg = MessageFormat.format(msgFormat,msgArgs); 
				PalmOSToolingPlugin.abort(msg, null, 0);			
			}
			// An existing writable destination file is overwritten, while a directory at the
			// destination path aborts.
			if (destinationFile.exists()) {
				if (destinationFile.isFile()) {
					if (!destinationFile.canWrite()) {
						String msgFormat = PalmOSToolingPlugin.getString("PalmOSTooling.Unable_to_write_{0}_to_{1}_Please_check_file_permissions"); //$NON-NLS-1$
						String []msgArgs = {sourceName, destinationFile.getParent()};
						String msg = MessageFormat.format(msgFormat,msgArgs); 
						PalmOSToolingPlugin.abort(msg, null, 0);			
					}
				}
				else {
					String msgFormat = PalmOSToolingPlugin.getString("PalmOSTooling.{0}_is_not_a_file_Only_files_can_be_copied"); //$NON-NLS-1$
					String []msgArgs = {destinationName};
					String msg = MessageFormat.format(msgFormat,msgArgs); 
					PalmOSToolingPlugin.abort(msg, null, 0);			
				}
			}
			source = new FileInputStream(sourceFile);
			destination = new FileOutputStream(destinationFile);
			
			// Copies in 1024-byte chunks, writing only bytesRead bytes so a short final chunk is
			// not padded.
			byte [] buffer = new byte[1024];
			while(true) {				
				int bytesRead = source.read(buffer);
				if (bytesRead == -1) {
					break;
				}
				destination.write(buffer, 0, bytesRead);
			}			
		} catch (FileNotFoundException e) {
			PalmOSToolingPlugin.log(e);
			return false;
		} catch (IOException e) {
			PalmOSToolingPlugin.log(e);
			return false;
		} finally {
			// Clean up
			if (source != null) {
				try {
					source.close();
				} catch (IOException e) {
					PalmOSToolingPlugin.log(e);
				}
			}
			if (destination != null) {
				try {
					destination.close();
				} catch (IOException e) {
					PalmOSToolingPlugin.log(e);
				}
			}
		}				
		return true;
	}
	
	protected String getSimulatorLocation() throws CoreException {
		// An unset executable attribute aborts here, so callers never receive an empty location.
		String program = getInfo().getAttribute("palm.simulator.exe", "");
		if("".equals(program)) //$NON-NLS-1$
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.The_PalmOS_Simulator_application_is_not_specified_7"), null, 0); //$NON-NLS-1$
		return program;
	}
	
	protected File getSimulatorDirectory() throws CoreException {				
		// Derives the folder the same way as verifySimulatorDirectories; this is where the VM dll
		// is copied.
		IPath simulatorFilePath = new Path(getSimulatorLocation());
		return new File(simulatorFilePath.removeLastSegments(1).toOSString());			
	}
	
	// AutoLoad Path
	public String getAutoLoadPath() {
		return autoLoadPath;
	}
	// AutoRun Path
	public String getAutoRunPath() {
		return autoRunPath;
	}
	// AutoLoad Path
	public void setAutoLoadPath(String path) {
		autoLoadPath = path;
	}
	// AutoRun Path
	public void setAutoRunPath(String path) {
		autoRunPath = path;
	}
	
	public Set getPlatforms() {
		// Limits the platform set to those matching the Palm platform short name constant.
		return AbstractDeviceConfiguration.getPlatforms(IPalmDeviceConfigurationConstants.PLATFORM_SHORTNAME);
	}		

}
