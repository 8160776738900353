package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import org.eclipse.ui.help.WorkbenchHelp;


/**
 * Switches the memory amounts of the views between decimal and hexadecimal.
 */
public class ShowMemoryAsHexAction extends AnalyzerAction {

	public ShowMemoryAsHexAction() {
		super("", AS_CHECK_BOX);
		setText(AnalyzerPluginMessages.getString("ShowMemoryAsHexAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("ShowMemoryAsHexAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("ShowMemoryAsHexAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_SHOW_MEM_HEX);
		// CHECK style: the workbench flips the checked state before run()
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.showMemoryAsHex_action_context"); //$NON-NLS-1$
	}

	public void run() {
		AnalyzerPlugin.getAnalyzerModel().getAnalyzer().setShowMemoryAsHex(isChecked());
	}
}
