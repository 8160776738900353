package com.ibm.ive.nokia.deviceconfig;

import com.ibm.ive.j9.deviceconfig.AbstractDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.midp.launchconfig.DeviceJadBuildable;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;
import com.ibm.ive.nokia.Messages;
import com.ibm.ive.nokia.NokiaPlugin;
import com.ibm.ive.nokia.NokiaPropertyManager;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.launching.j9.J9VMInstall;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.eclipse.jdt.launching.j9.J9Launching;

public class NokiaEmulatorDeviceConfiguration extends AbstractDeviceConfiguration implements INokiaDeviceConfigurationConstants {

	private NokiaPropertyManager propertyManager;
	
	public NokiaEmulatorDeviceConfiguration(DeviceConfigurationInfo info, NokiaEmulatorDeviceType type){
		super(info, type);
		propertyManager = NokiaPropertyManager.getPropertyManager(info);	
	}	

	private String getEmulatorClass(){
		return propertyManager.getPropertyValue("kvem.main");
	}
	
	private String getEmulatorJadFile(){
		return propertyManager.getPropertyValue("singleclassjadfile");
	}

	/**
	 * Returns the emulator classpath
	 * @return emulator classpath; never <code>null</code>
	 */
	private String[] getEmulatorClassPath() throws CoreException {
		// A single entry built from topdir and kvem.class.path; a missing property yields the text
		// "null" in the path.
		return new String[]{propertyManager.getPropertyValue("topdir") + File.separator + propertyManager.getPropertyValue("kvem.class.path")};
	}
	
	/**
	 * Returns the absolute path of the preverfier tool
	 * @throws CoreException iff the preverfiler tool does not exist
	 * @return the absolute path of the preverifyer tool; never <code>null</code>
	 */
	private String getPreverifyExecutable() throws CoreException {
		String executable = propertyManager.getPropertyValue("preverifier.binary");
		File file = new File(propertyManager.getPropertyValue("topdir")+File.separator+executable);
		if (!file.exists()){
			String msgformat = Messages.getString("Nokia.Preverify_executable_does_not_exist_in_{0}_8"); //$NON-NLS-1$
			String[] msgargs = new String[]{propertyManager.getPropertyValue("topdir")};
			String msg = MessageFormat.format(msgformat, msgargs);
			// Aborts when the preverifier is absent, so the returned path always names an existing
			// file.
			NokiaPlugin.abort(msg, null, IStatus.OK);
		}
		return file.getPath();
	}
	
	private IFile getJadFile(ILaunchable launchable){
		return (IFile)launchable.getElement();
	}

	/**
	 * Converts a jadcommand given as a String into a String array
	 */
	private String[] convertFromStringToStringArray(String jadCommand){
		List result = new ArrayList();
	
		// Delimiters are returned as tokens, so a run of spaces yields " " tokens that the filter
		// below drops; this keeps quoted text intact.
		StringTokenizer st = new StringTokenizer(jadCommand, " ", true);
		
		while(st.hasMoreTokens()){
			// Passing " " again resets the delimiter after a previous nextToken("'") switched it.
			String token = st.nextToken(" ");
			//check if token opens a quote that is not closed within the token
			if(token.indexOf("'") != -1 && !token.endsWith("'")){
				// A token like 'a b' is rebuilt by reading up to the closing quote, then to the
				// next space; an unclosed quote makes nextToken throw NoSuchElementException.
				token = token + st.nextToken("'") + st.nextToken(" ");
			}
			
			// All single quotes are removed, including ones inside a word, so "it's" becomes
			// "its".
			token = stripQuotes(token);
			if (!token.equals(" ")) {
				result.add(token);
			}
		}
		
		return (String[])result.toArray(new String[result.size()]);
	}
	
	/**
	 * Removes all quoting (i.e. (') in a token
	 */
	private String stripQuotes(String token) {
		StringBuffer result = new StringBuffer(); 
		for (int n = 0; n < token.length(); n++) {
			if (token.charAt(n) != '\'') {
				result.append(token.charAt(n));
			}
		}
		return result.toString();
	}

	private IFolder getPreverifyFolder(ILaunchable launchable){
		return getJadFile(launchable).getProject().getFolder(".preverify");
	}

	private String getProjectOutputDir(ILaunchable launchable) throws CoreException {
		try{
			IProject project = launchable.getProject();
			IJavaProject javaProject = JavaCore.create(project);
			// The output location is workspace-relative with the project name as first segment, so
			// that segment is dropped before appending to the project's file-system location.
			IPath projectOutputPath = project.getLocation().append(javaProject.getOutputLocation().removeFirstSegments(1));
			return projectOutputPath.toOSString();
		}catch(JavaModelException e){
		NokiaPlugin.abort(e.getLocalizedMessage(), e, IStatus.OK);
		}
		// Reached only if abort returns instead of throwing.
		return null;
	}
	
