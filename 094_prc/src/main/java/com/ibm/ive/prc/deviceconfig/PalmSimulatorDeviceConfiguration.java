/*
 * Prepares and launches the Palm OS Simulator for a PRC application. start asks
 * getSimulatorCmdLine for the argument array. That method first empties or creates the AutoLoad
 * and AutoRun folders beside the simulator executable, copies the project's applications into
 * AutoRun and the runtime's applications from the VM install into AutoLoad, and only then
 * assembles the executable path, ROM option, creator option and user arguments. The two folder
 * paths are instance state written by verifySimulatorDirectories and read by the copy steps, so
 * that order matters. Failed preconditions become CoreExceptions through
 * PalmSimulatorResource.abort, and copy failures reported as false are turned into an abort by the
 * caller.
 */
package com.ibm.ive.prc.deviceconfig;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.WSDDLaunching;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.prc.PalmSimulatorResource;
import com.ibm.ive.prc.launchconfig.PrcBuildable;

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
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IVMInstall;

public class PalmSimulatorDeviceConfiguration extends AbstractPalmDeviceConfiguration{

	/**
	 * Both paths start empty and are filled only by verifySimulatorDirectories, so they are
	 * meaningful only after that method has succeeded in the current launch.
	 */
	private String autoLoadPath = ""; 
	private String autoRunPath = "";

	public PalmSimulatorDeviceConfiguration(DeviceConfigurationInfo info, PalmSimulatorDeviceType type) {
		super(info, type);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceConfiguration#start(org.eclipse.debug.core.ILaunch, com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void start(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException {

		String launchMode = launch.getLaunchMode();
		ILaunchConfiguration launchConfig = launch.getLaunchConfiguration();
		// Building the command line already has side effects: the simulator folders are purged and
		// refilled before any cancellation check.
		String[] simulatorArguments = getSimulatorCmdLine(launchConfig, vmRunConfig, launchMode, monitor);

		// A cancel seen here leaves the prepared folders in place but never starts the simulator
		// process.
		if (monitor.isCanceled()) {
			return;
		}

		run(simulatorArguments, launch, monitor);
		
		// delay for 5s if in debug mode
		boolean isDebug = launch.getLaunchMode().equals(ILaunchManager.DEBUG_MODE);
		// The wait blocks the calling thread before start returns; an interrupt just ends the wait
		// early.
		if(isDebug){
			try{
				Thread.sleep(5000);
			}catch(InterruptedException e){
				
			}
		}
	}


	/**
	* Build the simulator command line, preparing the AutoLoad and AutoRun directories first
	*/
    protected String[] getSimulatorCmdLine(ILaunchConfiguration launchConfig, DeviceVMRunnerConfiguration vmRunConfig, String launchMode, IProgressMonitor monitor) throws CoreException {

		// start up necessary directories
		boolean verifiedSimulatorDirectories = verifySimulatorDirectories(getSimulatorLocation());
		// verifySimulatorDirectories returns false when it cannot create or purge a folder, for
		// example when prepareDirectory swallows a CoreException from purgeDirectory. That false
		// is turned into this abort here.
		if(!verifiedSimulatorDirectories){
			PalmSimulatorResource.abort(PalmSimulatorResource.getString("Prc.Unable_to_create_directories_for_Palm_OS_Simulator"), null, 0); //$NON-NLS-1$
		}
		
		// copy in project apps
		List projectApps = getProjectApps(vmRunConfig, launchMode);
		// Runs after the folder check, because getAutoRunPath is empty until
		// verifySimulatorDirectories sets it.
		if(!copyFiles(projectApps, getAutoRunPath())){
			PalmSimulatorResource.abort(PalmSimulatorResource.getString("Prc.Unable_to_copy_files_to_AutoRun_directory"), null, 0); //$NON-NLS-1$
		}
		
		// copy in runtime apps
		List runtimeApps = getRuntimeApps(launchConfig, monitor);
		if(!copyFiles(runtimeApps, getAutoLoadPath())){
			PalmSimulatorResource.abort(PalmSimulatorResource.getString("Prc.Unable_to_copy_files_to_AutoLoad_directory"), null, 0); //$NON-NLS-1$
		}

		// extract the extra simulator arguments if any
		String prefArgs;
		// Only the debug launch mode reads the debug argument attribute; every other mode uses the
		// run arguments, and a missing attribute yields no extra arguments.
		if(ILaunchManager.DEBUG_MODE.equals(launchMode)){
			prefArgs = getInfo().getAttribute(ISimulatorConfigurationConstants.ATTR_SIMULATOR_DEBUGARGS, ""); //$NON-NLS-1$
		}else{
			prefArgs = getInfo().getAttribute(ISimulatorConfigurationConstants.ATTR_SIMULATOR_RUNARGS, ""); //$NON-NLS-1$
		}
		// ExecutionArguments splits the argument string into separate program arguments, so "-a
		// -b" becomes two entries.
		ExecutionArguments execArgs = new ExecutionArguments("", prefArgs); //$NON-NLS-1$
		String[] prefArguments = execArgs.getProgramArgumentsArray();

		// create returned runargs
		String[] simulatorArguments = new String[3 + prefArguments.length];
		// Fixed order: executable, -rom:, -appcreator:, then user arguments. For example, a
		// runargs value of "-x -y" gives a five-element array.
		int j = 0;
		simulatorArguments[j++] = getSimulatorLocation();
		simulatorArguments[j++] = getRomLocation();
		simulatorArguments[j++] = getCreatorString(vmRunConfig);
		for (int i = 0; i < prefArguments.length; i++) {
			simulatorArguments[j++] = prefArguments[i];
		}
		return simulatorArguments;
	}

