/*
 * Lets the user control polling of the target: start, stop, or poll once, plus the interval and
 * which kinds of data each poll requests. Every control writes straight to the TargetInterface as
 * it changes; there is no apply step, and OK just closes the dialog. createDialogArea must run
 * createTopPanel first, because the interval combo and the three buttons it creates are read right
 * after to show the current state. The start, stop and poll-once buttons use custom ids that
 * buttonPressed(int) handles, while the checkboxes carry a data string that buttonPressed(String)
 * maps to a setter.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.TargetInterface;
import com.ibm.ive.analyzer.util.AbstractDialog;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class PollingDialog extends AbstractDialog {
	private Button startPollingButton, stopPollingButton, pollNowButton;
	private Button pollVmStatsBox, pollMemoryBox, pollThreadInfoBox;
	private Label intervalLabel, pollingLabel;
	private Combo intervalBox;
	private TargetInterface settings;
	private Button okButton;
	private Button cancelButton;
	private boolean cancelled = false;
	/**
	 * The only intervals offered in the combo; the chosen value is passed as an int to
	 * setPollingInterval.
	 */
	public static final int[] INTERVALS = {1, 5, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100};

	public PollingDialog(Shell parentShell, TargetInterface settings) {
		super(parentShell, AnalyzerPluginMessages.getString("PollingDialog.title")); //$NON-NLS-1$
		this.settings = settings;
		setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.BORDER | SWT.TITLE);
		setBlockOnOpen(false);
	}
	// Button ids: 1030 start polling, 1031 stop polling, 1032 poll once
	protected void buttonPressed(int buttonID) {
		// Poll once leaves the button state alone, since it is only enabled while not polling.
		if (buttonID == 1032) {
			settings.pollNow();
		} else if (buttonID == 1030) {
			// While polling, start and poll once are disabled and stop is enabled;
			// createDialogArea derives the same state from isPolling.
			startPollingButton.setEnabled(false);
			stopPollingButton.setEnabled(true);
			pollNowButton.setEnabled(false);
			settings.startPolling();
		} else if (buttonID == 1031) {
			startPollingButton.setEnabled(true);
			stopPollingButton.setEnabled(false);
			pollNowButton.setEnabled(true);
			settings.stopPolling();
		} else {
			// Ids not handled here, such as OK, go to the base dialog, which closes it.
			super.buttonPressed(buttonID);
		}
	}
	/**
	 * Each checkbox's data string selects its setter, which receives that box's current selection;
	 * a string that matches none is ignored.
	 */
	protected void buttonPressed(String buttonData) {
		if (buttonData.equals("vmStats")) //$NON-NLS-1$
			settings.setRequestVmStats(pollVmStatsBox.getSelection());
		else
			if (buttonData.equals("memory")) //$NON-NLS-1$
				settings.setRequestMemoryInfo(pollMemoryBox.getSelection());
			else
				if (buttonData.equals("threadInfo")) //$NON-NLS-1$
					settings.setRequestThreadInfo(pollThreadInfoBox.getSelection());
	}
	final void intervalChanged() {
		// The item text is parsed back into an int; the items all come from INTERVALS, and the
		// combo is read-only, so the text is always numeric.
		settings.setPollingInterval(Integer.parseInt(intervalBox.getItem(intervalBox.getSelectionIndex())));
	}

	private Button createCheckBox(Composite client, String label, String data) {
		Button button = WidgetFactory.createButton(client, SWT.CHECK);
		button.setText(label);
		button.setData(data);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The data string set on the button, such as "memory", routes the event to the
				// matching setter.
				buttonPressed((String) event.widget.getData());
			}
		});
		return button;
	}

	/* 
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		//  Create the polling panel.
		createTopPanel(composite);

		//  Create the VM stats checkbox.
		pollVmStatsBox = createCheckBox(composite, AnalyzerPluginMessages.getString("PollingDialog.GC_Stats"), "vmStats"); //$NON-NLS-1$ //$NON-NLS-2$

		pollMemoryBox = createCheckBox(composite, AnalyzerPluginMessages.getString("PollingDialog.Memory"), "memory"); //$NON-NLS-1$ //$NON-NLS-2$

		pollThreadInfoBox = createCheckBox(composite, AnalyzerPluginMessages.getString("PollingDialog.Thread_Information"), "threadInfo"); //$NON-NLS-1$ //$NON-NLS-2$

		// If the stored interval is not one of INTERVALS, for example 15, indexOf returns -1 and
		// the combo shows no selection.
		intervalBox.select(intervalBox.indexOf(String.valueOf(settings.getPollingInterval())));

		// Enablement comes from isPolling, matching what buttonPressed sets for the start and stop
		// buttons.
		startPollingButton.setEnabled(!settings.isPolling());
		stopPollingButton.setEnabled(settings.isPolling());
		pollNowButton.setEnabled(!settings.isPolling());

		pollVmStatsBox.setSelection(settings.getRequestVmStats());
		pollMemoryBox.setSelection(settings.getRequestMemoryInfo());
		pollThreadInfoBox.setSelection(settings.getRequestThreadInfo());

		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	private void createIntervalBox(Composite parent) {
		intervalBox = new Combo(parent, SWT.SINGLE | SWT.READ_ONLY);
		intervalBox.setData("changePollingInterval"); //$NON-NLS-1$
		intervalBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				intervalChanged();
			}
		});
		for (int i = 0; i < INTERVALS.length; i++) {
			intervalBox.add(String.valueOf(INTERVALS[i]));
		}
	}

	private Label createLabel(Composite parent, String text) {
		Label label = WidgetFactory.createLabel(parent, SWT.NONE);
		label.setText(text);
		return label;
	}

	public Control createTopPanel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Five columns put the interval label, the combo and the three polling buttons in one row.
		gridLayout.numColumns = 5;
		composite.setLayout(gridLayout);

		// Create interval label
		intervalLabel = createLabel(composite, AnalyzerPluginMessages.getString("PollingDialog.Polling_Interval")); //$NON-NLS-1$

		// Create interval combo box
		createIntervalBox(composite);

		// Create the polling buttons.
		startPollingButton = createButton(composite, 1030, AnalyzerPluginMessages.getString("PollingDialog.Start_1.buttonLabel"), false); //$NON-NLS-1$
		// createButton hooks these buttons to buttonPressed(int), which is where ids 1030 to 1032
		// are handled.
		stopPollingButton = createButton(composite, 1031, AnalyzerPluginMessages.getString("PollingDialog.Stop_2.buttonLabel"), false); //$NON-NLS-1$
		pollNowButton = createButton(composite, 1032, AnalyzerPluginMessages.getString("PollingDialog.Poll_Once_3.buttonLabel"), false); //$NON-NLS-1$

		return composite;
	}
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.polling_dialog_context");//$NON-NLS-1$
	}
}
