/*
 * Shows and edits the trace start/stop rules kept in the plugin preference store. The constructor
 * reads the stored trigger lists and times into fields, and createDialogArea builds one
 * TriggersDisplayPanel per trigger Vector plus the time-before and time-after controls. Each panel
 * edits the same Vector objects the dialog later saves, and calls back into validate after adding
 * or removing. Widget events go through handleEvent, enableWidgets and validate, which keep the
 * shared statusCollection in step. okPressed writes everything back, storing times as 0 when their
 * option is off.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.tracing.Trigger;

import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

public class AdvancedTraceRulesDialog extends ValidatingDialog {

	/**
	 * Panel for one ordered trigger list. The invariant is that triggersList item i always shows
	 * triggers.elementAt(i).toString(), so every change is made at the same index in both.
	 */
	private static final class TriggersDisplayPanel extends Composite implements Listener {
		AdvancedTraceRulesDialog owner;
		Button addTriggerButton, editTriggerButton, removeTriggerButton;
		Button moveTriggerDownButton, moveTriggerUpButton;
		List	     triggersList;
		/**
		 * Same Vector object the dialog holds as startTriggers or stopTriggers, so edits here are
		 * what okPressed saves.
		 */
		Vector		triggers;
		boolean		isStartTriggers;

		TriggersDisplayPanel(AdvancedTraceRulesDialog owner, Composite parent, Vector triggers, boolean isStartTriggers) {
			super(parent, SWT.NONE);
			this.owner = owner;
			this.isStartTriggers = isStartTriggers;
			this.triggers = triggers;
			create();
			enableButtons();
		}
		
		/**
		 * Two-column grid: the title label and a blank cell fill the first row, then the button
		 * column sits beside the list.
		 */
		private void create() {
			setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout layout = new GridLayout(2, false);
			layout.marginWidth = 5;
			setLayout(layout);
			Label label = new Label(this, SWT.NONE);
			label.setText(isStartTriggers ? AnalyzerPluginMessages.getString("StartTriggers.title") : AnalyzerPluginMessages.getString("StopTriggers.title")); //$NON-NLS-2$ //$NON-NLS-1$
			GridData data = new GridData();
			data.heightHint = 20;
			label.setLayoutData(data);
			// blank cell
			label = new Label(this, SWT.NONE);
			label.setLayoutData(new GridData());
			// put buttons into their own composite for equal sizing
			Composite buttonsPanel = new Composite(this, SWT.NONE);
			buttonsPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout buttonsLayout = new GridLayout();
			buttonsLayout.marginHeight = 0;
			buttonsLayout.marginWidth = 0;
			buttonsPanel.setLayout(buttonsLayout);
			
			addTriggerButton = new Button(buttonsPanel, SWT.PUSH);
			addTriggerButton.setText(AnalyzerPluginMessages.getString("AddOpenDialog.label"));
			addTriggerButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addTriggerButton.addListener(SWT.Selection, this);
		
			removeTriggerButton = new Button(buttonsPanel, SWT.PUSH);
			removeTriggerButton.setText(AnalyzerPluginMessages.getString("Remove.label"));
			removeTriggerButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			removeTriggerButton.addListener(SWT.Selection, this);
		
			editTriggerButton = new Button(buttonsPanel, SWT.PUSH);
			editTriggerButton.setText(AnalyzerPluginMessages.getString("Edit.label"));
			editTriggerButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			editTriggerButton.addListener(SWT.Selection, this);
		
			moveTriggerUpButton = new Button(buttonsPanel, SWT.PUSH);
			moveTriggerUpButton.setText(AnalyzerPluginMessages.getString("Move_Up.label"));
			moveTriggerUpButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			moveTriggerUpButton.addListener(SWT.Selection, this);
		
			moveTriggerDownButton = new Button(buttonsPanel, SWT.PUSH);
			moveTriggerDownButton.setText(AnalyzerPluginMessages.getString("Move_Down.label"));
			moveTriggerDownButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			moveTriggerDownButton.addListener(SWT.Selection, this);

			triggersList = new List(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			data = new GridData(GridData.FILL_BOTH);
			data.widthHint = 200;
			triggersList.setLayoutData(data);
			for (int i = 0; i < triggers.size(); i++)
				triggersList.add(triggers.elementAt(i).toString());
			// On an empty list SWT ignores this out-of-range index, so nothing is selected and
			// enableButtons disables edit, remove and move.
			triggersList.select(0);
			triggersList.addListener(SWT.Selection, this);
		}
		private void addTrigger() {
			// 1: add start trigger, 3: add stop trigger
			TriggerDialog triggerDialog = new TriggerDialog(getShell(), isStartTriggers ? 1 : 3); 
			triggerDialog.open();
			// A null result leaves both the Vector and the list untouched. Otherwise the new
			// trigger is appended and selected as the last item.
			Trigger trigger = triggerDialog.getTrigger();
			if (trigger != null) {
				triggers.addElement(trigger);
				triggersList.add(trigger.toString());
				triggersList.select(triggersList.getItems().length - 1);
				owner.validate();
			}
		}
		private void deleteTrigger() {
			int index = triggersList.getSelectionIndex();
			if (index >= 0) {
				// Removing at the same index from both keeps them parallel; validate then flags an
				// emptied start list.
				triggers.remove(index);
				triggersList.remove(index);
				owner.validate();
			}
		}
		private void editTrigger() {
			int index = triggersList.getSelectionIndex();
			if (index >= 0) {
				Trigger trigger = (Trigger) triggers.elementAt(index);
				// 2: edit start trigger, 4: edit stop trigger
				TriggerDialog triggerDialog = new TriggerDialog(getShell(), isStartTriggers ? 2 : 4); 
				triggerDialog.setTrigger(trigger);
				triggerDialog.open();
				// The row text is refreshed from the same Trigger object after the dialog closes,
				// whatever the outcome. validate is not needed because the list size is unchanged
				// and validate only tests emptiness.
				triggersList.setItem(index, trigger.toString());
			}
		}
		/**
		 * With 3 items and index 2 selected, Move Down is disabled and Move Up is enabled. With
		 * index 0, only Move Up is disabled.
		 */
		private void enableButtons() {
			boolean triggerSelected = triggersList.getSelectionIndex() >= 0;
			editTriggerButton.setEnabled(triggerSelected);
			removeTriggerButton.setEnabled(triggerSelected);
			moveTriggerDownButton.setEnabled(triggerSelected && triggersList.getSelectionIndex() != triggersList.getItems().length - 1);
			moveTriggerUpButton.setEnabled(triggerSelected && triggersList.getSelectionIndex() > 0);
		}
		/**
		 * Selection events from the list itself match no button and only refresh the button
		 * states.
		 */
		public void handleEvent(Event event) {
			if (event.widget == addTriggerButton) {
				addTrigger();
			} else if (event.widget == removeTriggerButton) {
				deleteTrigger();
			} else if (event.widget == editTriggerButton) {
				editTrigger();
			} else if (event.widget == moveTriggerUpButton) {
				moveTrigger(true);
			} else if (event.widget == moveTriggerDownButton) {
				moveTrigger(false);
			}
			enableButtons();
		}
		/**
		 * Removes the selected trigger and reinserts it one place away in both the Vector and the
		 * list. For example, moving index 2 up removes it at 2, inserts it at 1 and selects 1.
		 */
		private void moveTrigger(boolean up) {
			int index = triggersList.getSelectionIndex();
			if ((up && index > 0) || (!up && index >= 0 && index < triggers.size())) {
				Trigger trigger = (Trigger) triggers.elementAt(index);
				triggers.remove(index);
				triggersList.remove(index);
				index = up ? --index : ++index;
				triggers.insertElementAt(trigger, index);
				triggersList.add(trigger.toString(), index);
				triggersList.select(index);
			}
		}
	}
	/**
	 * State loaded by the constructor and edited by the widgets. Each StatusInfo is added to
	 * statusCollection while in error and removed when OK.
	 */
	Vector startTriggers;
	StatusInfo startTriggersStatus;
	TriggersDisplayPanel startTriggerPanel;
	boolean traceBeforeTriggers;
	Button useTimeBeforeCheckBox;
	int timeBeforeTriggers;
	Text timeBeforeField;
	StatusInfo timeBeforeStatus;
	Vector stopTriggers;
	StatusInfo stopTriggersStatus;
	TriggersDisplayPanel stopTriggerPanel;
	boolean traceAfterTriggers;
	Button useTimeAfterCheckBox;
	boolean useStopButton;
	Button useStopButtonAfter;
	Button useTimeSpanAfter;
	int timeAfterTriggers;
	Text timeAfterField;
	StatusInfo timeAfterStatus;

	/**
	 * Create an advanced dialog
	 * @param parentShell
	 */
	public AdvancedTraceRulesDialog(Shell parentShell) { 
		super(parentShell);
		setTitle(AnalyzerPluginMessages.getString("AdvancedControlDialog.title")); //$NON-NLS-1$
		Window.setDefaultImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.analyzer.gif")); //$NON-NLS-1$
		IPreferenceStore preferenceStore = getPreferenceStore();
		startTriggers = Trigger.createTriggersFrom(preferenceStore.getString("com.ibm.ive.analyzer.traceStartTriggers")); //$NON-NLS-1$
		timeBeforeTriggers = preferenceStore.getInt("com.ibm.ive.analyzer.traceTimeBeforeTriggers"); //$NON-NLS-1$
		// The stored time doubles as the on/off flag: 500 means the box is checked with 500 in the
		// field, and 0 means unchecked.
		traceBeforeTriggers = timeBeforeTriggers > 0;
		stopTriggers = Trigger.createTriggersFrom(preferenceStore.getString("com.ibm.ive.analyzer.traceStopTriggers")); //$NON-NLS-1$
		timeAfterTriggers = preferenceStore.getInt("com.ibm.ive.analyzer.traceTimeAfterTriggers"); //$NON-NLS-1$
		useStopButton = preferenceStore.getBoolean("com.ibm.ive.analyzer.traceUseStopButton"); //$NON-NLS-1$
		// Tracing after triggers counts as on if either the stop button is chosen or a positive
		// time was saved. For example, false and 2000 make it true with the time-span choice.
		traceAfterTriggers = useStopButton || timeAfterTriggers > 0;
		
		startTriggersStatus = new StatusInfo();
		stopTriggersStatus = new StatusInfo();	
		timeBeforeStatus = new StatusInfo();
		timeAfterStatus = new StatusInfo();
	}
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.advancedControl_dialog_context"); //$NON-NLS-1$
	}
	/**
	 * validate runs only after the button bar exists, so the first status shown reflects the
	 * loaded preferences.
	 */
	protected Control createButtonBar(Composite parent) {
		Control c = super.createButtonBar(parent);
		validate();
		return c;
	}
	protected Control createDialogArea(Composite parent) {
		final Composite c = (Composite) super.createDialogArea(parent);
		Composite panel = new Composite(c, SWT.NONE);
		// The start and stop panels fill the first row, and the time-before and time-after panels
		// fill the second.
		panel.setLayout(new GridLayout(2, false));
		startTriggerPanel = new TriggersDisplayPanel(this, panel, startTriggers, true);
		stopTriggerPanel = new TriggersDisplayPanel(this, panel, stopTriggers, false);
		
		Composite timeBeforePanel = new Composite(panel, SWT.NONE);
		timeBeforePanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		timeBeforePanel.setLayout(new GridLayout(3, false));
		useTimeBeforeCheckBox = createUseTimeCheckBox(timeBeforePanel, AnalyzerPluginMessages.getString("Trace_Before_Triggers")); //$NON-NLS-1$
		useTimeBeforeCheckBox.setSelection(traceBeforeTriggers);
		timeBeforeField = createTimeField(timeBeforePanel, AnalyzerPluginMessages.getString("Trace_Before_For")); //$NON-NLS-1$
		timeBeforeField.setText(String.valueOf(timeBeforeTriggers));
		timeBeforeField.addListener(SWT.KeyUp, this);
		
		Composite timeAfterPanel = new Composite(panel, SWT.NONE);
		timeAfterPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Four columns: the checkbox and the stop-button radio span the row, and the time-span
		// radio sits beside the label, field and unit label from createTimeField.
		timeAfterPanel.setLayout(new GridLayout(4, false));
		useTimeAfterCheckBox = createUseTimeCheckBox(timeAfterPanel, AnalyzerPluginMessages.getString("Trace_After_Triggers")); //$NON-NLS-1$
		useTimeAfterCheckBox.setSelection(traceAfterTriggers);
		GridData data = new GridData();
		data.horizontalSpan = 4;
		// Replaces the span of 3 set by createUseTimeCheckBox so the checkbox fills this
		// four-column row.
		useTimeAfterCheckBox.setLayoutData(data);
		// This radio has no text of its own; the "for" label that createTimeField places next to
		// it serves as its caption.
		useTimeSpanAfter = new Button(timeAfterPanel, SWT.RADIO);
		useTimeSpanAfter.setSelection(!useStopButton);
		useTimeSpanAfter.addListener(SWT.Selection, this);
		data = new GridData();
		useTimeSpanAfter.setLayoutData(data);
		timeAfterField = createTimeField(timeAfterPanel, AnalyzerPluginMessages.getString("Trace_After_For")); //$NON-NLS-1$
		timeAfterField.setText(String.valueOf(timeAfterTriggers));
		timeAfterField.addListener(SWT.KeyUp, this);
		data = new GridData(GridData.FILL_HORIZONTAL);
		timeAfterField.setLayoutData(data);
		useStopButtonAfter = new Button(timeAfterPanel, SWT.RADIO);
		useStopButtonAfter.setText(AnalyzerPluginMessages.getString("Use_Stop_Button")); //$NON-NLS-1$
		useStopButtonAfter.setSelection(useStopButton);
		useStopButtonAfter.addListener(SWT.Selection, this);
		data = new GridData();
		data.horizontalSpan = 4;
		useStopButtonAfter.setLayoutData(data);
		
		enableWidgets();
		return c;
	}
	protected Button createUseTimeCheckBox(Composite parent, String widgetText) {
		Button useTimeCheckBox = new Button(parent, SWT.CHECK);
		useTimeCheckBox.setText(widgetText);
		useTimeCheckBox.addListener(SWT.Selection, this);
		GridData data = new GridData();
		data.horizontalSpan = 3;
		useTimeCheckBox.setLayoutData(data);
		return useTimeCheckBox;
	}
	protected Text createTimeField(Composite parent, String forLabel) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(forLabel);
		label.setLayoutData(new GridData());
		Text timeField = new Text(parent, SWT.BORDER);
		timeField.addListener(SWT.KeyUp, this);
		timeField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		label = new Label(parent, SWT.NONE);
		label.setText(AnalyzerPluginMessages.getString("Milliseconds")); //$NON-NLS-1$
		label.setLayoutData(new GridData());
		return timeField;
	}
	/**
	 * A disabled time field has its status removed from statusCollection, so a stale parse error
	 * cannot block the dialog while that option is off.
	 */
	public void enableWidgets() {
		timeBeforeField.setEnabled(traceBeforeTriggers);
		if (traceBeforeTriggers)
			validateTimeBefore();
		else 
			statusCollection.remove(timeBeforeStatus);
				
		useTimeSpanAfter.setEnabled(traceAfterTriggers);
		useStopButtonAfter.setEnabled(traceAfterTriggers);
		boolean state = traceAfterTriggers && !useStopButton;
		if (state) {
			timeAfterField.setEnabled(true);
			validateTimeAfter();
		} else {
			timeAfterField.setEnabled(false);
			statusCollection.remove(timeAfterStatus);			
		}
		updateStatus(statusCollection);
	}
	/**
	 * Validates the edited time field or toggles the matching trace option,
	 * then refreshes the enabled state of the widgets and the status.
	 */
	public void handleEvent(Event e) {
		Widget	widget =	e.widget;
		if (widget == timeBeforeField)
			validateTimeBefore();
		else if (widget == timeAfterField)
			validateTimeAfter();
		else if (widget == useStopButtonAfter) 
			useStopButton = useStopButtonAfter.getSelection();
		else if (widget == useTimeBeforeCheckBox) {
			// The checkbox flags are flipped rather than read from getSelection, so they rely on
			// exactly one Selection event per click.
			traceBeforeTriggers = !traceBeforeTriggers;
			validate();
		} else if (widget == useTimeAfterCheckBox) {
			traceAfterTriggers = !traceAfterTriggers;
			validate();
		}
		enableWidgets();
	}
	/**
	 * Parses only when the range check passes, so on bad text timeAfterTriggers keeps its previous
	 * value. "0" passes here, but validate then reports the missing-time error because it requires
	 * at least 1.
	 */
	private void validateTimeAfter() {
		if (Validator.isValidInteger(timeAfterField.getText(), 0, Integer.MAX_VALUE)) {
			timeAfterTriggers = Integer.parseInt(timeAfterField.getText());
			timeAfterStatus.setOK();
			statusCollection.remove(timeAfterStatus);
			validate();
		} else { 
			timeAfterStatus.setError(AnalyzerPluginMessages.getString("TimeAfterTriggersInvalid")); //$NON-NLS-1$
			statusCollection.add(timeAfterStatus);
		}
	}
	private void validateTimeBefore() {
		if (Validator.isValidInteger(timeBeforeField.getText(), 0, Integer.MAX_VALUE)) {
			timeBeforeTriggers = Integer.parseInt(timeBeforeField.getText());
			timeBeforeStatus.setOK();
			statusCollection.remove(timeBeforeStatus);
			validate();
		} else { 
			timeBeforeStatus.setError(AnalyzerPluginMessages.getString("TimeBeforeTriggersInvalid")); //$NON-NLS-1$
			statusCollection.add(timeBeforeStatus);
		}
	}
	/**
	 * Values saved here are read back by the constructor on the next open. An empty Vector is
	 * stored as EMPTY_STRING rather than passed to Trigger.toString.
	 */
	protected void okPressed() {
		String triggerString = IAnalyzerConstants.EMPTY_STRING;
		if (!startTriggers.isEmpty()) {
			Trigger[] triggers = new Trigger[startTriggers.size()];
			for (int i = 0; i < triggers.length; i++)
				triggers[i] = (Trigger) startTriggers.elementAt(i);
			triggerString = Trigger.toString(triggers);
		}
		IPreferenceStore preferenceStore = getPreferenceStore();
		preferenceStore.setValue("com.ibm.ive.analyzer.traceStartTriggers", triggerString); //$NON-NLS-1$
		// Saving 0 when the option is off makes the checkbox come back unchecked next time.
		preferenceStore.setValue("com.ibm.ive.analyzer.traceTimeBeforeTriggers", traceBeforeTriggers ? timeBeforeTriggers : 0); //$NON-NLS-1$
		triggerString = IAnalyzerConstants.EMPTY_STRING;
		if (!stopTriggers.isEmpty()) {
			Trigger[] triggers = new Trigger[stopTriggers.size()];
			for (int i = 0; i < triggers.length; i++)
				triggers[i] = (Trigger) stopTriggers.elementAt(i);
			triggerString = Trigger.toString(triggers);		
		}
		preferenceStore.setValue("com.ibm.ive.analyzer.traceStopTriggers", triggerString); //$NON-NLS-1$
		// Only one of the two after-trigger settings is kept nonzero. For example, with tracing
		// after on and the time span chosen at 2000, this stores false and then 2000.
		preferenceStore.setValue("com.ibm.ive.analyzer.traceUseStopButton", traceAfterTriggers & useStopButton); //$NON-NLS-1$
		preferenceStore.setValue("com.ibm.ive.analyzer.traceTimeAfterTriggers", traceAfterTriggers & !useStopButton ? timeAfterTriggers : 0); //$NON-NLS-1$
		super.okPressed();
	}
	/**
	 * An empty start list reports only its own error and leaves the other statuses as they were.
	 * With start triggers present, the rules are checked in turn: a stop trigger or a time option
	 * must exist, and each enabled time must be at least 1 ms.
	 */
	void validate() {
		if (startTriggers.isEmpty()) {
			startTriggersStatus.setError(AnalyzerPluginMessages.getString("AdvancedTraceRules.Must_contain_start_trigger")); //$NON-NLS-1$
			statusCollection.add(startTriggersStatus);
		} else {
			startTriggersStatus.setOK();
			statusCollection.remove(startTriggersStatus);
			// For example, one start trigger, no stop triggers and both checkboxes off yields the
			// Must_use_a_time error.
			if (!stopTriggers.isEmpty() || traceBeforeTriggers || traceAfterTriggers) {
				stopTriggersStatus.setOK();
				statusCollection.remove(stopTriggersStatus);
			} else {
				stopTriggersStatus.setError(AnalyzerPluginMessages.getString("AdvancedTraceRules.Must_use_a_time")); //$NON-NLS-1$
				statusCollection.add(stopTriggersStatus);
			}
			if (traceBeforeTriggers && timeBeforeTriggers < 1) {
				timeBeforeStatus.setError(AnalyzerPluginMessages.getString("AdvancedTraceRules.Missing_time_before")); //$NON-NLS-1$
				statusCollection.add(timeBeforeStatus);
			} else {
				timeBeforeStatus.setOK();
				statusCollection.remove(timeBeforeStatus);
			}		
			if (traceAfterTriggers && !useStopButton && timeAfterTriggers < 1) {
				timeAfterStatus.setError(AnalyzerPluginMessages.getString("AdvancedTraceRules.Missing_time_after")); //$NON-NLS-1$
				statusCollection.add(timeAfterStatus);
			} else {
				timeAfterStatus.setOK();
				statusCollection.remove(timeAfterStatus);
			}
		}
		updateStatus(statusCollection);
	}
}
