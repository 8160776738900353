/*
 * Opens the link to the target through the model's TargetInterface; a CollectorException from
 * connect() is shown in an error dialog with its message. updateIcon swaps the action's image by
 * connection state. run(IAction) and setEnabled tie this action to its workbench proxy through
 * ActionLibrary.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.CollectorException;
import com.ibm.ive.analyzer.ui.model.TargetInterface;
import com.ibm.ive.analyzer.util.SimpleDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;


/**
 * Connects the target interface to the target's analyzer (or listens for it, in passive mode).
 */
public class ConnectAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Prefix of the message keys SimpleDialog uses for the connect error; the exception's message
	 * is its only argument.
	 */
	private static final String CONNECT_ERROR_DIALOG = "ConnectAction.Connect_ErrorDialog."; //$NON-NLS-1$

	public ConnectAction() {
		super();
		setText(AnalyzerPluginMessages.getString("ConnectAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("ConnectAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("ConnectAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_CONNECT);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.connect_action_context"); //$NON-NLS-1$
	}

	public void run() {
		TargetInterface targetInterface = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getTargetInterface();
		try {
			targetInterface.connect();
		} catch (CollectorException e) {
			// The exception goes no further than this dialog, so callers of run() never see it.
			SimpleDialog.showErrorDialog(CONNECT_ERROR_DIALOG, new String[] {e.getMessage()});
		}
	}

	/**
	 * Shows whether the connection is up, or being made.
	 */
	public void updateIcon(boolean connected, boolean pendingStateChange) {
		// While a state change is pending the listen image shows; otherwise the plain connect
		// image shows.
		if (pendingStateChange)
			setImageDescriptor(AnalyzerPluginImages.DESC_LISTEN_FOR_CONNECT);
		else
			setImageDescriptor(AnalyzerPluginImages.DESC_CONNECT);
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void run(IAction action) {
		ActionLibrary.getDefault().setConnectAction(action);
		// Runs only when ActionLibrary's connectAction is enabled.
		if (ActionLibrary.connectAction.isEnabled())
			run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Keeps the workbench's proxy action, once known, enabled in step with this one.
	 */
	public void setEnabled(boolean enabled) {
		// Sets this action's state first, then copies it to the proxy if ActionLibrary has one.
		super.setEnabled(enabled);
		IAction action = ActionLibrary.getDefault().getConnectAction();
		if (action != null)
			action.setEnabled(enabled);
	}
}
