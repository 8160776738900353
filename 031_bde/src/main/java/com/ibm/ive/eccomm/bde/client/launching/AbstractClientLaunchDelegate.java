/*
 * Base for launch delegates that start a client, connect to it and make it the one client
 * registered with ClientCore. launch refuses to start while a client is registered, lets the
 * subclass create the client through launchClient, ties it to the launch, polls until it accepts a
 * connection, and registers it only once connected. Each of those failures is raised through abort
 * as a CoreException, so a failed launch leaves no client registered.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClient;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

/**
 * Root class for client launching
 */
public abstract class AbstractClientLaunchDelegate implements ILaunchConfigurationDelegate {

	/**
	 * Abort the launch
	 */
	protected void abort(String message, Throwable exception) throws CoreException {
		// Wraps the message and optional cause in an ERROR status for this plugin with code 0.
		throw new CoreException(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, message, exception));
	}

	/**
	 * Connect to the client
	 */
	protected void connectToClient(IClient client, ILaunch launch) throws CoreException {
	
		boolean connectionError = true;		
		while (connectionError) {	
									
			long time= System.currentTimeMillis();
			// Up to 15 attempts, each after a one-second pause, so a client that never answers
			// gets roughly 15 seconds; once 15 seconds have passed since the start, a failed
			// attempt ends the loop early, and an interrupt ends it at once.
			for (int i= 0; i < 15; i++) {
				try {
					Thread.sleep(1000);					
					client.connect();
					connectionError = false;
					break; // connection successful
				} catch (BundleException exception) {
					if ((System.currentTimeMillis() - time) <= 15000) {
						continue; 
					}
					break;
				} catch (InterruptedException exception) {
					break;
				}
			}
			// Raising the abort here is what leaves the outer loop when every attempt failed; the
			// message names the client's host and port.
			if (!client.isConnected()) {
				abort(CDSBundleCoreMessages.getFormattedString("AbstractClientLaunchDelegate.Client_not_found", new String[] { client.getHost(), Integer.toString(client.getPort())} ), null); //$NON-NLS-1$			
			}
		}
	}
	
	/**
	 * Launch the client
	 */
	protected abstract IClient launchClient(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException;

	
	/**
	 * Check whether there is a running client
	 */
	protected void checkRunningClient() throws CoreException {
		
		if (ClientCore.getDefault().getClient() != null) {
			abort(CDSBundleCoreMessages.getString("AbstractClientLaunchDelegate.You_must_close_the_current_client_before_launching_4"), null); //$NON-NLS-1$			
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String, org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		
		checkRunningClient();

		IClient client = launchClient(configuration, mode, launch, monitor);

		if (client == null) {
			abort(CDSBundleCoreMessages.getString("AbstractClientLaunchDelegate.Client_could_not_be_created_5"), null); //$NON-NLS-1$			
		}

		client.setLaunch(launch);
		
		connectToClient(client, launch);
		
		// Registering last means checkRunningClient on a later launch only sees clients that
		// reached this point.
		ClientCore.getDefault().setClient(client);
	}

}
