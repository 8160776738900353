/*
 * Opens the EventDisplayFiltersDialog on the analyzer settings. The action itself changes no
 * setting and fires no event; all editing happens inside the dialog. run(IAction) records the
 * workbench proxy in ActionLibrary and runs only when the library's setEventDisplayFiltersAction
 * is enabled. setEnabled keeps the proxy in step.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;


/**
 * Lets the user choose which events the event display shows.
 */
public class SetEventDisplayFiltersAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {

	public SetEventDisplayFiltersAction() {
		super();
		setText(AnalyzerPluginMessages.getString("SetEventDisplayFiltersAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("SetEventDisplayFiltersAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("SetEventDisplayFiltersAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_SET_EVENT_DISPLAY_FILTERS);
		// Unlike several of these actions, it is not disabled at construction, so it is usable
		// before any connection.
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.setEventDisplayFilters_action_context"); //$NON-NLS-1$
	}

	public void run() {
		AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		// The dialog is handed the settings element itself rather than a copy taken here.
		new EventDisplayFiltersDialog(AnalyzerPlugin.getActiveWorkbenchShell(), settings).open();
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void run(IAction action) {
		ActionLibrary.getDefault().setSetEventDisplayFiltersAction(action);
		// Runs only while ActionLibrary's setEventDisplayFiltersAction is enabled.
		if (ActionLibrary.setEventDisplayFiltersAction.isEnabled())
			run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Keeps the workbench's proxy action, once known, enabled in step with this one.
	 */
	public void setEnabled(boolean enabled) {
		// Sets this action first, then copies the state to the proxy if ActionLibrary has one.
		super.setEnabled(enabled);
		IAction action = ActionLibrary.getDefault().getSetEventDisplayFiltersAction();
		if (action != null)
			action.setEnabled(enabled);
	}
}
