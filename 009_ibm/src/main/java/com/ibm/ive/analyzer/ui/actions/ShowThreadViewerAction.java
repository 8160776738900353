package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ThreadViewGlobalPart;

import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Shows the thread drawing page of the global thread view (a toggle button, paired with
 * ShowEventDisplayAction: the view keeps one of the two checked).
 */
public class ShowThreadViewerAction extends AnalyzerAction {

	private ThreadViewGlobalPart viewPart;

	public ShowThreadViewerAction(ThreadViewGlobalPart part) {
		super("", AS_CHECK_BOX); //$NON-NLS-1$
		viewPart = part;
		setText(AnalyzerPluginMessages.getString("ShowThreadViewerAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("ShowThreadViewerAction.tooltip")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_SHOW_THREAD_DRAWING);
		setChecked(true);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.showThreadViewer_action_context"); //$NON-NLS-1$
	}

	public void run() {
		viewPart.showThreadViewer();
	}
}
