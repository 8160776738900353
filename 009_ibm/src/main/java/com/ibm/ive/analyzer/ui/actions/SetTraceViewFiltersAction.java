package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.dialogs.SetTraceViewFiltersDialog;

import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Lets the user choose what the trace view shows (its event types, memory, thread height): the
 * dialog keeps the choices in the plug-in's preferences, which the trace view's viewers follow.
 */
public class SetTraceViewFiltersAction extends AnalyzerAction {

	public SetTraceViewFiltersAction() {
		super();
		setText(AnalyzerPluginMessages.getString("SetTraceViewFiltersAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("SetTraceViewFiltersAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("SetTraceViewFiltersAction.description")); //$NON-NLS-1$
		// Same icon as the event display filters action.
		setImageDescriptor(AnalyzerPluginImages.DESC_SET_EVENT_DISPLAY_FILTERS);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.setTraceViewFilters_action_context"); //$NON-NLS-1$
	}

	public void run() {
		// Unlike the event display filters dialog, this one gets no settings element, and nothing
		// is fired here after it closes.
		new SetTraceViewFiltersDialog(AnalyzerPlugin.getActiveWorkbenchShell()).open();
	}
}
