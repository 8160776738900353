/*
 * Puts back into the trace view threads that were removed from it. run wraps each event source the
 * settings report as available in a node with a single-thread renderer, and offers these nodes in
 * a selection dialog. Each node the user picks is added under the root node, and one domain change
 * on "rootNode" is fired afterwards. The workbench reaches run through run(IAction), which also
 * registers the workbench's proxy action so setEnabled can keep it in step.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.analyzer.SingleThreadRenderer;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.model.EventSource;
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
 * Puts back into the trace view threads that were removed from it.
 */
public class AddThreadsAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {

	public AddThreadsAction() {
		super();
		setText(AnalyzerPluginMessages.getString("AddThreadsAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("AddThreadsAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("AddThreadsAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_ADD_THREADS);
		// Starts disabled. Because setEnabled is overridden, this call also reaches the proxy
		// action if ActionLibrary already holds one.
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.addThreads_action_context"); //$NON-NLS-1$
	}

	public void run() {
		AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		ThreadNamesNode root = settings.getRootNode();
		// every thread of the trace file that no node of the view shows
		Vector sources = settings.getAvailableEventSources();
		Vector availableNodes = new Vector();
		for (int i = 0; i < sources.size(); i++)
			availableNodes.addElement(new ThreadNamesNode(new SingleThreadRenderer((EventSource) sources.elementAt(i), settings)));
		SelectionDialog selectionDialog = new SelectionDialog(AnalyzerPlugin.getActiveWorkbenchShell(),
			AnalyzerPluginMessages.getString("AddThreadsAction.dialogTitle")); //$NON-NLS-1$
		selectionDialog.setAvailableItems(availableNodes);
		// Only an OK adds nodes; a cancelled dialog leaves the root node unchanged.
		if (selectionDialog.open() == Window.OK) {
			Vector nodes = selectionDialog.getSelectedItems();
			for (int i = 0; i < nodes.size(); i++)
				root.addChild((ThreadNamesNode) nodes.elementAt(i));
			// A single event is fired after all picked nodes are added, not one event per node.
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
		// The proxy is registered before the check, so later setEnabled calls can reach it. The
		// action runs only while the library's add-threads action is enabled.
		ActionLibrary.getDefault().setAddThreadsAction(action);
		if (ActionLibrary.addThreadsAction.isEnabled())
			run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Keeps the workbench's proxy action, once known, enabled in step with this one.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The proxy stays null until run(IAction) has been called once, so the null check is
		// needed.
		IAction action = ActionLibrary.getDefault().getAddThreadsAction();
		if (action != null)
			action.setEnabled(enabled);
	}
}
