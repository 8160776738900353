/*
 * Action that, when run, opens a MemoryArgumentsDialog on the active workbench shell for the
 * analyzer element current at that moment.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Affect JVM memory options using this action.
 */
public class MemoryArgumentsAction extends AnalyzerAction {
	/**
	 * Construct an action to affect JVM memory options.
	 */
	public MemoryArgumentsAction() {
		setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemoryArgumentsAction.label")); //$NON-NLS-1$
		setToolTipText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemoryArgumentsAction.tooltip")); //$NON-NLS-1$
		setDescription(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemoryArgumentsAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_MEM_ARGS);
		// Created disabled, so it cannot be run until it is enabled.
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.memoryArguments_action_context"); //$NON-NLS-1$
	}
	
	/**
	 * Run the action.
	 */
	public void run() {
		// The element is looked up on each run rather than stored, so the dialog edits whichever
		// analyzer is current when the action runs.
		AnalyzerElement element = AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
		Shell shell = AnalyzerPlugin.getActiveWorkbenchShell();
		// With no analyzer element, the action does nothing.
		if (element != null) {		
			MemoryArgumentsDialog dialog = new MemoryArgumentsDialog(shell, element);
			dialog.open();
		}
	}
}
