/*
 * Splits combined threads back out. run() offers composite nodes of the thread tree; for each pick
 * it empties the node and inserts its former children into the root right after it. One domain
 * change is then fired for the whole batch. run(IAction) and setEnabled tie the action to its
 * workbench proxy through ActionLibrary.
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
 * Shows again on their own the threads that were combined into one.
 */
public class SeparateThreadsAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {

	public SeparateThreadsAction() {
		super();
		setText(AnalyzerPluginMessages.getString("SeparateThreadsAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("SeparateThreadsAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("SeparateThreadsAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_SEPARATE_THREADS);
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.separateThreads_action_context"); //$NON-NLS-1$
	}

	public void run() {
		AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		ThreadNamesNode root = settings.getRootNode();
		SelectionDialog selectionDialog = new SelectionDialog(AnalyzerPlugin.getActiveWorkbenchShell(),
			AnalyzerPluginMessages.getString("SeparateThreadsAction.dialogTitle")); //$NON-NLS-1$
		// The list comes from the root's getAllCompositeChildren, not from its direct children as
		// when combining.
		selectionDialog.setAvailableItems(root.getAllCompositeChildren());
		if (selectionDialog.open() == Window.OK) {
			Vector nodes = selectionDialog.getSelectedItems();
			for (int i = 0; i < nodes.size(); i++) {
				ThreadNamesNode holder = (ThreadNamesNode) nodes.elementAt(i);
				// The children are copied before removeAllChildren so the loop below still has
				// them once the holder is emptied.
				Vector children = (Vector) holder.getChildren().clone();
				holder.removeAllChildren();
				// Inserting after the holder keeps the children in order beside it. With root [X,
				// H, Y] and H holding [a, b], index is 2, which gives [X, H, a, b, Y]; H stays in
				// the root, now empty.
				int index = root.getChildIndex(holder) + 1;
				for (int j = 0; j < children.size(); j++)
					root.addChild((ThreadNamesNode) children.elementAt(j), index + j);
			}
			// Fired after all holders are split, and also when the user confirmed with nothing
			// picked.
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
		ActionLibrary.getDefault().setSeparateThreadsAction(action);
		// Runs only while ActionLibrary's separateThreadsAction is enabled.
		if (ActionLibrary.separateThreadsAction.isEnabled())
			run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Keeps the workbench's proxy action, once known, enabled in step with this one.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		IAction action = ActionLibrary.getDefault().getSeparateThreadsAction();
		if (action != null)
			action.setEnabled(enabled);
	}
}
