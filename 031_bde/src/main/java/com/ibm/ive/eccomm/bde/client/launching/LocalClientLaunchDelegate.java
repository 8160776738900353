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

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

/**
 * Launch delegate for launching local clients.  This delegate creates a local
 * JavaLaunchDelegate and launches the client JVM
 */
public class LocalClientLaunchDelegate extends AbstractClientLaunchDelegate {

	/*
	 * Overridden method launchClient
	 */
	protected IClient launchClient(ILaunchConfiguration launchConfig, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		// A result of -1 means the program arguments had no usable -ide flag, so there is no
		// console port to connect to.
		int port = findClientPort(launchConfig);
		if (port == -1)
			abort(CDSBundleCoreMessages.getString("LocalClientLaunchDelegate.Could_not_determine_local_client_port_number_1"), null); //$NON-NLS-1$

		// Create the smf.properties file that passes the console properties to
		// the client.  When the framework starts, it reads the properties and
		// configures the client.
		writeClientProperties(launchConfig);

		// Obtain the client launch configuration type 
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		// The local client runs as a plain Java application, so the standard Java launcher does
		// the actual JVM start.
		ILaunchConfigurationType configType = launchManager.getLaunchConfigurationType(
				IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION);
		if (configType == null)
			abort(CDSBundleCoreMessages.getString("LocalClientLaunchDelegate.Java_launcher_could_not_be_found_2"), null); //$NON-NLS-1$

		// Obtain the java launch delegate registered in the Eclipse framework
		ILaunchConfigurationDelegate delegate = configType.getDelegate();
		// Launch the local client JVM
		delegate.launch(launchConfig, mode, launch, monitor);

		// The client is always reached on localhost at the port taken from the -ide argument.
		return ClientCore.getDefault().getNewClient("localhost", port);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String, org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		super.launch(configuration, mode, launch, monitor);
		// The attribute value is the key itself; the mark only records that this launch is local,
		// so the transport status can word its messages for a local client.
		launch.setAttribute(IClientLaunchingConstants.KEY_LOCALCLIENT, IClientLaunchingConstants.KEY_LOCALCLIENT);
		
		// The framework is started only when ClientCore already holds a client after the
		// superclass launch.
		if (ClientCore.getDefault().getClient() != null) {
			launchClientFramework(ClientCore.getDefault().getClient());
		}
	}
	
	protected void launchClientFramework(final IClient client) {
		// Runs on its own thread so that polling for the current operation does not block the
		// launch call.
		Thread launchThread = new Thread(new Runnable() {
			public void run() {
				LaunchClientRunnable runner = new LaunchClientRunnable(client);
				try {
					// Wait until the client has finished its current operation
					while(client.isOperationInProgress()){
						try {
							// Polls every 100 ms; an interrupt is swallowed and the loop simply
							// keeps waiting.
							Thread.sleep(100);
						} catch (InterruptedException exp1) {
						}
					}
					runner.run(client.getClientMonitor());
				} catch (InvocationTargetException e) {
					CDSPlugin.log(e);
				} catch (InterruptedException e) {
					CDSPlugin.log(e);
				}

			}
		});
		launchThread.setName("SMF Runtime Framework Launch");
		launchThread.start();
	}

	/**
	 * Retrieve the local client's console port from the launch configuration
	 * 
	 * @param launchConfig
	 *           the launch configuration
	 * @return the local client port number
	 */
	protected int findClientPort(ILaunchConfiguration launchConfig) {
		String programArgs;
		try {
			// With no program arguments the empty string is parsed, which gives -1.
			programArgs = launchConfig.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, "");
		} catch (CoreException exp1) {
			return -1;
		}

		return findPortFromArgs(programArgs);
	}

	/**
	 * Create the smf.properties file that passes the console properties to the
	 * client.  When the framework starts, it reads the properties and
	 * configures the client.
	 * @param launchConfig the launch configuration
	 * @throws CoreException if the file cannot be written to disk for some
	 * reason
	 */
	protected void writeClientProperties(ILaunchConfiguration launchConfig) throws CoreException {
		// Determine the location of the working directory to save the properties
		String currentDirectory = launchConfig.getAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, ""); //$NON-NLS-1$
		File file;
		// An empty working directory means the file is written relative to the process's current
		// directory.
		if (currentDirectory.equals("")) //$NON-NLS-1$
			file = new File(IClientLaunchingConstants.CLIENT_PROPERTIES_FILENAME);
		else
			file = new File(currentDirectory, IClientLaunchingConstants.CLIENT_PROPERTIES_FILENAME);

		// Store the properties to disk
		try {
			FileOutputStream output = new FileOutputStream(file);
			Map clientProperties = launchConfig.getAttribute(
					IClientLaunchingConstants.ATTR_CLIENT_PROPERTIES, new Properties());
			Properties properties = new Properties();
			// The attribute map is copied into a fresh Properties so that store can write it in
			// the properties file format.
			properties.putAll(clientProperties);
			properties.store(output, "");
			// If store throws, this close is skipped and the stream is left open.
			output.close();
		} catch (FileNotFoundException e) {
			throw new CoreException(new Status(Status.ERROR, CDSPlugin.getPluginId(), 0,
					CDSBundleCoreMessages.getString("LocalClientLaunchDelegate.Client_properties_file_could_not_be_opened_7"), e)); //$NON-NLS-1$
		} catch (IOException e) {
			throw new CoreException(new Status(Status.ERROR, CDSPlugin.getPluginId(), 0,
					CDSBundleCoreMessages.getString("LocalClientLaunchDelegate.Exception_occurred_while_writing_client_properties_8"), e)); //$NON-NLS-1$
		}
	}

	/**
	 * Finds the port from the program arguments
	 * 
	 * @return the port specified by the program arguments, else the default port
	 * number.  If the <code>-ide</code> argument is supplied but has no port
	 * number, then the default port number is used.  If the <code>-ide</code>
	 * flag is not supplied, then -1 is returned
	 */
	protected int findPortFromArgs(String programArgs) {
		// ExecutionArguments splits the string the same way the Java launcher will, so quoted
		// arguments are handled alike.
		ExecutionArguments args = new ExecutionArguments("", programArgs);
		String[] pArgs = args.getProgramArgumentsArray();
		for (int i = 0; i < pArgs.length; i++) {
			// A bare -ide gives the default port 1457, and the first -ide flag found wins.
			if (pArgs[i].equals(IClientLaunchingConstants.ARG_IDE))
				return IClientLaunchingConstants.DEFAULT_CLIENT_PORT;
			if (pArgs[i].startsWith(IClientLaunchingConstants.ARG_IDE + ":")) //$NON-NLS-1$
			{
				// For example, "-ide:2000" gives 2000; "-ide:" or "-ide:abc" gives -1.
				String portString = pArgs[i].substring((IClientLaunchingConstants.ARG_IDE + ":").length());//$NON-NLS-1$
				try {
					return Integer.parseInt(portString);
				} catch (NumberFormatException exp1) {
					return -1;
				}
			}
		}
		return -1;
	}
}
