/*
 * Closes the target link by calling disconnect() on the model's TargetInterface; no exception is
 * caught here. run(IAction) records the workbench proxy in ActionLibrary, and setEnabled copies
 * this action's state onto that proxy.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;


/**
 * Ends the connection with the target.
 */
public class DisconnectAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {

	public DisconnectAction() {
		super();
		setText(AnalyzerPluginMessages.getString("DisconnectAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("DisconnectAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("DisconnectAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_DISCONNECT);
		// The action starts disabled; the override below also disables the proxy if ActionLibrary
		// already holds one.
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.disconnect_action_context"); //$NON-NLS-1$
	}

	public void run() {
		AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getTargetInterface().disconnect();
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void run(IAction action) {
		ActionLibrary.getDefault().setDisconnectAction(action);
		// Runs only while ActionLibrary's disconnectAction is enabled.
		if (ActionLibrary.disconnectAction.isEnabled())
			run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Keeps the workbench's proxy action, once known, enabled in step with this one.
	 */
	public void setEnabled(boolean enabled) {
		// The proxy is updated only after this action, and only when ActionLibrary has one.
		super.setEnabled(enabled);
		IAction action = ActionLibrary.getDefault().getDisconnectAction();
		if (action != null)
			action.setEnabled(enabled);
	}
}
