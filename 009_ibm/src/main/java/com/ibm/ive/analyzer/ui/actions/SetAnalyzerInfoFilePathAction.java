/*
 * Lets the user pick the folder of analyzer info files with an SWT directory dialog and stores it
 * on the model's root AnalyzerElement. The dialog opens at the current path when there is one, and
 * a cancelled dialog changes nothing. run(IAction) and setEnabled link the action to its workbench
 * proxy through ActionLibrary.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.swt.widgets.DirectoryDialog;


/**
 * Lets the user choose the folder of the analyzer info files of the traced jxes.
 */
public class SetAnalyzerInfoFilePathAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {

	public SetAnalyzerInfoFilePathAction() {
		super();
		setText(AnalyzerPluginMessages.getString("SetAnalyzerInfoFilePathAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("SetAnalyzerInfoFilePathAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("SetAnalyzerInfoFilePathAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_PROFILERINFOPATH);
		// Unlike the thread actions, this one is not disabled at construction.
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.setAnalyzerInfoFilePath_action_context"); //$NON-NLS-1$
	}

	public void run() {
		AnalyzerElement element = AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
		DirectoryDialog dialog = new DirectoryDialog(AnalyzerPlugin.getActiveWorkbenchShell());
		dialog.setText(AnalyzerPluginMessages.getString("SetAnalyzerInfoFilePathAction.dialogTitle")); //$NON-NLS-1$
		String path = element.getAnalyzerInfoPathSimple();
		// With no stored path, the dialog opens at its own default folder.
		if (path != null)
			dialog.setFilterPath(path);
		String newPath = dialog.open();
		// DirectoryDialog.open returns null on cancel, which keeps the old path.
		if (newPath != null)
			element.setAnalyzerInfoPath(newPath);
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void run(IAction action) {
		ActionLibrary.getDefault().setSetAnalyzerInfoFilePathAction(action);
		// Runs only while ActionLibrary's setAnalyzerInfoFilePathAction is enabled.
		if (ActionLibrary.setAnalyzerInfoFilePathAction.isEnabled())
			run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Keeps the workbench's proxy action, once known, enabled in step with this one.
	 */
	public void setEnabled(boolean enabled) {
		// Sets this action's state first, then copies it to the proxy when ActionLibrary has one.
		super.setEnabled(enabled);
		IAction action = ActionLibrary.getDefault().getSetAnalyzerInfoFilePathAction();
		if (action != null)
			action.setEnabled(enabled);
	}
}
