/*
 * Launches an SMF client as a local Java process and returns a client object that talks to it.
 * launchClient first gets the port from the "-ide" program argument, then writes the
 * configuration's client property map to a properties file in the working directory. It then
 * passes the same configuration to the standard Java application launch delegate and returns a
 * client for localhost on that port. launch flags the launch as local and, if ClientCore holds a
 * current client, starts a background thread that waits for that client to go idle before running
 * the framework launch.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.internal.LaunchClientRunnable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

public class LocalClientLaunchDelegate extends AbstractClientLaunchDelegate
{
	
	/**
	 * Launches the local client through the Java application launcher and
	 * returns a client connected to it on localhost.
	 */
	protected IClient launchClient(ILaunchConfiguration config, String mode, ILaunch launch,IProgressMonitor monitor) throws CoreException
	{
		// The port is resolved before any file is written or process started, so a missing or
		// unparsable "-ide" argument stops the launch early; -1 stands for both cases.
		int clientPort=findClientPort(config);
		if(clientPort==-1)
			abort(CDSBundleCoreMessages.getString("LocalClientLaunchDelegate.Could_not_determine_local_client_port_number_1"),null); //$NON-NLS-1$
        
		// Written before the Java launch below, so the file is in place when the process starts.
		writeClientProperties(config);
        
        ILaunchManager manager= DebugPlugin.getDefault().getLaunchManager();
        // Reuses the Java application launch delegate, so the main type, classpath provider and VM
        // arguments set by LocalClientLaunchUtils drive the process.
        ILaunchConfigurationType type= manager.getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION);
        if(type == null)
           abort(CDSBundleCoreMessages.getString("LocalClientLaunchDelegate.Java_launcher_could_not_be_found_2"),null); //$NON-NLS-1$
        ILaunchConfigurationDelegate javaDelegate= type.getDelegate();
        javaDelegate.launch(config,mode,launch,monitor);
        // The client targets "localhost" and the port found above, matching the process just
        // started on this machine.
        return ClientCore.getDefault().getNewClient("localhost",clientPort);
	}

	public void launch(ILaunchConfiguration configuration, final String mode, final ILaunch launch, final IProgressMonitor monitor) throws CoreException {
        super.launch(configuration,mode,launch,monitor);
        //set a flag stating that the client is in local mode
        launch.setAttribute(IClientLaunchingConstants.KEY_LOCALCLIENT, IClientLaunchingConstants.KEY_LOCALCLIENT); 
        IClient client;
        // The client comes from ClientCore, not from launchClient's return value; with no current
        // client, the framework launch is skipped.
        if((client = ClientCore.getDefault().getClient())!=null)
        	launchClientFramework(client);
	}

	/**
	 * Start the framework launch in another thread
	 * @param client
	 */
	protected void launchClientFramework(final IClient client) {
		// The wait and the framework launch run on their own thread, so launch() returns right
		// away.
		Thread launchThread = new Thread(new Runnable() {
			public void run() {
				LaunchClientRunnable runner = new LaunchClientRunnable(client);
				try {
					// Polls every 100 ms with no timeout. An interrupt during sleep is swallowed
					// and polling goes on.
					while (client.isOperationInProgress()) {
						//wait until the client's current operation has finished
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
					// Exceptions from the runner are logged, not rethrown, because no caller is
					// left on this thread to receive them.
					runner.run(client.getClientMonitor());
				} catch (InvocationTargetException e1) {
					CDSPlugin.log(e1);
				} catch (InterruptedException e1) {
					CDSPlugin.log(e1);
				}

			}
		});
		launchThread.setName("SMF Runtime Framework Launch");
		launchThread.start();
	}
    
	/**
	 * A missing program-arguments attribute defaults to no arguments, and findPortFromArgs turns
	 * that into -1; a failed attribute read also gives -1.
	 */
	protected int findClientPort(ILaunchConfiguration config)
	{
        String programArgs;
        try {
            programArgs = config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS,""); //$NON-NLS-1$
        } catch (CoreException e) {
            return -1;
        }
        return findPortFromArgs(programArgs);
	}
    
    /**
     * Write the client properties to file, throwing an exception if, for some reason it can't be done.
     * @param config
     * @throws CoreException
     */
    protected void writeClientProperties(ILaunchConfiguration config) throws CoreException
    {
    	String currentDirectory=config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY,""); //$NON-NLS-1$
    	File file;
    	//if it's default use the current working directory of the launch
    	if(currentDirectory.equals("")) //$NON-NLS-1$
    		file=new File(IClientLaunchingConstants.CLIENT_PROPERTIES_FILENAME);
    	else
    	{
    		IPath path=new Path(currentDirectory);
    		if(path.isAbsolute()) //use the file as an absolute path
    			file=path.toFile();
    		else //state it's relative to the workspace directory
    		{
    			IWorkspaceRoot workspaceRoot=CDSPlugin.getWorkspace().getRoot();
    			// A relative path such as "proj/run" is taken as a workspace member; it must be an
    			// existing project or folder, and its file system location is then used.
    			IResource res=workspaceRoot.findMember(path);
    			if(res instanceof IContainer && res.exists())
    			{
    				path=res.getLocation();
    				file=path.toFile();
    			}
    			else
    				throw new CoreException(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", 0, CDSBundleCoreMessages.getString("LocalClientLaunchDelegate.Working_directory_does_not_exist"), null)); //$NON-NLS-1$
    		}
    		file=new File(file,IClientLaunchingConstants.CLIENT_PROPERTIES_FILENAME);
    	}
    	try
        {
	    	FileOutputStream output=new FileOutputStream(file);
	    	// Defaults to an empty map. The entries are copied into a fresh Properties because
	    	// only Properties offers store().
	    	Map clientProperties=config.getAttribute(IClientLaunchingConstants.ATTR_CLIENT_PROPERTIES,new Properties());
	    	Properties props=new Properties();
	    	props.putAll(clientProperties);
	    	
	    	props.store(output,""); //$NON-NLS-1$
	    	
	    	output.close();
        } catch (FileNotFoundException e)
        {
        	// FileNotFoundException is caught before IOException because it is a subclass; in the
        	// other order this branch could never be reached.
        	throw new CoreException(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSBundleCoreMessages.getString("LocalClientLaunchDelegate.Client_properties_file_could_not_be_opened_7"), e)); //$NON-NLS-1$
        } catch (IOException e)
        {
        	throw new CoreException(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSBundleCoreMessages.getString("LocalClientLaunchDelegate.Exception_occurred_while_writing_client_properties_8"), e)); //$NON-NLS-1$
        }
    }
    
    /**
     * Arguments are split by ExecutionArguments, so quoting is respected, and the first argument
     * in either "-ide" form decides. Examples: "-ide" gives 1457, "-ide:2000" gives 2000,
     * "-ide:abc" gives -1, and no such argument gives -1. An argument like "-idea" matches neither
     * form.
     */
    protected int findPortFromArgs(String programArgs) {
        ExecutionArguments args=new ExecutionArguments("",programArgs); //$NON-NLS-1$
        String[] pArgs=args.getProgramArgumentsArray();
        for(int i=0;i<pArgs.length;i++) {
            if(pArgs[i].equals(IClientLaunchingConstants.ARG_IDE))
                return IClientLaunchingConstants.DEFAULT_CLIENT_PORT;
            else if(pArgs[i].startsWith(IClientLaunchingConstants.ARG_IDE+IClientLaunchingConstants.KEY_SEPERATOR)) {
                // Skips "-ide" plus the one-character separator, so for "-ide:2000" the text
                // parsed is "2000".
                String portString=pArgs[i].substring(IClientLaunchingConstants.ARG_IDE.length()+1);
                try {
                    return Integer.parseInt(portString);
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;        
    }
}
