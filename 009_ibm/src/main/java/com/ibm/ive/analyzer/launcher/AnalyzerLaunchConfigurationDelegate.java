/*
 * Launches an analyzer run by handing off to a nested J9 launch configuration that is referenced
 * by a stored memento. launch first checks the nested configuration. It then copies connection and
 * event settings from the analyzer configuration into the shared target interface. Next it writes
 * profiling VM arguments, including freshly chosen ports also stored on the collector, into a
 * working copy of the nested configuration. launchAndConnect then orders the nested launch and the
 * connection by the trace flag: tracing connects first, otherwise the VM is launched first and
 * connected afterwards, with polling started only if enabled. Problems with the nested
 * configuration are shown in an information dialog and end the launch without an exception.
 */
package com.ibm.ive.analyzer.launcher;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzingCollector;
import com.ibm.ive.analyzer.collector.CollectorException;
import com.ibm.ive.analyzer.tracing.TracingException;
import com.ibm.ive.analyzer.ui.model.TargetInterface;
import com.ibm.ive.analyzer.util.SimpleDialog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IPersistableSourceLocator;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.SocketUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class AnalyzerLaunchConfigurationDelegate extends AbstractJavaLaunchConfigurationDelegate {
	private static final String PREFIX = "JavaAnalyzeStarter."; //$NON-NLS-1$
	/**
	 * Key prefix passed to SimpleDialog when a connection attempt fails, giving the key
	 * "JavaAnalyzeStarter.Connection_ErrorDialog.".
	 */
	static final String CONNECTION_ERROR_DIALOG = PREFIX + "Connection_ErrorDialog."; //$NON-NLS-1$

	/**
	 * Launches the nested J9 launch configuration with the analyzer VM arguments added,
	 * after checking that the nested configuration still exists, matches the stored memento
	 * and uses a J9 VM. The target interface is configured from this configuration and
	 * connected before (trace) or after (poll) the nested launch.
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor pm) throws CoreException {
		String title;
		String message;

		// A null result covers both an unset memento and a CoreException while resolving it, so
		// either case ends here with a dialog and no launch.
		ILaunchConfiguration nestedConfig = AnalyzerLaunchConfigurations.getNestedConfiguration(configuration);
		if (nestedConfig == null) {
			title = AnalyzerPluginMessages.getString("AnalyzerLauchConfigurationDelegate.analyzer"); //$NON-NLS-1$
			message = AnalyzerPluginMessages.getString("AnalyzerLauchConfigurationDelegate.does_not_exist"); //$NON-NLS-1$
			openInformation(title, message);
			return;
		}
		String expectedMemento = AnalyzerLaunchConfigurations.getNestedMemento(configuration);
		String actualMemento = nestedConfig.getMemento();

		// Even a resolved configuration is rejected if it no longer exists or if its current
		// memento differs from the stored one, which is any nonzero MementoComparator result; the
		// message names the nested configuration.
		if (!nestedConfig.exists() || new MementoComparator().compare(expectedMemento, actualMemento) != 0) {
			title = AnalyzerPluginMessages.getString("AnalyzerLauchConfigurationDelegate.analyzer"); //$NON-NLS-1$
			message = AnalyzerPluginMessages.getFormattedString("AnalyzerLaunchConfigurationDelegate.nested_does_not_exist", nestedConfig.getName()); //$NON-NLS-1$
			openInformation(title, message);
			return;
		}

		// isJ9Configuration also answers false when the VM install cannot be read, so that case
		// stops the launch here as well.
		if (!AnalyzerLaunchConfigurations.isJ9Configuration(nestedConfig)) {
			title = AnalyzerPluginMessages.getString("AnalyzerLauchConfigurationDelegate.analyzer"); //$NON-NLS-1$
			message = AnalyzerPluginMessages.getString("AnalyzerLauchConfigurationDelegate.not_j9"); //$NON-NLS-1$
			openInformation(title, message);
			return;
		}

		// set up connections
		TargetInterface connectionSettings = getTargetInterface();
		// The collector receives the target and host ports chosen while the VM arguments are built
		// below, so it must be fetched before getAdditionalVmargs runs.
		AnalyzingCollector collector = connectionSettings.getAnalyzer().getCollector();

		
		// Changes go to a working copy that is launched directly; setting ADDITIONAL_VM_ARGS
		// replaces whatever value the nested configuration had for that attribute in this copy.
		ILaunchConfigurationWorkingCopy nestedConfigCopy = nestedConfig.getWorkingCopy();
		
		// build additional vm args string
		nestedConfigCopy.setAttribute("com.ibm.ive.j9.ADDITIONAL_VM_ARGS", getAdditionalVmargs(configuration, collector)); //$NON-NLS-1$

		// other connection settings.
		if (AnalyzerLaunchConfigurations.getTrace(configuration)) {
			// Tracing from the start uses a passive connection, polling an active one.
			// launchAndConnect branches on the same trace flag, so the two must agree.
			connectionSettings.setConnectionType(TargetInterface.PASSIVE_CONNECTION);
		} else {
			connectionSettings.setConnectionType(TargetInterface.ACTIVE_CONNECTION);
		}

		// Any transport value other than the TCP label, including the UDP label or an unexpected
		// string, selects UDP.
		if (AnalyzerLaunchConfigurations.isTCP(configuration)) {
			connectionSettings.switchControlTransportType(TargetInterface.TCP);
		} else {
			connectionSettings.switchControlTransportType(TargetInterface.UDP);
		}

		connectionSettings.setTargetAddress(AnalyzerLaunchConfigurations.getTargetName(configuration));
		connectionSettings.setTraceJniEvents(AnalyzerLaunchConfigurations.getTraceJNIEvents(configuration));
		connectionSettings.setTraceThreadSwitchEvents(AnalyzerLaunchConfigurations.getTraceThreadSwitchEvents(configuration));

		connectionSettings.setRequestMemoryInfo(AnalyzerLaunchConfigurations.getPollMemoryInformation(configuration));
		connectionSettings.setRequestThreadInfo(AnalyzerLaunchConfigurations.getPollThreadInformation(configuration));
		connectionSettings.setRequestVmStats(AnalyzerLaunchConfigurations.getPollGCStatistics(configuration));
		connectionSettings.setPollingInterval(AnalyzerLaunchConfigurations.getPollingInterval(configuration));

		// finally, launch!
		launchAndConnect(nestedConfigCopy, mode, launch, pm, configuration);
	}

	/**
	 * Builds the agent argument; with trace on, free ports 4900 and 12001, default target and
	 * buffer size the result is "-Xrunj9prf20:st=true,tp=4900,hp=12001,ia=localhost,ms=100000". As
	 * a side effect it stores both ports on the collector, so the VM argument and the collector
	 * use the same numbers.
	 */
	private static String getAdditionalVmargs(ILaunchConfiguration configuration, AnalyzingCollector collector) {
		StringBuffer vmArgsSuffix = new StringBuffer();

		vmArgsSuffix.append("-Xrunj9prf20:");

		// setup the ports
		String targetName = AnalyzerLaunchConfigurations.getTargetName(configuration);
		// The two search ranges, 4900 to 12000 and 12001 to 20000, do not overlap, so the target
		// port and host port can never be the same number.
		int targetPort = SocketUtil.findUnusedLocalPort(targetName, 4900, 12000);
		AnalyzerPlugin.trace("Target Port = " + targetPort); //$NON-NLS-1$
		collector.setTargetPort(targetPort);

		int hostPort = SocketUtil.findUnusedLocalPort(targetName, 12001, 20000);
		AnalyzerPlugin.trace("Host Port = " + Integer.toString(hostPort)); //$NON-NLS-1$
		collector.setHostPort(hostPort);

		vmArgsSuffix.append("st=" + String.valueOf(AnalyzerLaunchConfigurations.getTrace(configuration))); //$NON-NLS-1$
		vmArgsSuffix.append(",tp=" + targetPort); //$NON-NLS-1$
		vmArgsSuffix.append(",hp=" + hostPort); //$NON-NLS-1$
		vmArgsSuffix.append(",ia=" + targetName); //$NON-NLS-1$
		vmArgsSuffix.append(",ms=" + AnalyzerLaunchConfigurations.getBufferSize(configuration));

		return vmArgsSuffix.toString();
	}

	/**
	 * With the default trace flag (true), the first branch runs: connect, including startTrace,
	 * happens before the VM is launched. Otherwise the VM is launched before the active connection
	 * is made, and startPolling runs only when the poll flag is also set.
	 */
	private static void launchAndConnect(ILaunchConfiguration nestedConfigCopy, String mode, ILaunch launch, IProgressMonitor pm, ILaunchConfiguration configuration) throws CoreException {
		// Trace mode
		if (AnalyzerLaunchConfigurations.getTrace(configuration)) {
			connect(true);
			launchNested(nestedConfigCopy, mode, launch, pm);
		} else {
			if (AnalyzerLaunchConfigurations.getPoll(configuration)) {
				launchNested(nestedConfigCopy, mode, launch, pm);
				connect(false);
				getTargetInterface().startPolling();
			} else {
				launchNested(nestedConfigCopy, mode, launch, pm);
				connect(false);
			}
		}
	}

	/**
	 * Runs the nested copy through its own type's delegate into the same ILaunch, so what that
	 * delegate creates is added to the analyzer launch.
	 */
	private static void launchNested(ILaunchConfiguration nestedConfigCopy, String mode, ILaunch launch, IProgressMonitor pm) throws CoreException {
		initializeSourceLocator(launch, nestedConfigCopy);
		nestedConfigCopy.getType().getDelegate().launch(nestedConfigCopy, mode, launch, pm);
	}

	/**
	 * Clears the disconnect flag and issues a hard disconnect before connecting. A connection
	 * failure shows an error dialog, is logged and returns without starting a trace. A tracing
	 * failure is only traced and logged, so the launch itself is not stopped.
	 */
	private static void connect(boolean trace) {
		TargetInterface settings = getTargetInterface();
		settings.isTryingToDisconnect(false);
		settings.hardDisconnect();
		try {
			settings.connect();
		} catch (CollectorException e) {
			SimpleDialog.showErrorDialog(CONNECTION_ERROR_DIALOG, new String[] { e.getMessage() });
			AnalyzerPlugin.log(e);
			return;
		}
		if (trace) {
			try {
				settings.startTrace();
			} catch (TracingException e) {
				AnalyzerPlugin.trace("Tracing Exception: " + e.toString()); //$NON-NLS-1$
				AnalyzerPlugin.log(e);
			}
		}
	}

	/**
	 * Looked up from the plugin's analyzer model on every call; launch configures, and connect and
	 * launchAndConnect use, whatever object this returns.
	 */
	private static TargetInterface getTargetInterface() {
		return AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getTargetInterface();
	}

	/**
	 * Initialize the source locator of the launch from the given launch configuration. Uses the
	 * memento attribute and the corresponding persistable source locator id.
	 * 
	 * @param launch
	 * @param configuration
	 * @throws CoreException
	 */
	private static void initializeSourceLocator(ILaunch launch, ILaunchConfiguration configuration) throws CoreException {
		// A source locator already on the launch is kept, so the nested configuration's locator
		// never replaces it.
		if (launch.getSourceLocator() != null) {
			return;
		}

		String type = configuration.getAttribute(ILaunchConfiguration.ATTR_SOURCE_LOCATOR_ID, (String) null);
		// Without a locator id the launch is left without a source locator; with one, the stored
		// memento is used if present, otherwise defaults from the configuration.
		if (type != null) {
			IPersistableSourceLocator locator = DebugPlugin.getDefault().getLaunchManager().newSourceLocator(type);
			String memento = configuration.getAttribute(ILaunchConfiguration.ATTR_SOURCE_LOCATOR_MEMENTO, (String) null);
			if (memento == null) {
				locator.initializeDefaults(configuration);
			} else {
				locator.initializeFromMemento(memento);
			}
			launch.setSourceLocator(locator);
		}
	}

	/**
	 * Reports no VM install for the analyzer configuration itself; the J9 check in launch is made
	 * against the nested configuration instead.
	 */
	@Override
	public IVMInstall getVMInstall(ILaunchConfiguration configuration) throws CoreException {
		return null;
	}

	/**
	 * syncExec runs the dialog on the UI thread even when launch is called from another thread,
	 * and waits until the dialog's runnable has finished.
	 */
	private void openInformation(final String title, final String message) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(AnalyzerPlugin.getActiveWorkbenchShell(), title, message);
			}
		});

	}
}
