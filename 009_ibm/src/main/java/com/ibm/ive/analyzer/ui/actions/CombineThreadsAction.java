/*
 * Merges threads in the trace view's thread tree. run() lets the user pick from the root's
 * top-level nodes, moves every pick except the first under the first, expands that node and fires
 * a domain change. run(IAction) is the workbench entry point: it records the proxy action in
 * ActionLibrary so that setEnabled can keep the two enabled together.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.model.ThreadNamesNode;
import com.ibm.jface.old.DomainEvent;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;
import java.util.Vector;

import org.eclipse.jface.window.Window;


/**
 * Shows several threads of the trace view as one: the first chosen holds the others.
 */
public class CombineThreadsAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {

	public CombineThreadsAction() {
		super();
		setText(AnalyzerPluginMessages.getString("CombineThreadsAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("CombineThreadsAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("CombineThreadsAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_COMBINE_THREADS);
		// The action starts disabled; this goes through the override below, which touches the
		// proxy only once ActionLibrary holds one.
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.combineThreads_action_context"); //$NON-NLS-1$
	}

	public void run() {
		AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		ThreadNamesNode root = settings.getRootNode();
		SelectionDialog selectionDialog = new SelectionDialog(AnalyzerPlugin.getActiveWorkbenchShell(),
			AnalyzerPluginMessages.getString("CombineThreadsAction.dialogTitle")); //$NON-NLS-1$
		// The dialog gets a shallow copy, so its list can change without changing the root's own
		// children vector.
		selectionDialog.setAvailableItems((Vector) root.getChildren().clone());
		if (selectionDialog.open() == Window.OK) {
			Vector nodes = selectionDialog.getSelectedItems();
			// Fewer than two picks leave nothing to merge, so the tree is not touched and no event
			// is fired.
			if (nodes.size() < 2)
				return;
			ThreadNamesNode holder = (ThreadNamesNode) nodes.elementAt(0);
			// Starting at 1 skips the holder. With picks A, B and C, B and C leave the root and
			// become A's children, in the order the dialog returned them.
			for (int i = 1; i < nodes.size(); i++) {
				ThreadNamesNode node = (ThreadNamesNode) nodes.elementAt(i);
				root.removeChild(node);
				holder.addChild(node);
			}
			holder.setChildrenAreExpanded(true);
			// Tells the settings' domain listeners that the "rootNode" tree changed, after all the
			// moves are done.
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
		ActionLibrary.getDefault().setCombineThreadsAction(action);
		// Runs only when ActionLibrary's combineThreadsAction is enabled, so the click does
		// nothing while that action is disabled.
		if (ActionLibrary.combineThreadsAction.isEnabled())
			run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Keeps the workbench's proxy action, once known, enabled in step with this one.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		IAction action = ActionLibrary.getDefault().getCombineThreadsAction();
		if (action != null)
			action.setEnabled(enabled);
	}
}
