/*
 * Starts a MIDP device emulator for a JAD file and, in debug mode, wires a debug proxy to it.
 * start() runs the steps in order: it resolves the J9 VM install through the caller, reads the
 * MIDP version and JAD path, then launchEmulator builds the command line, runs the process and
 * connects the proxy. These steps share state through fields: vmInstall, midpVersion and jadUrl
 * are set before the command is built, and the debug ports and debugArgs map are filled before the
 * proxy is started. On Linux, and on Windows for MIDP 2, the process gets an explicit environment.
 */
package com.ibm.ive.j9.deviceconfig;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.midp.MidpVersionFinder;
import com.ibm.ive.midp.launchconfig.DeviceJadBuildable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.debug.core.JDIDebugModel;
import org.eclipse.jdt.internal.launching.j9.J9ConnectorDelegate;
import org.eclipse.jdt.internal.launching.j9.J9LauncherMessages;
import org.eclipse.jdt.internal.launching.j9.J9ListeningConnector;
import org.eclipse.jdt.internal.launching.j9.J9VMInstall;
import org.eclipse.jdt.launching.AbstractVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.j9.J9Launching;

public class MidpUEIDeviceConfiguration {
	
	/**
	 * -1 means no port was allocated, so getLaunchCommand adds no debug flags; getUnusedPorts sets
	 * both ports in debug mode.
	 */
	private int debugPort=-1;
	private int debugInfoServerPort=-1;
	private IDeviceConfiguration caller;
	private String jadUrl;
	/**
	 * Stays 0 unless the launchable is a JAD buildable; only the value 2 selects MIDP 2.0 paths
	 * and the Windows environment branch.
	 */
	private int midpVersion;
	private J9VMInstall vmInstall;

	public MidpUEIDeviceConfiguration(IDeviceConfiguration caller){
		this.caller=caller;
	}

	public void start(ILaunch fLaunch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor fMonitor) 
		throws CoreException {			
		try {
			// Must come first, because getEmulatorCmd and run both read vmInstall.
			vmInstall = getVMInstance(vmRunConfig);
			
			if (fMonitor.isCanceled())
				return;			
			
			// The version has to be known before launchEmulator, since it picks the runtime
			// directory and the environment branch.
			setupLaunchMIDPVersion(vmRunConfig);
			
			setupJadUrl(vmRunConfig);
			
			if (fMonitor.isCanceled())
				return;	
							
			launchEmulator(fLaunch, vmRunConfig, fMonitor);						
		} catch(CoreException e) {
			// Any CoreException from the steps is passed to J9Plugin.abort with code 1.
			J9Plugin.abort(e.getMessage(), e, 1);
			return;
		}
	}	
	