	/**
	 * Preverifies all .class files specified by the classpath and the given launchable.
	 * Results will be put into a .preverify subfolder of the specified project.
	 * @throws CoreException iff preverification fails
	 * @param launch the launch containing any newly preverified .class files
	 * @param vmRunConfig the vm run configuration specifying the classpath and the launchable
	 */
	private void preverifyClasses(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException{
	
		String[] classpathArray = vmRunConfig.getClassPath();
		// The library classes.zip under topdir always comes first, followed by every launch
		// classpath entry, each joined with the platform path separator.
		String classpath = propertyManager.getPropertyValue("topdir") + File.separator + "lib" + File.separator + "classes.zip";
		for(int i = 0; i < classpathArray.length; i++){
			classpath = classpath + File.pathSeparator;
			classpath = classpath + classpathArray[i];
		}
		IFolder preverifyFolder = getPreverifyFolder(vmRunConfig.getLaunchable());
		String directory = preverifyFolder.getLocation().toOSString();
		String classDirectory = getProjectOutputDir(vmRunConfig.getLaunchable());
		String [] cmdLine = new String []
		{
			getPreverifyExecutable(),
			"-classpath",
			classpath,
			"-d",
			directory,
			classDirectory
		};
	
		Process osProcess = null;
		try{
			// The preverifier is waited for, so the refresh below runs after its output exists.
			osProcess = Runtime.getRuntime().exec(cmdLine);
			IProcess process = DebugPlugin.newProcess(launch, osProcess, J9Launching.renderProcessLabel(cmdLine));
			process.setAttribute(IProcess.ATTR_CMDLINE, J9Launching.renderCommandLine(cmdLine));
			int exitValue = osProcess.waitFor();
			if (exitValue != 0) {
				NokiaPlugin.abort(Messages.getString("Nokia.Preverify_error") + exitValue, null, IStatus.OK); //$NON-NLS-1$
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			NokiaPlugin.abort(Messages.getString("Nokia.Preverify_error") + e.getLocalizedMessage(), e, IStatus.OK); //$NON-NLS-1$
		} catch (IOException e) {
			String msg = Messages.getString("Nokia.Preverify_error") + e.getLocalizedMessage(); //$NON-NLS-1$
			NokiaPlugin.logErrorMessage(Messages.getString("Nokia.Preverify_error") + getPreverifyExecutable() + ", " + "-classpath" + ", " + classpath + ", " + "-d" + ", " + directory + ", " + classDirectory); //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			NokiaPlugin.abort(msg, e, IStatus.OK);
		}
		// Refreshes the workspace so files the preverifier wrote become visible as resources.
		preverifyFolder.refreshLocal(IResource.DEPTH_INFINITE, monitor);
	}
	
	private VMRunnerConfiguration getEmulatorVMRunnerConfig() throws CoreException{
		return new VMRunnerConfiguration(getEmulatorClass(), getEmulatorClassPath());
	}
	
	public void start(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException {
		
		String mode = launch.getLaunchMode();
		boolean isDebug = mode.equals(ILaunchManager.DEBUG_MODE);
		
		//set Jad file 
		ILaunchable launchable = vmRunConfig.getLaunchable();
		String jad = getJadFile(launchable).getLocation().toOSString();
		// Must be set before the run class command is read, since that command is expected to
		// refer to this JAD path.
		propertyManager.setPropertyValue("singleclassjadfile", jad);

		if (isDebug){
			// Debug attributes are merged into any existing map, and localhost plus the configured
			// debugger port overwrite earlier values.
			Map debugAttribs = getInfo().getAttribute("common.debug.attrs", new HashMap(2));
        	debugAttribs.put("hostname", "localhost");
        	debugAttribs.put("port", propertyManager.getPropertyValue("debuggerport"));
        	getInfo().setAttribute("common.debug.attrs", debugAttribs);
			propertyManager.setPropertyValue("debug","true");
		}else{
			propertyManager.setPropertyValue("debug","false");
		}
		
		
		// Only template launchables are preverified; the folder is deleted and recreated so stale
		// classes from an earlier run are not picked up.
		if(launchable instanceof TemplateJadLaunchable){
			//reset the preverify folder
			IFolder preverifyFolder = getPreverifyFolder(vmRunConfig.getLaunchable());
			if(preverifyFolder.exists()){
				preverifyFolder.delete(true, monitor);
			}
			preverifyFolder.create(true, true, monitor);
			
			//preverify all classes
			preverifyClasses(launch, vmRunConfig, monitor);
			propertyManager.setPropertyValue("preverified-temp", preverifyFolder.getLocation().toOSString());
		}else if(!(launchable instanceof DeviceJadBuildable)){
			NokiaPlugin.abort(Messages.getString("Nokia.No_supported_launchable_in_launch_config_52"), null, IStatus.OK); //$NON-NLS-1$
		}

		String runClassCommand = propertyManager.getPropertyValue("runclasscommand");
		String[] cmdArray = convertFromStringToStringArray(runClassCommand);
	
		//get the vm program arguments and vm arguments from the jadcommand
		IJavaProject javaProject = JavaCore.create(launchable.getProject());
		IVMInstall vm = getIVMInstall(javaProject);
		VMRunnerConfiguration emulatorVMConfig = getEmulatorVMRunnerConfig();
		emulatorVMConfig.setVMArguments(extractVmArgsFromCommand(vm, cmdArray));		
		emulatorVMConfig.setProgramArguments(extractProgramArgsFromCommand(cmdArray));		
	
		NokiaPlugin.logInfoMessage(Messages.getString("NokiaEmulatorDeviceConfiguration.launching_Nokia_Emulator__20") + propertyManager.getPropertyValue("vendor")); //$NON-NLS-1$
		logArgs(Messages.getString("NokiaEmulatorDeviceConfiguration.____vm_arguments________22"), emulatorVMConfig.getVMArguments()); //$NON-NLS-1$
		logArgs(Messages.getString("NokiaEmulatorDeviceConfiguration.____program_arguments___23"), emulatorVMConfig.getProgramArguments()); //$NON-NLS-1$
		
		// The emulator always runs in run mode even when debugging, because the debugger attaches
		// to the emulator's socket.
		IVMRunner runner = vm.getVMRunner(ILaunchManager.RUN_MODE);
		if (runner == null){
			// Runner null reaches the run call below only if unsupportedModeError returns.
			unsupportedModeError(vm, mode);
		}
		runner.run(emulatorVMConfig, launch, monitor);
		// The fixed ten-second wait blocks the launching thread; an interrupt just ends it early.
		if (isDebug) {
			try {
				//give emulator some time to set up the socket for debugging
				Thread.sleep(10000);
			} catch (InterruptedException e) {}
		}
		
	}
	
	/**
	 * Logs the arguments contained in <code>args</code>, preceded by the message <code>msg</code>
	 */
	private void logArgs(String msg, String[] args){
		StringBuffer buf = new StringBuffer(msg);
		// Every argument, the last included, is followed by a comma.
		for(int n=0; n<args.length; n++){
			buf.append(args[n]);
			buf.append(",");
		}
		NokiaPlugin.logInfoMessage(buf.toString());		
	}

	/**
	 * Extract the program arguments from the command.
	 * All arguments following the emulator class will be given to the emulator.
	 */
	private String[] extractProgramArgsFromCommand(String[] cmdArray) {
		Vector args = new Vector();
		boolean foundEmClass = false;
		// If the emulator class never occurs in the command, no program arguments are passed.
		String emClass = getEmulatorClass();
		for (int i = 0; i < cmdArray.length; i++) {
			String string = cmdArray[i];
			if (foundEmClass){
				args.add(string);
			}else{
				if(string.equals(emClass)){
					foundEmClass = true;
				}
			}
		}	
		String[] prgArgs = new String[args.size()];
		args.copyInto(prgArgs);
		return prgArgs;
	}

	/**
	 * Extract the vm arguments for the jad file.
	 * Currently all Arguments that are Java Properties will given to the emulator.
	 * All other arguments will be ignored.
	 */
	private String[] extractVmArgsFromCommand(IVMInstall vm, String[] cmdArray) {
		Vector args = new Vector();
		for (int i = 0; i < cmdArray.length; i++) {
			String string = cmdArray[i];
			// Only "-D" system property options are kept; all other options before or after the
			// class are dropped.
			if (string.startsWith("-D")){
				args.add(string);
			}
		}	
		try {
			// For a J9 VM reporting version 2.1, "-noverify" is added; a failure to determine the
			// version is logged and the flag is omitted.
			if (vm instanceof J9VMInstall && ((J9VMInstall)vm).is21J9Version())
				args.add("-noverify");
		} catch (CoreException e){
			NokiaPlugin.log(e);
		}
		String[] vmArgs = new String[args.size()];
		args.copyInto(vmArgs);
		return vmArgs;
	}

	public Set getPlatforms(IProject prjt) {
		return getPlatforms("generic");  //$NON-NLS-1$
	}
	
	public Set getPlatforms() {
		return getPlatforms("generic"); //$NON-NLS-1$
	}

	public ILaunchConfigurationTab getVMSpecificLaunchAttributeTab() {
		return null;
	}

}
