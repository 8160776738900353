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
 * This class abstracts the functionality of a client launch delegate.
 * 
 */
public abstract class AbstractClientLaunchDelegate implements ILaunchConfigurationDelegate {
	
	/*
	 * Throws a CoreException with an error status carrying the given message and exception.
	 */
	protected void abort(String message, Throwable exception) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, message, exception));
	}	

	/**
	 * Connects to the launched client, aborting the launch if no connection can be made.
	 */
	protected void connectToClient(IClient client, ILaunch launch) throws CoreException {
		boolean connected = false;
		// The outer loop never repeats: either a connection is made or abort throws.
		while (!connected) {
			// try to connect to the remote client up to 15 times, once every second
			long max = 15;
			long start = System.currentTimeMillis();
			int tries = 0;
			// Each attempt first sleeps one second, so a failure is reported after about 15 tries
			// or once 15 seconds have passed, whichever comes first.
			while (tries < max) {
				try {
					Thread.sleep(1000);
					client.connect();
					connected= true;
				} catch (BundleException e) {
					// keep trying until we exceed the max time
					if ( System.currentTimeMillis() - start <= max * 1000) {
						tries++;
						continue;
					}
				} catch (InterruptedException e) {
				}
				// Reached after a successful connect, an interrupt, or timeout; an interrupted
				// sleep ends the retries without restoring the interrupt flag.
				break;
			}
			// no connection, need to abort launch   
			if (!client.isConnected()) {
				String text = CDSBundleCoreMessages.getFormattedString("AbstractClientLaunchDelegate.Client_not_found", new String[] {client.getHost(), Integer.toString(client.getPort())}); //$NON-NLS-1$
				abort(text, null);
			}
		}
	}
	
	/**
	 * Launch the client utility image
	 */
	protected abstract IClient launchClient(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException;
	
	/*
	 * Aborts if a client is already running.
	 */	
	protected void checkRunningClient() throws CoreException {
		if (ClientCore.getDefault().getClient() != null) {			
			String text = CDSBundleCoreMessages.getString("AbstractClientLaunchDelegate.You_must_close_the_current_client_before_launching_4"); //$NON-NLS-1$
			abort(text, null);
		}		
	}
	
	/**
	 * @see ILaunchConfigurationDelegate#launch(ILaunchConfiguration, String, ILaunch, IProgressMonitor)
	 */	
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {

		// Only one client may exist at a time; this must run before a new image is launched.
		checkRunningClient();

		// launch client image.
		IClient client = launchClient(configuration, mode, launch, monitor);
		if (client == null) {			
			String message = CDSBundleCoreMessages.getString("AbstractClientLaunchDelegate.Client_could_not_be_created_5"); //$NON-NLS-1$
			abort(message, null);
		}

		// The launch is attached before connecting so the debug listener can match termination
		// events to this client.
		client.setLaunch(launch);
		this.connectToClient(client, launch);
		// The client is registered only after a successful connection; abort throws before
		// reaching here.
		ClientCore.getDefault().setClient(client);
	}
}
