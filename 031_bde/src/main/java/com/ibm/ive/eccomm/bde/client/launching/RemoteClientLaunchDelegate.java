package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClient;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

/**
 * Launch delegate used for creating launches of remote clients inside the Eclipse
 * framework.  In the case of remote clients, launching a remote client will
 * result in Eclipse connecting to a remote console of an actual client process
 * that is running in some location other than the current machine.  The client
 * will not be started inside the remote client as it is externally started.  By
 * launching a remote client launch, the framework only attempts to connect to
 * the remote console to direct console output back to the IDE console
 *  
 */
public class RemoteClientLaunchDelegate extends AbstractClientLaunchDelegate {

    /*
     * Overridden method to launch client
     * 
     * @see com.ibm.ive.eccomm.bde.client.launching.AbstractClientLaunchDelegate#launchClient()
     */
    protected IClient launchClient(ILaunchConfiguration launchConfig, String mode, ILaunch launch, IProgressMonitor monitor)
        throws CoreException {
        // A remote JVM debugger is attached only in debug mode; in run mode the client is reached
        // only through its console.
        if (mode.equals(ILaunchManager.DEBUG_MODE)) {
            // If we're in debug mode for the client, we set up the remote JVM debugger
            
            // Obtain the remote launch configuration type
            ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
            // The remote Java application type is expected to be present, since the result is used
            // below without a null check.
            ILaunchConfigurationType configType = launchManager.getLaunchConfigurationType(
                    IJavaLaunchConfigurationConstants.ID_REMOTE_JAVA_APPLICATION);

            // Obtain the java launch delegate registered in the Debug framework
            ILaunchConfigurationDelegate javaLaunchDelegate = configType.getDelegate();
            // Launch the remote client JVM
            javaLaunchDelegate.launch(launchConfig, mode, launch, monitor);
        }
        
        String hostname = launchConfig.getAttribute(IClientLaunchingConstants.CLIENT_HOSTNAME, "localhost");
        // With no stored host or port, the client is taken to be localhost on port 1457.
        int port = launchConfig.getAttribute(IClientLaunchingConstants.CLIENT_PORT, IClientLaunchingConstants.DEFAULT_CLIENT_PORT);
        return ClientCore.getDefault().getNewClient(hostname, port);
    }
    
    /*
     * Overridden method to connect to remote client
     * 
     * @see com.ibm.ive.eccomm.bde.client.launching.AbstractClientLaunchDelegate#connectToClient(com.ibm.ive.eccomm.bde.client.IClient, org.eclipse.debug.core.ILaunch)
     */
    protected void connectToClient(IClient client, ILaunch launch) throws CoreException{
        // A console process is created only once the superclass has connected, so a failed
        // connection adds no process to the launch.
        super.connectToClient(client, launch);
        if (client.isConnected()) {
            new RemoteClientProcess(client.getHost(), client.getPort(), launch);
        }
    }

}
