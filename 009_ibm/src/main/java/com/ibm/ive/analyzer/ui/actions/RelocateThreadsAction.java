/*
 * Lets the user reorder the analyzer's threads in a dialog and applies the new order only on OK.
 * The new order becomes the settings' root node. A domain change event named "rootNode" is then
 * fired, which tells listeners of the settings' domain that the order changed. The action starts
 * disabled. It follows the same ActionLibrary proxy registration, enabled gate and enabled
 * mirroring as the polling actions.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.jface.old.DomainEvent;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

public class RelocateThreadsAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {
	
	public RelocateThreadsAction() {
		super();
		setText(AnalyzerPluginMessages.getString("RelocateThreadsAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("RelocateThreadsAction.tooltip"));		 //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("RelocateThreadsAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_RELOCATE_THREADS);
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.RelocateThreads_action_context");//$NON-NLS-1$
	}
	
	/* 
	 * @see IAction#run()
	 */
	public void run() {
		AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		RelocateThreadsDialog dialog =  new RelocateThreadsDialog(AnalyzerPlugin.getActiveWorkbenchShell());
		dialog.setTitle(AnalyzerPluginMessages.getString("RelocateThreadsAction.dialogTitle"));		 //$NON-NLS-1$
		// The dialog works on the current analyzer settings, from which it takes the thread order
		// it shows.
		dialog.setInput(settings);		
		int code = dialog.open();
		// Cancelling, or any code other than OK, leaves the thread order and listeners untouched.
		if (code == Window.OK){
			// The root node must be replaced before the event fires, so listeners reading
			// "rootNode" see the new order.
			settings.setRootNode(dialog.getNewThreadOrder());
			// 3 is the domain event type for a change
			settings.getDomain().fireDomainChanged(new DomainEvent(3, settings, "rootNode")); //$NON-NLS-1$
		}
		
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
		ActionLibrary.getDefault().setRelocateThreadsAction(action);
		// Runs only when the shared ActionLibrary field is enabled; that field is kept in step by
		// setEnabled below.
		if (ActionLibrary.relocateThreadsAction.isEnabled())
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
		IAction relocateThreadsAction = ActionLibrary.getDefault().getRelocateThreadsAction();
		// The proxy is null until a delegate run has registered it, so early calls only change
		// this action.
		if (relocateThreadsAction != null){
			relocateThreadsAction.setEnabled(b);
		}
	}	
}
