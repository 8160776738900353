package org.eclipse.jdt.internal.launching.j9;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.launching.AbstractVMRunner;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jdt.launching.j9.J9VMOptionsParser;

/**
 * Starts a program on a device VM install of this machine: the VM program with the VM
 * arguments, the boot class path, the class path, the main class and the program arguments.
 * In debug mode the VM waits for the debugger on a free port (or the one given); a launch of this
 * runner attaches the debugger to it.
 */
public class J9VMRunner extends AbstractVMRunner {

	private J9VMInstall fVMInstance;
	private String fMode;

	public J9VMRunner(J9VMInstall vmInstance, String mode) {
		fVMInstance= vmInstance;
		fMode= mode;
	}

	protected String getPluginIdentifier() {
		return J9LaunchingPlugin.PLUGIN_ID;
	}

	/**
	 * Adds the VM options the boot class path libraries ask for (J9VMOptionsParser) in front of
	 * the configuration's VM arguments. The configuration is the central plug-in's
	 * DeviceVMRunnerConfiguration, which this plug-in cannot see (see J9Launching.call).
	 */
	public void addVMOptionsFromRules(Object config) {
		List args= new ArrayList();
		String[] bootpath= (String[]) J9Launching.call(config, "getBootClassPath", null, null); //$NON-NLS-1$
		for (int i= 0; bootpath != null && i < bootpath.length; i++) {
			List options= J9VMOptionsParser.extractVMOptions(bootpath[i]);
			for (int j= 0; j < options.size(); j++) {
				if (!args.contains(options.get(j))) {
					args.add(options.get(j));
				}
			}
		}
		args.addAll(Arrays.asList((String[]) J9Launching.call(config, "getVMArguments", null, null))); //$NON-NLS-1$
		J9Launching.call(config, "setVMArguments", String[].class, args.toArray(new String[args.size()])); //$NON-NLS-1$
	}

	/**
	 * The command line for the configuration; a debug port of -1 starts the VM without the
	 * debugger.
	 */
	public String[] getCmdLine(int debugPort, VMRunnerConfiguration config) throws CoreException {
		File program= fVMInstance.getExecutable();
		if (program == null) {
			abort(J9LauncherMessages.getString("J9VMType.error.notRoot"), null, 0); //$NON-NLS-1$
		}
		List cmdLine= new ArrayList();
		cmdLine.add(program.getAbsolutePath());
		String[] vmArgs= combineVmArgs(config, fVMInstance);
		cmdLine.addAll(Arrays.asList(vmArgs));
		if (debugPort >= 0) {
			cmdLine.add("-Xdebug"); //$NON-NLS-1$
			cmdLine.add("-Xrunjdwp:transport=dt_socket,server=y,suspend=y,address=" + debugPort); //$NON-NLS-1$
		}
		String[] bootpath= config.getBootClassPath();
		if (bootpath != null && bootpath.length > 0) {
			cmdLine.add("-Xbootclasspath:" + join(bootpath)); //$NON-NLS-1$
		}
		String[] classpath= config.getClassPath();
		if (classpath != null && classpath.length > 0) {
			cmdLine.add("-cp"); //$NON-NLS-1$
			cmdLine.add(join(classpath));
		}
		cmdLine.add(config.getClassToLaunch());
		String[] programArgs= config.getProgramArguments();
		if (programArgs != null) {
			cmdLine.addAll(Arrays.asList(programArgs));
		}
		return (String[]) cmdLine.toArray(new String[cmdLine.size()]);
	}

	private static String join(String[] path) {
		StringBuffer buf= new StringBuffer();
		for (int i= 0; i < path.length; i++) {
			if (i > 0) {
				buf.append(File.pathSeparatorChar);
			}
			buf.append(path[i]);
		}
		return buf.toString();
	}

	public void run(VMRunnerConfiguration config, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		int debugPort= -1;
		if (ILaunchManager.DEBUG_MODE.equals(fMode)) {
			debugPort= J9ListeningConnector.getFreePort();
			if (debugPort == -1) {
				abort(J9LauncherMessages.getString("J9DebugVMRunner.Could_not_find_a_free_socket_for_the_debugger"), null, 118); //$NON-NLS-1$
			}
		}
		String[] cmdLine= getCmdLine(debugPort, config);
		if (monitor.isCanceled()) {
			return;
		}
		File workingDir= config.getWorkingDirectory() == null ? null : new File(config.getWorkingDirectory());
		Process p= exec(cmdLine, workingDir);
		if (p == null) {
			return;
		}
		IProcess process= newProcess(launch, p, J9Launching.renderProcessLabel(cmdLine), getDefaultProcessMap());
		process.setAttribute(IProcess.ATTR_CMDLINE, J9Launching.renderCommandLine(cmdLine));
		if (debugPort != -1) {
			attachDebugger(debugPort, process, launch, monitor);
		}
	}

	/**
	 * Attaches the debugger (the device debug connector) to the VM's debug port as soon as the VM
	 * listens on it, which adds the debug target to the launch. A VM that ends first, or a cancel,
	 * leaves the launch without one.
	 */
	private void attachDebugger(int debugPort, IProcess process, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		J9ConnectorDelegate connector= new J9ConnectorDelegate();
		Map arguments= new HashMap();
		arguments.put("debugport", Integer.toString(debugPort)); //$NON-NLS-1$
		connector.preLaunch(arguments, monitor, launch);
		while (!process.isTerminated() && !monitor.isCanceled()) {
			try {
				connector.connect(arguments, monitor, launch);
				return;
			} catch (CoreException e) {
				if (!(e.getStatus().getException() instanceof ConnectException)) {
					throw e;
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
