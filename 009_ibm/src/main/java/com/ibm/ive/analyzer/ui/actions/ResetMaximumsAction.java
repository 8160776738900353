package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.jface.old.DomainEvent;

import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Resets the maximums of the memory spaces, then fires a change
 * so the graphs start from scratch.
 */
public class ResetMaximumsAction extends AnalyzerAction {
	/**
	 * Creates  & initializes a reset action.
	 */
	public ResetMaximumsAction() {
		super();
		setText(AnalyzerPluginMessages.getString("ResetMaximumsAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("ResetMaximumsAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("ResetMaximumsAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_RESET_MEM_MAX);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.resetMaximums_action_context"); //$NON-NLS-1$
	}
	
	/**
	 * Resets the maximums of the memory spaces, then fires a change
	 * so the graphs start from scratch.
	 */
	public void run() {
		AnalyzerModel model = AnalyzerPlugin.getAnalyzerModel();
		AnalyzerElement root = model.getAnalyzer();
	    // Maximums are cleared before the event so listeners redraw from the reset values.
	    root.getMemorySettings().resetMaximums();
	    // The memorySpaces property tells graph listeners to start again.
	    root.getDomain().fireDomainChanged(new DomainEvent(3, root, "memorySpaces")); //$NON-NLS-1$
	}
}
