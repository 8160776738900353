/*
 * Configures the analyzer's shared target interface and collector from a launch configuration,
 * then connects to a target that is already running instead of starting a VM. Ports go to the
 * collector, while connection type, transport and address go to the target interface, all before
 * connect is called. If the trace-from-start option is on, tracing starts only after the
 * connection succeeds.
 */
package com.ibm.ive.analyzer.launcher;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.collector.AnalyzingCollector;
import com.ibm.ive.analyzer.collector.CollectorException;
import com.ibm.ive.analyzer.ui.actions.StartTracingAction;
import com.ibm.ive.analyzer.ui.model.TargetInterface;
import com.ibm.ive.analyzer.util.SimpleDialog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IVMInstall;

/**
 * The class is responsible for changing the connection settings in the Target interface so the Analyser 
 * can connect once the target is running.
 */
public class RemoteAnalyzerLaunchConfigurationDelegate extends AbstractJavaLaunchConfigurationDelegate {

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String, org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(
		ILaunchConfiguration configuration,
		String mode,
		ILaunch launch,
		IProgressMonitor monitor) 
	{

		TargetInterface tgInterface =
			AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getTargetInterface();
		AnalyzingCollector collector =
			tgInterface.getAnalyzer().getCollector();
		
		// The same local variable holds first the target port and then the host port, and each
		// value is passed to the collector before it is overwritten.
		int port = AnalyzerLaunchConfigurations.getTargetPort(configuration);
		AnalyzerPlugin.trace("Target Port = " + port);
		collector.setTargetPort(port);
		
		port = AnalyzerLaunchConfigurations.getHostPort(configuration);
		AnalyzerPlugin.trace("Host Port = " + port);
		collector.setHostPort(port);
		
		// passive connection when tracing from start, active otherwise
		if (AnalyzerLaunchConfigurations.getTrace(configuration))
			tgInterface.setConnectionType(TargetInterface.PASSIVE_CONNECTION);
		else
			tgInterface.setConnectionType(TargetInterface.ACTIVE_CONNECTION);
 			
 		if (AnalyzerLaunchConfigurations.isTCP(configuration))
			tgInterface.switchControlTransportType(TargetInterface.TCP);
		else
			tgInterface.switchControlTransportType(TargetInterface.UDP);
			
		tgInterface.setTargetAddress(AnalyzerLaunchConfigurations.getTargetName(configuration));
		tgInterface.isTryingToDisconnect(false);
		// Runs after every setting above is in place and just before connect, with the disconnect
		// flag already cleared.
		tgInterface.hardDisconnect();

		// On a CollectorException the error is shown and logged and the method returns, so tracing
		// is never started without a connection.
		try {
			tgInterface.connect();
		} catch (CollectorException collectorException) {
			SimpleDialog.showErrorDialog(
				"JavaAnalyzeStarter.Connection_ErrorDialog.", //$NON-NLS-1$
				new String[] { collectorException.getMessage()});
			AnalyzerPlugin.log(collectorException);
			return;
		}

		if (AnalyzerLaunchConfigurations.getTrace(configuration))
			new StartTracingAction().run();
	}
	
	/**
	 * Returns no VM install, since this launch only opens a connection and starts no VM.
	 */
	public IVMInstall getVMInstall(ILaunchConfiguration configuration) throws CoreException {
		return null;
	}

}
