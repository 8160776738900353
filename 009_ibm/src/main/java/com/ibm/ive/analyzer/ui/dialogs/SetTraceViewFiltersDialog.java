/*
 * Shows a settings dialog for the trace view, and seeds every widget from the plug-in preference
 * store when the dialog area is built. createDialogArea builds the panel from top to bottom. It
 * hands the thread-height combo, the memory radio pair, the time-unit radio pair and the event
 * check boxes to helper methods, and each helper keeps its widgets in fields. okPressed later
 * reads those fields and writes each value back under the same key it was read from. The store is
 * written only in okPressed, so it relies on createDialogArea having run first. The event filters
 * are kept as one integer bitmask, and FILTER_TYPES maps each check box position to its bit.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class SetTraceViewFiltersDialog extends AbstractDialog {
	private Button showTraceFilePathButton; 
	private Button showUserEventNumbersButton;
	private Combo threadHeightCombo;
	private Button showPackageNamesButton;
	private Button showMilliSecondsButton;
	private Button showNanoSecondsButton;
	private Button showMemorySinceLastEventButton;
	private Button showMemoryInEventOnlyButton;

	/**
	 * Holds one check box per entry of FILTER_TYPES, created in createEventCheckBoxes; index i
	 * here, in FILTER_TYPES and in getTextForFilterAt all describe the same event kind.
	 */
	private Button[] eventFilterButtons;
	/* event filter bits, in the same order as getTextForFilterAt */
	private static final int[] FILTER_TYPES = {
		16,		/* analyzer */
		64,		/* class load */
		2,		/* GC */
		1,		/* JNI */
		128,	/* jxe load */
		4,		/* monitor */
		8,		/* thread switch */
		32		/* user */
	};
	/**
	 * Returns the localized label for a check box position; positions 0 to 7 match FILTER_TYPES,
	 * and any other offset falls back to the "Unavailable" message instead of failing.
	 */
	private static String getTextForFilterAt(int offset) {
		switch (offset) {
			case 0: return AnalyzerPluginMessages.getString("TraceViewPrefs.Analyzer"); //$NON-NLS-1$
			case 1: return AnalyzerPluginMessages.getString("TraceViewPrefs.Class_Load"); //$NON-NLS-1$
			case 2: return AnalyzerPluginMessages.getString("TraceViewPrefs.GC"); //$NON-NLS-1$
			case 3: return AnalyzerPluginMessages.getString("TraceViewPrefs.JNI"); //$NON-NLS-1$
			case 4: return AnalyzerPluginMessages.getString("TraceViewPrefs.Jxe_Load"); //$NON-NLS-1$
			case 5: return AnalyzerPluginMessages.getString("TraceViewPrefs.Monitor"); //$NON-NLS-1$
			case 6: return AnalyzerPluginMessages.getString("TraceViewPrefs.Thread_Switch"); //$NON-NLS-1$
			case 7: return AnalyzerPluginMessages.getString("TraceViewPrefs.User"); //$NON-NLS-1$
		}
		return AnalyzerPluginMessages.getString("Unavailable");	//$NON-NLS-1$
	}


	public SetTraceViewFiltersDialog(Shell parentShell) {
		super(parentShell);
	}
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.title"));//$NON-NLS-1$
		newShell.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.evtfltr.gif"));
		WorkbenchHelp.setHelp(newShell, "com.ibm.ive.analyzer.displayFilters_dialog_context");
	}
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		// Read once here to seed the check boxes created directly in this method; the helper
		// methods fetch the store themselves.
		IPreferenceStore store = getPreferenceStore();
		
		/* Show trace path checkbox */
		showTraceFilePathButton = new Button(panel, SWT.CHECK);
		showTraceFilePathButton.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.showTraceFilePath"));
		// Each check box shows the stored boolean under the same key that okPressed writes, so
		// reopening the dialog restores the last accepted choice.
		showTraceFilePathButton.setSelection(store.getBoolean("com.ibm.ive.analyzer.showTraceFilePath"));
			
		createVerticalSpacer(panel);

		/* Trace Analyzer Filters */
		createBannerLabel(panel, AnalyzerPluginMessages.getString("TraceViewPrefs.TraceAnalyzerFilters"));

		/* Show user event numbers checkbox */
		showUserEventNumbersButton = new Button(panel, SWT.CHECK);
		showUserEventNumbersButton.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.showUserEventNumbers"));	//$NON-NLS-1$
		showUserEventNumbersButton.setSelection(store.getBoolean("com.ibm.ive.analyzer.showUserEventNumbers"));
		
		/* Thread height option box */
		createThreadHeightPanel(panel);

		createVerticalSpacer(panel);

		/* Trace Event Filters */
		createBannerLabel(panel, AnalyzerPluginMessages.getString("TraceViewPrefs.TraceEventFilters"));
				
		/* Show full package names checkbox */ 
		showPackageNamesButton = new Button(panel, SWT.CHECK);
		showPackageNamesButton.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.showPackageNames"));	//$NON-NLS-1$
		showPackageNamesButton.setSelection(store.getBoolean("com.ibm.ive.analyzer.showPackageNames"));
		
		/* show/hide memory events radio buttons */
		createShowMemoryPanel(panel);
	
		/* time display options radio buttons */
		createShowTimesPanel(panel);

		/* event display check boxes */			
		createEventCheckBoxes(panel);		

		return panel;
	}
	protected void createShowMemoryPanel(Composite parent) {
		Label showMemoryLabel = new Label(parent, SWT.NONE);
		showMemoryLabel.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.showMemory"));	//$NON-NLS-1$
			
		Composite choicesPanel = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		choicesPanel.setLayout(gridLayout);
		
		
		// One stored boolean drives both radio buttons: false selects "since last event" and true
		// selects "in event only", so exactly one starts selected; okPressed saves only the second
		// button's state.
		boolean showMemoryEventsOnly = getPreferenceStore().getBoolean("com.ibm.ive.analyzer.showMemoryInEventOnly");
		/* Show memory since last event radio button */
		showMemorySinceLastEventButton = new Button(choicesPanel, SWT.RADIO);
		showMemorySinceLastEventButton.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.showMemorySinceLast"));
		showMemorySinceLastEventButton.setSelection(!showMemoryEventsOnly);
		
		/* Show memory in event only radio button */
		showMemoryInEventOnlyButton = new Button(choicesPanel, SWT.RADIO);
		showMemoryInEventOnlyButton.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.showMemoryInEventOnly"));
		showMemoryInEventOnlyButton.setSelection(showMemoryEventsOnly);
	}
	protected void createShowTimesPanel(Composite parent) {
		Label showDeltasLabel = new Label(parent, SWT.NONE);
		showDeltasLabel.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.showTimesAs"));	//$NON-NLS-1$
			
		Composite choicesPanel = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		choicesPanel.setLayout(gridLayout);
		
		
		IPreferenceStore store = getPreferenceStore();
		/* Show milliseconds radio button (stored as 1) */
		showMilliSecondsButton = new Button(choicesPanel, SWT.RADIO);
		showMilliSecondsButton.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.millisecond"));	//$NON-NLS-1$
		// The stored int picks the unit, 1 for milliseconds and 0 for nanoseconds; any other
		// stored value leaves both buttons unselected, and okPressed would then save 0.
		showMilliSecondsButton.setSelection((store.getInt("com.ibm.ive.analyzer.showTimesAs")) 
			== 1);
			
		/* Show nanoseconds radio button (stored as 0) */
		showNanoSecondsButton = new Button(choicesPanel, SWT.RADIO);
		showNanoSecondsButton.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.nanosecond"));	//$NON-NLS-1$
		showNanoSecondsButton.setSelection((store.getInt("com.ibm.ive.analyzer.showTimesAs")) 
			== 0);
	}
	protected void createThreadHeightPanel(Composite parent) {
		Composite viewPortPanel = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		viewPortPanel.setLayout(gridLayout);

		Label heightLabel = new Label(viewPortPanel, SWT.NONE);
		heightLabel.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.threadHeight"));	//$NON-NLS-1$
			
		threadHeightCombo = new Combo(viewPortPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
		for (int i = 0; i < IAnalyzerConstants.THREAD_HEIGHT_INTERVALS.length; i++) 
			threadHeightCombo.add(Integer.toString(IAnalyzerConstants.THREAD_HEIGHT_INTERVALS[i]));
		int height = getPreferenceStore().getInt("com.ibm.ive.analyzer.threadHeight");
		/* the height intervals are 5 apart */
		int selection = ((height - IAnalyzerConstants.THREAD_HEIGHT_INTERVALS[0]) / 5);
		threadHeightCombo.select(selection);
	}
	private void createEventCheckBoxes(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(AnalyzerPluginMessages.getString("TraceViewPrefs.Select_events"));	//$NON-NLS-1$
			
		Composite checkBoxesPanel = new Composite(parent, SWT.NONE);
		// Three equal-width columns, so the eight check boxes fill three rows.
		GridLayout gridLayout = new GridLayout(3, true);
		checkBoxesPanel.setLayout(gridLayout);
		eventFilterButtons = new Button[FILTER_TYPES.length];
		
		// A check box starts checked when its bit is set in the stored mask; for example, a mask
		// of 18 (16 | 2) checks only Analyzer and GC.
		int eventTypes = getPreferenceStore().getInt("com.ibm.ive.analyzer.showEventTypes");
		for (int i = 0; i < eventFilterButtons.length; i++) {
			eventFilterButtons[i] = new Button(checkBoxesPanel, SWT.CHECK|SWT.LEFT);
			eventFilterButtons[i].setText(getTextForFilterAt(i));
			eventFilterButtons[i].setSelection((eventTypes & FILTER_TYPES[i]) > 0 );
		}
	}
	
	protected void okPressed() {
		IPreferenceStore store = getPreferenceStore();
		store.setValue("com.ibm.ive.analyzer.showTraceFilePath", showTraceFilePathButton.getSelection());
		store.setValue("com.ibm.ive.analyzer.showUserEventNumbers", showUserEventNumbersButton.getSelection());
		// Maps the selected combo index back to its height through the same interval array that
		// filled the combo, the inverse of the conversion in createThreadHeightPanel.
		store.setValue("com.ibm.ive.analyzer.threadHeight", IAnalyzerConstants.THREAD_HEIGHT_INTERVALS[threadHeightCombo.getSelectionIndex()]);
		store.setValue("com.ibm.ive.analyzer.showPackageNames", showPackageNamesButton.getSelection());
		// Only the "in event only" button is stored; its partner radio button is rebuilt as its
		// negation when the dialog opens again.
		store.setValue("com.ibm.ive.analyzer.showMemoryInEventOnly", showMemoryInEventOnlyButton.getSelection());	
		/* 1 = milliseconds, 0 = nanoseconds */
		int showAs = showMilliSecondsButton.getSelection() 
			? 1
			: 0;
		store.setValue("com.ibm.ive.analyzer.showTimesAs", showAs);
		// Rebuilds the mask from zero by OR-ing the bit of each checked box, so unchecked kinds
		// are cleared; for example, checking JNI (1) and user (32) stores 33.
		int eventTypes = 0;
		for (int i = 0; i < FILTER_TYPES.length; i++) {
			if (eventFilterButtons[i].getSelection()) {
				eventTypes |= FILTER_TYPES[i];
			}
		}
		store.setValue("com.ibm.ive.analyzer.showEventTypes", eventTypes);
		// The values are stored first and only then does the superclass close the dialog.
		super.okPressed();
	}
}
