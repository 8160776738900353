package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ThreadViewGlobalPart;

import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Shows the event display page of the global thread view (a toggle button, paired with
 * ShowThreadViewerAction: the view keeps one of the two checked).
 */
public class ShowEventDisplayAction extends AnalyzerAction {

	private ThreadViewGlobalPart viewPart;

	public ShowEventDisplayAction(ThreadViewGlobalPart part) {
		super("", AS_CHECK_BOX); //$NON-NLS-1$
		viewPart = part;
		setText(AnalyzerPluginMessages.getString("ShowEventDisplayAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("ShowEventDisplayAction.tooltip")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_SHOW_THREAD_EVENT_DISPLAY);
		setChecked(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.showEventDisplay_action_context"); //$NON-NLS-1$
	}

	public void run() {
		viewPart.showEventDisplay();
	}
}