	/**
	* Convert the location of the ROM to -rom:location format
	*/
	protected String getRomLocation() throws CoreException {
		// An unset ROM attribute still yields the bare option "-rom:".
		String romLocation = new StringBuffer("-rom:").append(getInfo().getAttribute(ISimulatorConfigurationConstants.ATTR_SIMULATOR_ROM, "")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
		return romLocation;
	}

	/**
	* Convert the creators to autorun application in -appcreator:creator format
	*/
	protected String getCreatorString(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		// The cast relies on the launchable being a PrcBuildable, which is the only launch type
		// the device type declares.
		PrcBuildable prc = (PrcBuildable) vmRunConfig.getLaunchable();
		String creatorString = new StringBuffer("-appcreator:").append(prc.getCreatorId()).toString(); //$NON-NLS-1$
		return creatorString;
	}

	/**
	* Return the run application of the launched PRC buildable
	*/
	protected String getRunApp(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		PrcBuildable prcBuildable = getPrcBuildable(vmRunConfig);
		return prcBuildable.getRunApp();
	}

	/**
	 * Joins entries with commas and no spaces: ["a.prc","b.prc"] gives "a.prc,b.prc", and an empty
	 * list gives "".
	 */
	private String toArgString(List appList) {

		StringBuffer loadApps = new StringBuffer();
		Iterator i = appList.iterator();
		while (i.hasNext()) {
			if (loadApps.length() > 0) {
				loadApps.append(',');
			}
			String app = (String) i.next();
			loadApps.append(app);
		}
		return loadApps.toString();
	}

	protected boolean copyFiles(List fileList, String destinationPath) throws CoreException {
		for(int i = 0; i < fileList.size(); i++){
			IPath filePath = new Path((String) fileList.get(i));
			String sourceFile = filePath.toOSString();
			// Keeps only the file name of each source, so "/x/y/app.prc" lands at destinationPath
			// + separator + "app.prc". Two sources with the same name write to the same target,
			// and the later copy replaces the earlier one.
			String destinationFile = new StringBuffer(String.valueOf(destinationPath)).append(File.separator).append(filePath.lastSegment()).toString();
			// Stops at the first copy that returns false; files copied before it stay in the
			// destination.
			boolean success = copyFile(sourceFile, destinationFile);
			if(!success){
				return false;
			}
		}
		return true;
	}

	/**
	* Get files from the runtime location to copy to the autoload
	*/
	protected List getRuntimeApps(ILaunchConfiguration launchConfig, IProgressMonitor monitor) throws CoreException {

		// Obtains the VM install from the launch configuration's Java project; its install
		// location is the root for the runtime binaries below.
		IJavaProject javaProject = WSDDLaunching.getJavaProject(launchConfig);
		IVMInstall vmInstall = getIVMInstall(javaProject);

		List apps = new ArrayList();

		RuntimeInfo runtimeInfo = RuntimeInfoFactory.getRuntimeInfo();

		// With no runtime info the result is an empty list, so nothing is copied to AutoLoad.
		if (runtimeInfo != null) {
			Set platforms = getPlatforms();
			for (Iterator iter = platforms.iterator(); iter.hasNext();) {
				String shortname = (String) iter.next();
				PlatformSpecification platform = runtimeInfo.getPlatformSpecification(shortname);

				if (platform != null) {

					// The same install-relative folder is scanned for every platform short name
					// that has a specification; the short name itself only gates the scan.
					IPath runtimeLocation = new Path("/runtimes/palmos/68k/ive/bin"); //$NON-NLS-1$

					try {

						getLoadApps(apps, new Path(vmInstall.getInstallLocation().getCanonicalPath()).append(runtimeLocation).toOSString(), PALM_APP_EXTENSIONS);
					} catch (IOException e) {
						// A failure to resolve the canonical install path is logged, and that
						// platform contributes no applications instead of failing the launch.
						J9Plugin.log(e);
					}
				}
			}
			return apps;
		} else {
			return apps;
		}
	}

	// verifies the directories are established on the system and ready to go.
	protected boolean verifySimulatorDirectories(String programLocation) throws CoreException{
		if(programLocation == null || "".equals(programLocation)){
			PalmSimulatorResource.abort(PalmSimulatorResource.getString("Prc.The_PalmOS_Simulator_application_is_not_specified_7"), null, 0); //$NON-NLS-1$
			return false;	//never
		}
		IPath simulatorFilePath = new Path(programLocation);
		// The simulator root is the folder that holds the executable, found by dropping the last
		// path segment; AutoLoad and AutoRun are created inside it.
		File simulatorRootDirectory = new File(simulatorFilePath.removeLastSegments(1).toOSString());
		if(!simulatorRootDirectory.isDirectory()){
			PalmSimulatorResource.abort(PalmSimulatorResource.getString("Prc.The_PalmOS_Simulator_application_is_not_specified_7"), null, 0); //$NON-NLS-1$
			return false;	//never
		}
		
		// The folder name comes from the resource bundle key, so renaming it means changing the
		// bundle, not this code.
		File autoLoadDirectory = new File(new StringBuffer().append(simulatorRootDirectory.getAbsoluteFile()).append(File.separator).append(PalmSimulatorResource.getString("Prc.AutoLoadDirectory")).toString()); //$NON-NLS-1$
		// AutoLoad is prepared before AutoRun; if AutoLoad fails, neither path is updated.
		if(!prepareDirectory(autoLoadDirectory)){
			return false;
		}
		setAutoLoadPath(autoLoadDirectory.getAbsolutePath());
		
		File autoRunDirectory = new File(new StringBuffer().append(simulatorRootDirectory.getAbsoluteFile()).append(File.separator).append(PalmSimulatorResource.getString("Prc.AutoRunDirectory")).toString()); //$NON-NLS-1$
		if(!prepareDirectory(autoRunDirectory)){
			return false;
		}
		setAutoRunPath(autoRunDirectory.getAbsolutePath());
		
		return true;
	}

	protected boolean prepareDirectory(File directory){
		try {
			// mkdir creates only the last folder level; the simulator root above it was already
			// checked to exist.
			if(!directory.exists()){
				directory.mkdir();
			}else{
				// An existing folder is emptied so that applications from earlier launches are not
				// loaded again.
				if(!purgeDirectory(directory)){
					return false;
				}
			}
		} catch (Exception e) {
			// Any exception, including the CoreException that purgeDirectory raises, is reduced to
			// false here.
			return false;
		}
		return true;
	}

	protected boolean purgeDirectory(File directory) throws CoreException{
		try {
			File[] fileList = directory.listFiles();
			// Walks the folder depth first: files are deleted directly, and subfolders are emptied
			// by recursion before they are deleted themselves.
			for(int i = 0; i < fileList.length; i++){
				if(fileList[i].isFile()){
					fileList[i].delete();
				}else{
					purgeDirectory(fileList[i]);
				}
				fileList[i].delete();	// deletes directories here
			}
		} catch (Exception e) {
			// Any exception during the walk is reported as a CoreException naming the folder;
			// abort always throws, so the return below is not reached.
			String msgFormat = PalmSimulatorResource.getString("Prc.Unable_to_remove files_in_{0}"); //$NON-NLS-1$
			String[] msgArgs = new String[]{directory.getAbsolutePath()};
			String msg = MessageFormat.format(msgFormat, msgArgs);
			PalmSimulatorResource.abort(msg, null, 0); 
			return false;
		}
		return true;

	}

	/**
	 * Very crude method for copying files.
	 * Limited error checking; read and write failures return false.
	 */
	protected static boolean copyFile(String sourceName, String destinationName) throws CoreException {
		// Checks that the source exists and is a readable file and that the target folder is
		// writable, then streams the bytes. The aborts raise CoreException, which the IOException
		// handlers below do not catch, so it passes to the caller.
		File sourceFile = new File(sourceName);
		File destinationFile = new File(destinationName);
		FileInputStream source = null;
		FileOutputStream destination = null;

		try {
			// check naive preconditions
			if(!sourceFile.exists()){
				String msgFormat = PalmSimulatorResource.getString("Prc.{0}_does_not_exist_for_copying_to_{1}"); //$NON-NLS-1$
				String[] msgArgs = new String[]{sourceName, destinationFile.getParent()};
				String msg = MessageFormat.format(msgFormat, msgArgs);
				PalmSimulatorResource.abort(msg, null, 0); 
			}
			if(!sourceFile.isFile()){
				String msgFormat = PalmSimulatorResource.getString("Prc.{0}_is_not_a_file_Only_files_can_be_copied"); //$NON-NLS-1$
				String[] msgArgs = new String[]{sourceName};
				String msg = MessageFormat.format(msgFormat, msgArgs);
				PalmSimulatorResource.abort(msg, null, 0); 
			}
			if(!sourceFile.canRead()){
				String msgFormat = PalmSimulatorResource.getString("Prc.Unable_to_read_{0}_for_copying_to_{1}"); //$NON-NLS-1$
				String[] msgArgs = new String[]{sourceName, destinationFile.getParent()};
				String msg = MessageFormat.format(msgFormat, msgArgs);
				PalmSimulatorResource.abort(msg, null, 0); 
			}
			// The write check is on the destination's parent folder, which copyFiles has just set
			// to AutoRun or AutoLoad.
			if(!destinationFile.getParentFile().canWrite()){
				String msgFormat = PalmSimulatorResource.getString("Prc.Unable_to_write_to_{1}_Please_check_directory_permissions"); //$NON-NLS-1$
				String[] msgArgs = new String[]{sourceName, destinationFile.getParent()};
				String msg = MessageFormat.format(msgFormat, msgArgs);
				PalmSimulatorResource.abort(msg, null, 0); 
			}
			// An existing target must be a writable regular file; a folder with the target's name
			// aborts.
			if(destinationFile.exists()){
				if(destinationFile.isFile()){
					if(!destinationFile.canWrite()){
						String msgFormat = PalmSimulatorResource.getString("Prc.Unable_to_write_{0}_to_{1}_Please_check_file_permissions"); //$NON-NLS-1$
						String[] msgArgs = new String[]{sourceName, destinationFile.getParent()};
						String msg = MessageFormat.format(msgFormat, msgArgs);
						PalmSimulatorResource.abort(msg, null, 0); 
					}
				}else{
					String msgFormat = PalmSimulatorResource.getString("Prc.{0}_is_not_a_file_Only_files_can_be_copied"); //$NON-NLS-1$
					String[] msgArgs = new String[]{destinationName};
					String msg = MessageFormat.format(msgFormat, msgArgs);
					PalmSimulatorResource.abort(msg, null, 0); 
				}
			}
			// do the copy
			source = new FileInputStream(sourceFile);
			// Opening the output stream truncates any existing target before the copy begins.
			destination = new FileOutputStream(destinationFile);
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks: a 2500-byte file is read as 1024, 1024 and 452 bytes,
			// then read returns -1.
			while(true) {
				int bytesRead = source.read(buffer);
				if(bytesRead == -1) break;
				destination.write(buffer, 0, bytesRead);
			}
		} catch (FileNotFoundException e) {
			// Stream failures return false, and copyFiles passes that false up to the caller.
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// Both streams are closed on every path, and close errors are ignored, so they never
			// change the result.
			if (source != null) {
				try {
					source.close();
				} catch (IOException e) {
				}
			}
			if (destination != null) {
				try {
					destination.close();
				} catch (IOException e) {
				}
			}
		}
		// Returns false when an I/O error interrupted the copy; abort signals failed preconditions.
		return true;
	}

	/**
	 * An empty executable attribute aborts, so callers get either a non-empty path or an
	 * exception.
	 */
	protected String getSimulatorLocation() throws CoreException {
		String program = getInfo().getAttribute(ISimulatorConfigurationConstants.ATTR_SIMULATOR_EXE, ""); //$NON-NLS-1$
		if ("".equals(program)) { //$NON-NLS-1$
			PalmSimulatorResource.abort(PalmSimulatorResource.getString("Prc.The_PalmOS_Simulator_application_is_not_specified_7"), null, 0); //$NON-NLS-1$
		}
		return program;
	}

	/**
	 * Returns the autoLoadPath.
	 * @return String
	 */
	public String getAutoLoadPath() {
		return autoLoadPath;
	}

	/**
	 * Returns the autoRunPath.
	 * @return String
	 */
	public String getAutoRunPath() {
		return autoRunPath;
	}

	/**
	 * Sets the autoLoadPath.
	 * @param string The autoLoadPath to set
	 */
	public void setAutoLoadPath(String string) {
		autoLoadPath = string;
	}

	/**
	 * Sets the autoRunPath.
	 * @param string The autoRunPath to set
	 */
	public void setAutoRunPath(String string) {
		autoRunPath = string;
	}

}
