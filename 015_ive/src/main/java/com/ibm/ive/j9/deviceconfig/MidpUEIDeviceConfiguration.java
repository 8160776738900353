/*
 * Launches a JAD-described MIDlet suite in the UEI emulator shipped under a J9 VM install, on
 * behalf of a caller device configuration. start resolves the install through the caller, reads
 * the MIDP version and the JAD file path from the launchable, then launchEmulator builds the
 * emulator command line and runs it as an Eclipse process. In debug mode two free ports are picked
 * and debugArgs is filled first. A J9ConnectorDelegate proxy is pre-launched before the emulator
 * starts, connected after it starts, and post-launched at the end. All of these steps share
 * instance fields, so the setup calls must run in this order.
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
import org.eclipse.core.resources.IResource;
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
	 * -1 means unset; only getUnusedPorts assigns real ports, in debug mode, and getLaunchCommand
	 * adds a debug option only for a port that is not -1.
	 */
	private int debugPort = -1;
	private int debugInfoServerPort = -1;

	private IDeviceConfiguration caller;
	private String jadUrl;
	/**
	 * Set by setupLaunchMIDPVersion; the value 2 selects the jclMidpNG emulator and, on non-Linux
	 * hosts, the SystemRoot-only environment.
	 */
	private int midpVersion;
	private J9VMInstall vmInstall;
	private HashMap debugArgs;

	/**
	 * IFile class used as the adapter key, loaded by name on first use and cached for all
	 * instances.
	 */
	static Class iFileClass;

	/**
	 * The caller supplies the VM install through its getIVMInstall.
	 */
	public MidpUEIDeviceConfiguration(IDeviceConfiguration caller) {
		this.caller = caller;
	}

	/**
	 * Wraps the message, cause and code in an ERROR status carrying this plugin's id.
	 */
	protected void abort(String message, Throwable exception, int code) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), code, message, exception));
	}

	/**
	 * Cancellation is checked after resolving the VM and again after reading the JAD settings,
	 * returning silently. A CoreException is rethrown through J9Plugin.abort with code 1, keeping
	 * the original as cause.
	 */
	public void start(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException {

		try {
			vmInstall = getVMInstance(vmRunConfig);

			if (monitor.isCanceled()) {
				return;
			}

			// The version must be known before launchEmulator, because getEmulatorCmd and run both
			// branch on it.
			setupLaunchMIDPVersion(vmRunConfig);
			setupJadUrl(vmRunConfig);
			if (monitor.isCanceled()) {
				return;
			}
			launchEmulator(launch, vmRunConfig, monitor);

		} catch (CoreException e) {
			// propogate to caller's error handler
			J9Plugin.abort(e.getMessage(), e, 1);
		}

	}

	/**
	 * Stores the OS file system path of the JAD file. Any launchable that is not a
	 * DeviceJadBuildable raises a CoreException with an empty message and code 0.
	 */
	protected void setupJadUrl(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		ILaunchable launchable = vmRunConfig.getLaunchable();

		if (launchable instanceof DeviceJadBuildable) {
			IAdaptable element = ((DeviceJadBuildable) launchable).getElement();
			Class fileClass = iFileClass;
			// The first call loads IFile by name and caches it; if that class cannot be found, the
			// error surfaces as NoClassDefFoundError.
			if (fileClass == null) {
				try {
					fileClass = Class.forName("org.eclipse.core.resources.IFile"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new java.lang.NoClassDefFoundError(e.getMessage());
				}
				iFileClass = fileClass;
			}
			IFile jadIFile = (IFile) element.getAdapter(fileClass);
			jadUrl = jadIFile.getLocation().toOSString();
		} else {
			throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), 0, "", null));
		}

	}

	/**
	 * Unlike setupJadUrl, other launchables are ignored here, leaving midpVersion at its previous
	 * value, 0 on a fresh instance.
	 */
	protected void setupLaunchMIDPVersion(DeviceVMRunnerConfiguration vmRunConfig) {
		ILaunchable launchable = vmRunConfig.getLaunchable();

		if (launchable instanceof DeviceJadBuildable) {
			IAdaptable element = ((DeviceJadBuildable) launchable).getElement();
			Class fileClass = iFileClass;
			if (fileClass == null) {
				try {
					fileClass = Class.forName("org.eclipse.core.resources.IFile"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new java.lang.NoClassDefFoundError(e.getMessage());
				}
				iFileClass = fileClass;
			}
			IFile jadIFile = (IFile) element.getAdapter(fileClass);
			midpVersion = MidpVersionFinder.getVersion(jadIFile);
		}

	}

	/**
	 * Starts the command as an OS process, wraps it as an Eclipse IProcess labelled from the
	 * command, and stores the rendered command line as ATTR_CMDLINE.
	 */
	protected IProcess run(ILaunch launch, String cmdLine[]) throws CoreException {
		IProcess process = null;
		Process realProcess = null;

		try {
			String os = System.getProperty("os.name"); //$NON-NLS-1$
			if (os != null) {
				os = os.toLowerCase();
				if (os.indexOf("linux") != -1) { //$NON-NLS-1$
					// The library path is the install location plus bin, e.g. /opt/j9 gives
					// LD_LIBRARY_PATH=/opt/j9/bin.
					StringBuffer libPathBuffer = new StringBuffer(((AbstractVMInstall) vmInstall).getInstallLocation().getAbsolutePath());
					libPathBuffer.append(File.separator).append("bin"); //$NON-NLS-1$
					String libPath = libPathBuffer.toString();

					String env1 = new StringBuffer("LD_LIBRARY_PATH=").append(libPath).toString(); //$NON-NLS-1$
					String homeEnv = null, dispEnv = null;
					try {
						Properties prop = new Properties();
						// Reads the current environment by running env and parsing its NAME=value
						// lines as properties; an IOException leaves both values null so the
						// defaults below apply.
						prop.load(Runtime.getRuntime().exec("env").getInputStream()); //$NON-NLS-1$
						homeEnv = (String) prop.get("HOME"); //$NON-NLS-1$
						dispEnv = (String) prop.get("DISPLAY"); //$NON-NLS-1$
					} catch (java.io.IOException e) {
					}

					// HOME falls back first to the user.home property, then to /root.
					if (homeEnv == null) {
						try {
							homeEnv = System.getProperty("user.home"); //$NON-NLS-1$
						} catch (SecurityException e) {
						}
						if (homeEnv == null)
							homeEnv = "/root"; //$NON-NLS-1$
					}
					if (dispEnv == null)
						dispEnv = ":0"; //$NON-NLS-1$

					String env2 = new StringBuffer("HOME=").append(homeEnv).toString(); //$NON-NLS-1$
					String env3 = new StringBuffer("DISPLAY=").append(dispEnv).toString(); //$NON-NLS-1$
					String env[] = { env1, env2, env3 };

					// Passing an env array gives the child exactly these three variables instead
					// of inheriting the parent's environment.
					realProcess = Runtime.getRuntime().exec(cmdLine, env);
				} else {
					/*
					 * Ensure system root environment variable on windows
					 */
					if (midpVersion == 2) {
						// On other hosts MIDP 2 runs with only SystemRoot, read through cmd; other
						// versions inherit the full environment.
						try {
							String sysRoot = getEnvironmentVariable("SystemRoot"); //$NON-NLS-1$
							String envWin32[] = { new StringBuffer("SystemRoot=").append(sysRoot).toString() }; //$NON-NLS-1$
							realProcess = Runtime.getRuntime().exec(cmdLine, envWin32);
						} catch (IOException e) {
							throw e;
						}
					} else {
						realProcess = Runtime.getRuntime().exec(cmdLine);
					}

				}

			}

			String cmdLabel = J9Launching.renderProcessLabel(cmdLine);
			process = DebugPlugin.newProcess(launch, realProcess, cmdLabel);
			process.setAttribute(IProcess.ATTR_CMDLINE, J9Launching.renderCommandLine(cmdLine));
			return process;

		} catch (IOException e) {
			// An exec failure becomes a CoreException with code 0 carrying the IOException.
			throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), 0, e.getMessage(), e));
		}
	}

	/**
	 * Runs "cmd /c set NAME" and returns the text after the first '=' of the first output line,
	 * e.g. "SystemRoot=C:\Windows" gives "C:\Windows"; no output or an IOException gives null.
	 */
	public static String getEnvironmentVariable(String envvar) {
		String ds = null;
		Process processObj = null;
		String cmd = null;
		try {
			cmd = new StringBuffer("cmd /c set ").append(envvar).toString(); //$NON-NLS-1$
			Runtime runtimeObj = Runtime.getRuntime();
			processObj = runtimeObj.exec(cmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(processObj.getInputStream()));
			ds = in.readLine();

			if (ds != null) {
				String dsTmp = null;
				int index = 0;
				// With no '=' the index is -1, so substring(0) returns the whole line.
				index = ds.indexOf('=');
				dsTmp = ds.substring(index + 1);
				ds = dsTmp;
			}
		}

		catch (IOException e) {
			System.out.println(new StringBuffer(" Could not execute command <").append(cmd).append(">, ...").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			ds = null;
		}

		return ds;
	}

	/*
	 * Launch the emulator
	 */
	protected void launchEmulator(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException {
		// In debug mode, ports and debugArgs must exist before both the proxy and the command line
		// are built.
		boolean isDebug = launch.getLaunchMode().equals(ILaunchManager.DEBUG_MODE);
		if (isDebug) {
			configureDebugArgs();
		}

		J9ConnectorDelegate delegate = null;

		if (isDebug) {
			delegate = startProxy(launch, monitor);
		}

		String[] command = getLaunchCommand();

		run(launch, command);

		// The proxy is connected only after the emulator process has been started; the IProcess
		// from run is not kept here.
		if (isDebug) {
			connectProxy(delegate, launch, monitor);
		}
	}

	protected String[] getLaunchCommand() {
		String host = J9ListeningConnector.getLocalIP();
		ArrayList list = new ArrayList();
		list.add(getEmulatorCmd());

		list.add(new StringBuffer("-Xdescriptor:").append(jadUrl).toString()); //$NON-NLS-1$

		if (debugPort != -1) {
			list.add(new StringBuffer("-Xrunjdwp:address=").append(host).append(":").append(debugPort).toString()); //$NON-NLS-1$ //$NON-NLS-2$
			list.add("-Xdebug"); //$NON-NLS-1$
		}

		if (debugInfoServerPort != -1) {
			list.add(new StringBuffer("-Xrdbginfo:").append(host).append(":").append(debugInfoServerPort).toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String[] command = new String[list.size()];
		list.toArray(command);
		return command;
	}

	protected void configureDebugArgs() throws CoreException {
		getUnusedPorts();

		debugArgs = new HashMap();
		debugArgs.put("port", Integer.toString(debugPort)); //$NON-NLS-1$
		debugArgs.put("hostname", J9ListeningConnector.getLocalIP()); //$NON-NLS-1$
		debugArgs.put("proxy_options", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The timeout has a floor of 10000: a preference of 3000 yields "10000", while 15000 stays
		// "15000".
		debugArgs.put("debug_timeout", Integer.toString(Math.max(JDIDebugModel.getPreferences().getInt(JDIDebugModel.PREF_REQUEST_TIMEOUT), 10000))); //$NON-NLS-1$
		debugArgs.put("debugport", Integer.toString(debugInfoServerPort)); //$NON-NLS-1$
	}

	protected String getEmulatorCmd() {

		RuntimeInfo info = RuntimeInfoFactory.getRuntimeInfo();
		String osName = info.getHostPlatform().getOsName();

		StringBuffer buffer = new StringBuffer(100);
		// Yields <install>/runtimes/<os>/<processor>/ive/lib/<jclMidpNG for version 2, else
		// jclMidp>/uei/bin/emulator, with .exe appended only when the OS name is win32.
		buffer.append(((AbstractVMInstall) vmInstall).getInstallLocation().toString()).append(File.separatorChar).append("runtimes").append(File.separatorChar).append(osName).append(File.separatorChar).append(info.getHostPlatform().getProcessor()).append(File.separatorChar).append("ive").append(File.separatorChar).append("lib").append(File.separatorChar).append(midpVersion == 2 ? "jclMidpNG" : "jclMidp").append(File.separatorChar).append("uei").append(File.separatorChar).append("bin").append(File.separatorChar).append("emulator").append((osName.equals("win32") ? ".exe" : "")); //$NON-NLS-1$ //$NON-NLS-2$
		return buffer.toString();
	}

	protected J9VMInstall getVMInstance(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		// Expects the launchable to be an ISpecifiedElement whose element is an IFile, and the
		// caller's install to be a J9VMInstall; otherwise the casts throw ClassCastException.
		IFile jadFile = (IFile) ((ISpecifiedElement) vmRunConfig.getLaunchable()).getElement();
		IJavaProject javaProject = JavaCore.create(((IResource) jadFile).getProject());
		return (J9VMInstall) caller.getIVMInstall(javaProject);
	}

	protected void getUnusedPorts() throws CoreException {
		// -1 from getFreePort means no free socket; abort then throws with code 118.
		debugPort = J9ListeningConnector.getFreePort();
		if (debugPort == -1) {
			abort(J9LauncherMessages.getString("J9DebugVMRunner.Could_not_find_a_free_socket_for_the_debugger"), null, 118); //$NON-NLS-1$
		}

		debugInfoServerPort = J9ListeningConnector.getFreePort();
		if (debugPort == -1) {
			abort(J9LauncherMessages.getString("J9DebugVMRunner.Could_not_find_a_free_socket_for_the_debugger"), null, 118); //$NON-NLS-1$
		}
	}

	protected J9ConnectorDelegate startProxy(ILaunch launch, IProgressMonitor monitor) throws CoreException {
		// configure the debug proxy before the emulator is started
		final J9ConnectorDelegate connector = (J9ConnectorDelegate) JavaRuntime.getVMConnector("com.ibm.ive.internal.j9.launcher.J9ConnectorDelegate"); //$NON-NLS-1$

		// The connector is looked up by id; when none is registered it is skipped and null is
		// returned, which makes connectProxy do nothing.
		if (connector != null) {
			connector.configure(vmInstall);
			connector.preLaunch(debugArgs, monitor, launch);
		}
		return connector;
	}

	protected void connectProxy(J9ConnectorDelegate connector, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		if (connector != null) {
			try {
				connector.connect(debugArgs, monitor, launch);
			} catch (CoreException e) {
				throw e;
			} finally {
				// postLaunch runs whether connect succeeds or throws, and a thrown exception still
				// propagates.
				connector.postLaunch(debugArgs, monitor, launch);
			}
		}
	}
}
