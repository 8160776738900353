/*
 * Asks the target interface for one immediate poll. The action also works as a workbench window
 * delegate. When invoked through that path, it first registers the proxy IAction with
 * ActionLibrary. It then runs only if ActionLibrary.pollOnceAction is enabled. setEnabled mirrors
 * every enabled change onto that registered proxy, which keeps the two in step.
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

public class PollOnceAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {
	
	public PollOnceAction() {
		super();
		setText(AnalyzerPluginMessages.getString("PollOnceAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("PollOnceAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("PollOnceAction.description"));  //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_POLL_ONCE);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.pollOnce_action_context");//$NON-NLS-1$
	}

	/**
	 * @see AnalyzerAction#run()
	 */
	public void run() {
		AnalyzerElement analyzerElement = AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
		TargetInterface targetInterface = analyzerElement.getTargetInterface();
		targetInterface.pollNow();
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
		// The proxy must be registered before setEnabled can update it; until the first delegate
		// run there is nothing to mirror onto.
		ActionLibrary.getDefault().setPollOnceAction(action);
		// The gate reads the shared ActionLibrary field rather than the action passed in.
		if (ActionLibrary.pollOnceAction.isEnabled())
			run();
	}
	
	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
	/**
	 * @see AnalyzerAction#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		IAction pollOnceAction = ActionLibrary.getDefault().getPollOnceAction();
		// The proxy is null until run(IAction) has registered it, so the guard keeps early enable
		// calls from failing.
		if (pollOnceAction != null){
			pollOnceAction.setEnabled(enabled);
		}
	}
	
}