	/**
	 * IFile class loaded by name once and cached for all instances, then used as the adapter type.
	 */
	static Class iFileClass;
	protected void setupJadUrl(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException{
		ILaunchable l = vmRunConfig.getLaunchable();
		
		if(l instanceof DeviceJadBuildable){
			IAdaptable element = ((DeviceJadBuildable)l).getElement();
			Class cls = iFileClass;
			if(cls==null){
				try{
					cls =Class.forName("org.eclipse.core.resources.IFile");	
				} catch(ClassNotFoundException e){
					throw new NoClassDefFoundError(e.getMessage());
				}
				iFileClass=cls;
			}
			IFile jadIFile = (IFile)element.getAdapter(cls);
			// The OS file-system path of the JAD file, later passed as -Xdescriptor.
			jadUrl = jadIFile.getLocation().toOSString();
			return;
		}
		// Any launchable other than a DeviceJadBuildable ends in an error status with an empty
		// message.
		throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), 0, "", null));
	}
	
	protected void setupLaunchMIDPVersion(DeviceVMRunnerConfiguration vmRunConfig){
		ILaunchable l = vmRunConfig.getLaunchable();
		
		if(l instanceof DeviceJadBuildable){
			IAdaptable element = ((DeviceJadBuildable)l).getElement();
			Class cls = iFileClass;
			if(cls==null){
				try{
					cls =Class.forName("org.eclipse.core.resources.IFile");	
				} catch(ClassNotFoundException e){
					throw new NoClassDefFoundError(e.getMessage());
				}
				iFileClass=cls;
			}
			IFile jadIFile = (IFile)element.getAdapter(cls);
			midpVersion= MidpVersionFinder.getVersion(jadIFile);
		}
	}
	
	protected IProcess run(ILaunch fLaunch, String[] cmdLine) throws CoreException {
		Process fProcess = null;
		IProcess process = null;
		try {
			String osName = System.getProperty("os.name");//$NON-NLS-1$
			if (osName != null){
				osName = osName.toLowerCase();

				// On Linux the process gets only the three variables below, because exec with a
				// non-null environment array does not inherit the parent environment.
				if(osName.indexOf("linux") != -1){
					// Undefined HOME for root user
					
					String libpath= new StringBuffer(vmInstall.getInstallLocation().getAbsolutePath()).append(File.separator).append("bin").toString();
					String libPathEmbedded= new StringBuffer("LD_LIBRARY_PATH=").append(libpath).toString();
					String homeEnv = null;
					String dispEnv = null;
					try{
							Properties p = new Properties();
							// Runs env and parses its NAME=value lines as properties to read the
							// current HOME and DISPLAY.
							p.load(Runtime.getRuntime().exec("env").getInputStream());
							homeEnv = (String)p.get("HOME");
							dispEnv = (String)p.get("DISPLAY");
					}catch(IOException ignore){}	
					// HOME falls back to the user.home property, then to /root.
					if(homeEnv==null){
							try{
									homeEnv = System.getProperty("user.home"); //$NON-NLS-1$
							} catch(SecurityException e){}
							if(homeEnv==null){
									homeEnv="/root"; //$NON-NLS-1$
							}
					}
					if(dispEnv==null){
							dispEnv=":0";
					}
					
					String homeStr= new StringBuffer("HOME=").append(homeEnv).toString();
					String dispStr= new StringBuffer("DISPLAY=").append(dispEnv).toString();
					
					String[] cmdLib={libPathEmbedded, homeStr, dispStr};
					StringBuffer outputMessage = new StringBuffer(cmdLine.length);
					for (int i = 0; i < cmdLine.length; i++)
						outputMessage.append(cmdLine[i]);
					J9Plugin.logInfoMessage(outputMessage.toString());	
					fProcess = Runtime.getRuntime().exec(cmdLine, cmdLib);
				} else if (midpVersion != 2){   // midp 1.0 (and everything else for now)
					StringBuffer outputMessage = new StringBuffer(cmdLine.length);
					for (int i = 0; i < cmdLine.length; i++)
						outputMessage.append(cmdLine[i]);
					J9Plugin.logInfoMessage(outputMessage.toString());	
					fProcess = Runtime.getRuntime().exec(cmdLine);
					
				} else { // midp 2.0
					try{
							// Windows MIDP 2 launches pass only SystemRoot, read through cmd.
							String ss=getEnvironmentVariable("SystemRoot");
							String ssEntry = new StringBuffer("SystemRoot=").append(ss).toString();

							String[] cmdLibWin={ ssEntry };
							fProcess = Runtime.getRuntime().exec(cmdLine, cmdLibWin);

					} catch(IOException e) {
							throw e;
					}
				}
			}


			// Wraps the OS process in a debug IProcess labelled with the command line; IOException
			// from exec becomes a CoreException.
			process = DebugPlugin.newProcess(fLaunch, fProcess, J9Launching.renderProcessLabel(cmdLine)); 
			process.setAttribute(IProcess.ATTR_CMDLINE, J9Launching.renderCommandLine(cmdLine));

			return process;
		} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), 0, e.getMessage(), e));
		}
	}
	




	/**
	 * Runs "cmd /c set VAR" and keeps the text after the first '=' on the first output line, e.g.
	 * "SystemRoot=C:\Windows" gives "C:\Windows". Returns null when there is no output or the
	 * command cannot run.
	 */
	public static String getEnvironmentVariable(String var) {
		String cmd = null;
		String ds = null;
		Process p   = null;

		try {
			cmd = new StringBuffer("cmd /c set ").append(var).toString();
			Runtime  r   = Runtime.getRuntime();
			p = r.exec(cmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));

			ds = in.readLine();
			if ( ds != null ) {
				int index=0;
				index = ds.indexOf('=');
				ds = ds.substring(index+1);
			}
		} catch ( IOException e ) {
			System.out.println (new StringBuffer(" Could not execute command <").append(cmd).append(">, ...").toString());
			ds = null;
		}

		return ds;
	}

	protected void launchEmulator(ILaunch fLaunch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor fMonitor) throws CoreException {
		boolean requiresDebugInfo= fLaunch.getLaunchMode().equals(ILaunchManager.DEBUG_MODE);
		
		// Ports must be allocated before startProxy, because debugArgs carries them to the proxy.
		if(requiresDebugInfo){
			configureDebugArgs();
		}
		
		J9ConnectorDelegate delegate= null;
		if (requiresDebugInfo) {
			// The proxy is started before the emulator runs and connected after it, using the same
			// debugArgs.
			delegate = startProxy(fLaunch, fMonitor);
		} 
		
		String[] cmdLine = getLaunchCommand();
		
		// Grab the user-configured VM arguments
		String[] userConfiguredVmArgs = vmRunConfig.getVMArguments();

		// Insert user-configured VM args right after the emulator command
		String[] fullCommandLine = null;
		if (userConfiguredVmArgs.length != 0) {
			// With cmdLine [emu, -Xdescriptor:a.jad, -Xjam:force] and user args [-Xmx4m], the
			// result is [emu, -Xmx4m, -Xdescriptor:a.jad, -Xjam:force].
			fullCommandLine = new String[cmdLine.length + userConfiguredVmArgs.length];
			
			int fullCommandLineCounter = 0;
			
			// Transfer command name
			fullCommandLine[fullCommandLineCounter] = cmdLine[fullCommandLineCounter];
			fullCommandLineCounter++;
			
			// Append user-configured VM args
			for (int uargCounter = 0;
					uargCounter < userConfiguredVmArgs.length;
					uargCounter++) {
				fullCommandLine[fullCommandLineCounter] = userConfiguredVmArgs[uargCounter];
				fullCommandLineCounter++;
			}
			// Append rest of generated emulator command line
			for (int argCounter = 1;
					argCounter < cmdLine.length;
					argCounter++) {
				fullCommandLine[fullCommandLineCounter] = cmdLine[argCounter];
				fullCommandLineCounter++;
			}
		} else {
			fullCommandLine = cmdLine;
		}		

		run(fLaunch, fullCommandLine);

		if (requiresDebugInfo) {
			connectProxy(delegate, fLaunch, fMonitor);
		}
	}
	
	/**
	 * Builds the emulator command from jadUrl and the two port fields. The JDWP flags point at the
	 * local IP and debugPort, and -Xrdbginfo points at debugInfoServerPort.
	 */
	protected String[] getLaunchCommand(){
		
		String connectIP  = J9ListeningConnector.getLocalIP(); 
		ArrayList cmdList = new ArrayList();
		cmdList.add(getEmulatorCmd());	
		cmdList.add(new StringBuffer("-Xdescriptor:").append(jadUrl).toString()); //$NON-NLS-1$
		cmdList.add("-Xjam:force"); //$NON-NLS-1$
		if(debugPort!=-1) {
			cmdList.add(new StringBuffer("-Xrunjdwp:address=").append(connectIP).append(":").append(debugPort).toString());
			cmdList.add("-Xdebug");
		}
		if(debugInfoServerPort!=-1) {
			cmdList.add(new StringBuffer("-Xrdbginfo:").append(connectIP).append(":").append(debugInfoServerPort).toString());
		}
		
		return (String[])cmdList.toArray(new String[cmdList.size()]);
	}
	
	private HashMap debugArgs;

	/**
	 * Allocates both ports and then records them in debugArgs for the proxy's preLaunch, connect
	 * and postLaunch. The timeout is the JDI request-timeout preference with a floor of 10000, so
	 * a preference of 3000 yields "10000".
	 */
	protected void configureDebugArgs() throws CoreException{
		
		getUnusedPorts();

		
		debugArgs = new HashMap();
		debugArgs.put("port", Integer.toString(debugPort));
		debugArgs.put("hostname", J9ListeningConnector.getLocalIP());
		debugArgs.put("proxy_options", "");
		debugArgs.put("debug_timeout", Integer.toString(Math.max(JDIDebugModel.getPreferences().getInt(JDIDebugModel.PREF_REQUEST_TIMEOUT), 10000)));
		debugArgs.put("debugport", Integer.toString(debugInfoServerPort));
	}


	/**
	 * Builds the emulator path under the VM install. For example, on win32 with processor x86 and
	 * MIDP 2, a pre-2.2 J9 gives runtimes/win32/x86/ive/lib/jclMidpNG/uei/bin/emulator.exe, and a
	 * newer one gives runtimes/win32/x86/midp20/bin/emulator.exe. If the version check throws, the
	 * JCL, ive, lib and uei segments stay empty.
	 */
	protected String getEmulatorCmd() {		
		RuntimeInfo	runtimeInfo = RuntimeInfoFactory.getRuntimeInfo();
		String			osName = runtimeInfo.getHostPlatform().getOsName();
		StringBuffer 	buffer	= new StringBuffer(100);

		String pathContainsIveDirectory="";
		String pathContainsLibDirectory="";
		String pathContainsUeiDirectory="";
		String midpJCL="";
		try{

			boolean isPre22J9Version=vmInstall.isPre22J9Version();
			if(isPre22J9Version==true){
				if(midpVersion == 2){
					midpJCL="jclMidpNG";
				} else {
					midpJCL="jclMidp";
				}
				pathContainsIveDirectory= new StringBuffer("ive").append(File.separatorChar).toString();				
				pathContainsLibDirectory= new StringBuffer("lib").append(File.separatorChar).toString();
				pathContainsUeiDirectory= new StringBuffer("uei").append(File.separatorChar).toString();
			} else {
				if(midpVersion == 2){ 
					midpJCL="midp20";
				} else {
					midpJCL="midp10";
				}
			}
		}catch(CoreException ignore){
		}

		buffer.append(vmInstall.getInstallLocation().toString())
		.append(File.separatorChar).append("runtimes").append(File.separatorChar) //$NON-NLS-1$
		.append(osName)
		.append(File.separatorChar)
		.append(runtimeInfo.getHostPlatform().getProcessor())
		.append(File.separatorChar)
		.append(pathContainsIveDirectory)
		.append(pathContainsLibDirectory)
		.append(midpJCL)
		.append(File.separatorChar)
		.append(pathContainsUeiDirectory)
		.append("bin").append(File.separatorChar) //$NON-NLS-1$
		.append("emulator") //$NON-NLS-1$
		.append(osName.equals("win32") ? ".exe" : ""); //$NON-NLS-1$ //$NON-NLS-2$	

		return buffer.toString();
	}
	
	
	protected J9VMInstall getVMInstance(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		// Assumes the launchable's element is an IFile; its project decides which VM install the
		// caller returns.
		IFile fJadFile = (IFile) (vmRunConfig.getLaunchable()).getElement();
		IJavaProject jp = JavaCore.create(fJadFile.getProject());
		return (J9VMInstall) caller.getIVMInstall(jp);
	}
	
	
	/**
	 * Create and throw a core exception with the given message, exception and code
	 */
	protected void abort(String message, Throwable exception, int code) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), code, message, exception));
	}
	
	
	protected void getUnusedPorts() throws CoreException{
		// getFreePort gives -1 when no socket is free, which aborts with code 118.
		debugPort = J9ListeningConnector.getFreePort();		
		if (debugPort == -1) {
			abort(J9LauncherMessages.getString("J9DebugVMRunner.Could_not_find_a_free_socket_for_the_debugger"), null, 118); //$NON-NLS-1$
		}
		
		debugInfoServerPort = J9ListeningConnector.getFreePort();		
		if (debugPort == -1) {
			abort(J9LauncherMessages.getString("J9DebugVMRunner.Could_not_find_a_free_socket_for_the_debugger"), null, 118); //$NON-NLS-1$
		}		
	}
	
	/**
	 * Starts the debug proxy connector before the emulator is launched
	 */
	protected J9ConnectorDelegate startProxy(ILaunch fLaunch, IProgressMonitor fMonitor) throws CoreException {
		J9ConnectorDelegate fProxy = null;
		
		// Looks up the connector by id; when none is registered, null is returned and connectProxy
		// skips connecting.
		fProxy = (J9ConnectorDelegate)JavaRuntime.getVMConnector("com.ibm.ive.internal.j9.launcher.J9ConnectorDelegate");
		if (fProxy != null) {
			fProxy.configure(vmInstall);
			fProxy.preLaunch(debugArgs, fMonitor, fLaunch);
		}		
		
		return fProxy;
	}
	
	/**
	 * Connects the debug proxy to the launched emulator
	 */
	protected void connectProxy(J9ConnectorDelegate proxy, ILaunch fLaunch, IProgressMonitor fMonitor) throws CoreException {
		if (proxy != null) {
			try {
				proxy.connect(debugArgs, fMonitor, fLaunch);
			} catch (CoreException ce) {
				throw ce;
			} finally {
				 // postLaunch runs whether connect succeeds or throws.
				 proxy.postLaunch(debugArgs, fMonitor, fLaunch);		
			}
		} 
	}		
}
