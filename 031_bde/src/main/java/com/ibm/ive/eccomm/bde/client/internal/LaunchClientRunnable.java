package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Launches the framework of a client, recording an error status on failure.
 * 
 */
public class LaunchClientRunnable implements IRunnableWithProgress {

	protected IClient client;
	protected IStatus status;

	/**
	 * Creates a runnable that launches the framework of the given client.
	 */
	public LaunchClientRunnable(IClient client) {
		super();
		this.client = client;
	}

	/**
	 * Shows the progress monitor and does the launch.
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// A total of -1 marks the work as being of unknown length.
		monitor.beginTask(CDSClientMessages.getString("LaunchFrameworkAction.Launching_framework_1"), -1);  //$NON-NLS-1$
		try {
			client.launchFramework();
		} catch (BundleException e) {
			// Only BundleException becomes a status. It is kept rather than thrown so
			// getErrorStatus can report it.
			status = new Status(
					IStatus.ERROR,
					CDSPlugin.getPluginId(),
					0,
					CDSClientMessages.getString("LaunchFrameworkAction.Error_launching_framework_1"),  //$NON-NLS-1$
					e);
		}
		monitor.done();
	}

	/**
	 * Returns the error status if any.
	 * 
	 * @return <code>IStatus</code> if error exists.
	 */
	public IStatus getErrorStatus() {
		// Null when the launch succeeded or run was never called.
		return status;
	}
}
