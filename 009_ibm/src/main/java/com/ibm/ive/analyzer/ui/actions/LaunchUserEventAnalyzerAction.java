package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer;
import com.ibm.ive.analyzer.ui.usereventdisplay.UserEventsElement;
import com.ibm.ive.analyzer.ui.usereventdisplay.UserEventsModel;
import com.ibm.ive.analyzer.util.SimpleDialog;

import org.eclipse.jface.util.ListenerList;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Launch the User Event Analyzer.
 */
public class LaunchUserEventAnalyzerAction extends AnalyzerAction {
	private final static String PREFIX = "action.LaunchUserEventAnalyzer.";
	private final static String NO_TRACE_FILE_ERROR_DIALOG = PREFIX + "NoTraceFile_ErrorDialog.";
	private final static String NO_USER_EVENTS_ERROR_DIALOG = PREFIX + "NoUserEvents_ErrorDialog.";

	/**
	 * Viewers whose input is replaced when the action runs; the initial capacity of 2 is only a
	 * sizing hint.
	 */
	private ListenerList dependancies = new ListenerList(2);

	/**
	 * Constructs an action to launch the User Event Analyzer.
	 */
	public LaunchUserEventAnalyzerAction() {
		setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("LaunchUserEventAnalyzerAction.label")); //$NON-NLS-1$
		setToolTipText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("LaunchUserEventAnalyzerAction.tooltip")); //$NON-NLS-1$
		setDescription(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("LaunchUserEventAnalyzerAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_LAUNCH_USER_EVENTS_ANALYZER);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.launchUserEventAnalyzer_action_context"); //$NON-NLS-1$
	}

	/**
	 * Run the action.
	 */
	public void run() {
		// With no registered viewers the loop never runs, so nothing happens and no error is
		// shown.
		Object [] listenersArray = dependancies.getListeners();
		for (int i = 0; i < listenersArray.length; i++) {
			AbstractElementViewer viewer = (AbstractElementViewer)listenersArray[i];
			AnalyzerElement element = AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
			// The trace file check comes first; with no trace file an error is shown and later
			// viewers are skipped.
			if (element.getAnalyzerSettings().getTraceFile() == null) {
				SimpleDialog.showErrorDialog(NO_TRACE_FILE_ERROR_DIALOG);
				return;
			}
			// A new model is built for each viewer, so every run reloads user events from the
			// settings.
			UserEventsModel model = new UserEventsModel(element.getAnalyzerSettings());
			UserEventsElement userEventsElement = (UserEventsElement) model.getRootElement();
			
			// A viewer only receives input when there is at least one user event type; otherwise
			// the error dialog appears once per viewer.
			if (userEventsElement.getUserEventTypes().length > 0) {
				viewer.inputChanged(userEventsElement);
			} else {
				SimpleDialog.showErrorDialog(NO_USER_EVENTS_ERROR_DIALOG);
			}
		}
	}
	
	/**
	 * Add a dependency on the argument viewer. The viewer's input will be changed
	 * when the action runs.
	 * 
	 * @param viewer the viewer to add a dependency to.
	 */
	public void addDependancy(AbstractElementViewer viewer) {
		dependancies.add(viewer);
	}
	
	/**
	 * Remove a dependency on the argument viewer.
	 * 
	 * @param viewer the viewer to remove the dependancy from.
	 */
	public void removeDependancy(AbstractElementViewer viewer) {
		dependancies.remove(viewer);
	}
}
