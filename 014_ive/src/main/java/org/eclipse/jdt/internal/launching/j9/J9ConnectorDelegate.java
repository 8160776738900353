package org.eclipse.jdt.internal.launching.j9;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jdt.internal.launching.SocketAttachConnector;

/**
 * The debug connector of the device VMs: the launch calls configure and preLaunch before the
 * VM starts, connect after it, and postLaunch at the end. The debugger attaches to "hostname"
 * and "port"; without a port it attaches to the VM's own debug port ("debugport").
 */
public class J9ConnectorDelegate extends SocketAttachConnector {

	public static final String ID= "com.ibm.ive.internal.j9.launcher.J9ConnectorDelegate"; //$NON-NLS-1$

	private J9VMInstall fVMInstall;

	public String getIdentifier() {
		return ID;
	}

	public String getName() {
		return J9LauncherMessages.getString("J9ConnectorDelegate.name"); //$NON-NLS-1$
	}

	/**
	 * getVMInstall is null until this is called.
	 */
	public void configure(J9VMInstall vmInstall) {
		fVMInstall= vmInstall;
	}

	public J9VMInstall getVMInstall() {
		return fVMInstall;
	}

	public void preLaunch(Map arguments, IProgressMonitor monitor, ILaunch launch) throws CoreException {
		// An explicit port wins. Otherwise the debugger attaches to the VM's debug port.
		if (arguments.get("port") == null && arguments.get("debugport") != null) { //$NON-NLS-1$ //$NON-NLS-2$
			arguments.put("port", arguments.get("debugport")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Without a host name, the debugger attaches on this machine.
		if (arguments.get("hostname") == null) { //$NON-NLS-1$
			arguments.put("hostname", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void postLaunch(Map arguments, IProgressMonitor monitor, ILaunch launch) throws CoreException {
	}
}
