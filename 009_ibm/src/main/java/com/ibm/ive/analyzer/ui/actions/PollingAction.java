/*
 * Opens the polling settings dialog for the current analyzer's target interface. Invocation, the
 * enabled gate and the enabled mirroring follow the same ActionLibrary pattern as the poll-once
 * action. The dialog keeps the selected path to the target interface by going through the analyzer
 * model on each run.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.TargetInterface;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

public class PollingAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {
	
	public PollingAction() {
		super();
		setText(AnalyzerPluginMessages.getString("PollingAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("PollingAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("PollingAction.description"));  //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_POLLING_SETTINGS);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.polling_action_context");//$NON-NLS-1$
	}

	/**
	 * @see AnalyzerAction#run()
	 */
	public void run() {
		AnalyzerElement analyzerElement = AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
		TargetInterface targetInterface = analyzerElement.getTargetInterface();
		// PollingDialog sets itself non-blocking, so open() returns at once and run does not wait
		// for the user.
		PollingDialog dialog = new PollingDialog(AnalyzerPlugin.getShell(), targetInterface);
		dialog.open();
	}
	
	
	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}
	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}
	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Records the proxy IAction so later setEnabled calls can keep it in step with this
		// action.
		ActionLibrary.getDefault().setPollingAction(action);
		if (ActionLibrary.pollingAction.isEnabled())
			run();
	}
	
	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Ignore this event.
	}
	
	public void setEnabled(boolean b){
		super.setEnabled(b);
		IAction pollingAction = ActionLibrary.getDefault().getPollingAction();
		// Null until a delegate run has registered the proxy; skipping then avoids a null
		// dereference.
		if (pollingAction != null){
			pollingAction.setEnabled(b);
		}
	}
}
