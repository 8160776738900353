/*
 * Workbench action that lets the user pick named threads in a SelectionDialog, removes them from
 * the analyzer settings' root node, then fires a domain change on the settings so listeners see
 * the new "rootNode". It also serves as a window action delegate: the delegate's IAction is
 * registered in ActionLibrary, and setEnabled mirrors this action's state onto that registered
 * proxy.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.model.ThreadNamesNode;
import com.ibm.jface.old.DomainEvent;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

public class RemoveThreadsAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate{

	/**
	 * Starts disabled; setEnabled later forwards any state change to the registered delegate
	 * action.
	 */
	public RemoveThreadsAction() {
		super();
		setText(AnalyzerPluginMessages.getString("RemoveThreadsAction.title")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("RemoveThreadsAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("RemoveThreadsAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_REMOVE_THREADS);
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.removeThreads_action_context"); //$NON-NLS-1$
	}
		/**
	 * If threads have been named, allow the user to remove one or more thread names
	 * from the list of available threads.
	 */
	public void run() {
		AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		
		Vector availableNodes = settings.getRootNode().getAllChildren();
		
		SelectionDialog selectionDialog = new SelectionDialog(AnalyzerPlugin.getActiveWorkbenchShell(),
			AnalyzerPluginMessages.getString("RemoveThreadsAction.dialogTitle")); //$NON-NLS-1$
		// Passes the children vector directly, so moves in the dialog act on this same Vector
		// object.
		selectionDialog.setAvailableItems(availableNodes);
		int returnCode = selectionDialog.open();
		// Cancel leaves the root node untouched and fires no event.
		if (returnCode == Window.OK) {
			Vector nodes = selectionDialog.getSelectedItems();
			for (int i = 0; i< nodes.size(); i++) {
				settings.getRootNode().removeChild((ThreadNamesNode)nodes.elementAt(i));
			}
			// One event is fired after all removals rather than one per node.
			settings.getDomain().fireDomainChanged(new DomainEvent(3, settings, "rootNode")); //$NON-NLS-1$
		}
	}
	
	public void dispose() {
	}
	
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void run(IAction action) {
		// Registers the proxy first so later setEnabled calls reach it; the dialog opens only when
		// the shared action in ActionLibrary is enabled.
		ActionLibrary.getDefault().setRemoveThreadsAction(action);

		if (ActionLibrary.removeThreadsAction.isEnabled()) run();
	}
	
	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void selectionChanged(IAction action, ISelection selection) {}

	/**
	 * @see Action
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// This is null until a delegate call has registered a proxy, in which case only this
		// action changes.
		IAction action = ActionLibrary.getDefault().getRemoveThreadsAction();
		if (action != null)
			action.setEnabled(enabled);

	}

}
