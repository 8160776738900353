/*
 * A toolbar or menu action that moves the analyzer's current view to the next thread switch. Both
 * the Action path and the workbench delegate path end in run(), which looks up the analyzer
 * element and calls moveToNextThreadSwitch on its settings. The action starts disabled, and
 * something outside this class must enable it.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

public class NextThreadSwitchAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {
	AnalyzerSettingsElement settings;
	
	public NextThreadSwitchAction() {
		super();
		setText(AnalyzerPluginMessages.getString("NextThreadSwitchAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("NextThreadSwitchAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("NextThreadSwitchAction.description"));  //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_NEXT_THREAD_SWITCH);
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.nextThreadSwitch_action_context");//$NON-NLS-1$
	}
	
	/**
	 * @see AnalyzerAction#run()
	 */
	public void run() {
		AnalyzerElement analyzerElement = AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
		// The settings are looked up anew on each run and kept in the field, so the move always
		// acts on the analyzer model's current settings element.
		settings = analyzerElement.getAnalyzerSettings();
		settings.moveToNextThreadSwitch();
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
		// Unlike the polling and relocate delegates, this path does not record the proxy action or
		// check an enabled flag before running.
		run();
	}
	
	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
