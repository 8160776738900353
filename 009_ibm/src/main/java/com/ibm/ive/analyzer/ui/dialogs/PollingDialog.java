package com.ibm.ive.analyzer.ui.dialogs;

import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.actions.ConnectAction;
import com.ibm.ive.analyzer.ui.actions.DisconnectAction;
import com.ibm.ive.analyzer.ui.model.TargetInterfaceStatusListener;
import com.ibm.ive.analyzer.ui.model.TargetInterface;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * An implementation of a dialog to control polling of information from a target VM.
 * Users can connect to and disconnect from a target, specify the information to be polled
 * and the interval between polls, start and stop polling, and manually perform a single poll.
 */
public class PollingDialog extends ValidatingDialog implements SelectionListener, TargetInterfaceStatusListener {

	private TargetInterface ti = null;		// TargetInterface to communicate with VM
	
	// Polling status information
	StatusInfo pollingStatus;				// Reports if tracing, downloading, connected, etc.
	
	// Member variables to support polling information check boxes
	private Button pollMemoryBox;
	private Button pollThreadInfoBox;
	private Button pollVmStatsBox;
	private int pollFilter;
	StatusInfo filterStatus;

	// Member variables to support polling interval widgets
	private int pollInterval;
	private Text intervalField;
	StatusInfo intervalStatus;

	// Polling control widgets
	private Button pollNowButton;
	private Button startPollingButton;
	private Button stopPollingButton;
	private Button connectButton;

	/**
	 * Construct a polling dialog box to control information polling from a target.
	 * @param shell the parent shell
	 * @param targetInterface a TargetInterface object to connect with the target
	 */
	public PollingDialog(Shell shell, TargetInterface targetInterface) {
		super(shell);
		setTitle(AnalyzerPluginMessages.getString("PollingDialog.title")); //$NON-NLS-1$
		
		// Set this dialog's icon
		Window.setDefaultImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.polling.gif")); //$NON-NLS-1$

		// Record the TargetInterface and activate the dialog
		ti = targetInterface;
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE);
		// Non-blocking open lets the workbench stay usable while the dialog is up; the dialog then
		// reacts to state changes through the listener instead of a modal loop.
		setBlockOnOpen(false);

		// Set member variables of this dialog
		pollFilter = ti.getPollFilter();
		// Filter and interval start from the TargetInterface's current values, so reopening the
		// dialog shows the settings that are already in effect.
		pollInterval = ti.getPollInterval();

		// Initialize error status reporters for use during validation
		filterStatus = new StatusInfo();
		intervalStatus = new StatusInfo();
		pollingStatus = new StatusInfo();

		// Subscribe to the TargetInterface's state-change notifications
		ti.addStateListener(this);
	}

	/**
	 * Override Window's close() method to remove this dialog from its
	 * TargetInterface's state-change notification list
	 */
	public boolean close() {
		// Unsubscribe before the widgets are disposed; a later status event would otherwise queue
		// validatePollingStatus against disposed buttons.
		ti.removeStateListener(this);
		return super.close();
	}
	
	/**
	 * Configure this dialog's shell for viewing presentation
	 * @param shell The dialog's Shell object
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.polling_dialog_context"); //$NON-NLS-1$
	}

	/**
	 * Convenience method to create buttons, assign their text, and set their size
	 * @param parent The parent composite for the buttons
	 * @param text The text label for the new button
	 * @return A newly created button
	 */
	protected Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addSelectionListener(this);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
	 	button.setLayoutData(data);
		AbstractDialog.setButtonDimensionHint(button);
		return button;
	}

	/**
	 * Create the single "Close" button of this dialog's button bar.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// OK_ID is reused for the Close label, so closing runs okPressed and the validation status
		// can gate it like any OK button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}
	
	/**
	 * Create the dialog's composite area, which includes the polling interval
	 * entry, the polling information check boxes and the polling control buttons
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		// Create the Polling Interval entry widgets
		Composite intervalGroup = new Composite(composite, SWT.NONE);
		intervalGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		intervalGroup.setLayout(new GridLayout(3, false));
		Label intervalLabel = new Label(intervalGroup, SWT.NONE);
		intervalLabel.setText(AnalyzerPluginMessages.getString("PollingDialog.Polling_Interval")); //$NON-NLS-1$
		GridData data = new GridData();
		data.horizontalIndent = 10;
		intervalLabel.setLayoutData(data);
		// The field starts from pollInterval, which validateInterval later overwrites only when
		// the text parses as a whole number of at least 1.
		intervalField = new Text(intervalGroup, SWT.BORDER);
		intervalField.setText(String.valueOf(pollInterval));
		data = new GridData();
		data.widthHint = 30;
		intervalField.setLayoutData(data);
		// Validation runs on every key release, so the interval is checked and pushed to the
		// TargetInterface while the user types.
		intervalField.addListener(SWT.KeyUp, this);
		
		// Create check boxes for specifying which target information to poll
		pollVmStatsBox = new Button(composite, SWT.CHECK);
		pollVmStatsBox.setText(AnalyzerPluginMessages.getString("PollingDialog.GC_Stats")); //$NON-NLS-1$
		// Bit 4 selects VM (GC) statistics, 1 memory and 2 thread information; a filter of 5 ticks
		// the GC and memory boxes only.
		pollVmStatsBox.setSelection((pollFilter & 4) == 4);
		pollVmStatsBox.addSelectionListener(this);
		data = new GridData();
		data.horizontalIndent = 15;
		pollVmStatsBox.setLayoutData(data);
		
		pollMemoryBox = new Button(composite, SWT.CHECK);
		pollMemoryBox.setText(AnalyzerPluginMessages.getString("PollingDialog.Memory")); //$NON-NLS-1$
		pollMemoryBox.setSelection((pollFilter & 1) == 1);
		pollMemoryBox.addSelectionListener(this);
		data = new GridData();
		data.horizontalIndent = 15;
		pollMemoryBox.setLayoutData(data);
		
		pollThreadInfoBox = new Button(composite, SWT.CHECK);
		pollThreadInfoBox.setText(AnalyzerPluginMessages.getString("PollingDialog.Thread_Information")); //$NON-NLS-1$
		pollThreadInfoBox.setSelection((pollFilter & 2) == 2);
		pollThreadInfoBox.addSelectionListener(this);
		data = new GridData();
		data.horizontalIndent = 15;
		pollThreadInfoBox.setLayoutData(data);

		// Create Polling Control buttons
		createVerticalSpacer(composite);
		Composite pollingControlGroup = new Composite(composite, SWT.NONE);
		pollingControlGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Four equal-width columns hold the Start, Stop, Poll Once and Connect buttons in one row.
		pollingControlGroup.setLayout(new GridLayout(4, true));
		startPollingButton = createButton(pollingControlGroup, AnalyzerPluginMessages.getString("PollingDialog.Start.buttonLabel")); //$NON-NLS-1$
		stopPollingButton = createButton(pollingControlGroup, AnalyzerPluginMessages.getString("PollingDialog.Stop.buttonLabel")); //$NON-NLS-1$
		pollNowButton = createButton(pollingControlGroup, AnalyzerPluginMessages.getString("PollingDialog.Poll_Once.buttonLabel")); //$NON-NLS-1$
		connectButton = createButton(pollingControlGroup, AnalyzerPluginMessages.getString("PollingDialog.Connect.buttonLabel")); //$NON-NLS-1$
		
		// Make an initial validation pass to update error status
		validateFilter();
		validateInterval();
		validatePollingStatus();
		return composite;
	}


	/**
	 * Enable or disable the polling controls according to the validity of the input
	 * and the current polling and connection state of the TargetInterface.
	 */
	protected void enableUpdateButtons(boolean isValidInput) {
		
		boolean isPolling = ti.isPolling();
		boolean isPollingEnabled = ti.isPollingEnabled();
		
		// Update the Polling Control buttons
		startPollingButton.setEnabled(isValidInput && isPollingEnabled && isPolling != true);	
		pollNowButton.setEnabled(isValidInput && isPollingEnabled);
		stopPollingButton.setEnabled(isPolling);

		// Update connect/disconnect button
		connectButton.setText(ti.isConnectedToTarget() ? 
				AnalyzerPluginMessages.getString("PollingDialog.Disconnect.buttonLabel") //$NON-NLS-1$
				: AnalyzerPluginMessages.getString("PollingDialog.Connect.buttonLabel")  //$NON-NLS-1$
				);		

	}

	/**
	 * Process a key event in the interval field: validate the entry and keep the
	 * TargetInterface's polling interval updated.
	 * @param e The event to be handled
	 */
	public void handleEvent(Event e) {
		if (e.widget == intervalField) {
			validateInterval();
			// The value last accepted by validateInterval is sent, so an invalid entry resends the
			// previous good interval rather than the bad text.
			ti.setPollInterval(pollInterval);
		}
	}
	
	/**
	 * Update our polling status information for use in UI update.
	 */
	public void targetInterfaceStatusEvent(TargetInterface ti, int event) {
		// State events may come from a non-UI thread; asyncExec moves the widget update onto the
		// display thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				validatePollingStatus();
			}
		});
	}


	/**
	 * Validate that at least one kind of polling information is selected.
	 */
	private void validateFilter() {
		// Any set bit counts; a filter of 0 means nothing would be polled and is reported as an
		// error.
		if (pollFilter > 0) {
			filterStatus.setOK();
			statusCollection.remove(filterStatus);
		}
		else {
			filterStatus.setError(AnalyzerPluginMessages.getString("PollingDialog.PollFilterNotSet")); //$NON-NLS-1$
			statusCollection.add(filterStatus);
		}
		updateStatus(statusCollection);
	}


	/**
	 * Performs validation of polling interval entry.
	 */
	private void validateInterval() {
		// Accepts only integers from 1 to Integer.MAX_VALUE, so 0, negatives, empty text and
		// values that overflow int are rejected before parseInt runs.
		if (Validator.isValidInteger(intervalField.getText(), 1, Integer.MAX_VALUE)) {
			pollInterval = Integer.parseInt(intervalField.getText());
			intervalStatus.setOK();
			statusCollection.remove(intervalStatus);
		} else {
			intervalStatus.setError(AnalyzerPluginMessages.getString("PollingDialog.IntervalInvalid")); //$NON-NLS-1$
			statusCollection.add(intervalStatus);
		}
		updateStatus(statusCollection);
	}

	
	/**
	 * This method takes a snapshot of the different possible states of connection 
	 * and whether polling is allowed, and sets an appropriate status message in 
	 * response. The status display is updated even if the state is OK.
	 */
	public void validatePollingStatus() {
		
		// Checks run in priority order: disconnected first, then tracing, then downloading. A poll
		// that is running during tracing or downloading is shown as suspended.
		if (!ti.isConnectedToTarget()) {
			pollingStatus.setError(AnalyzerPluginMessages.getString("PollingDialog.NotConnected")); //$NON-NLS-1$
		} else if (ti.isTracing()) {
			if (ti.isPolling()) {
				pollingStatus.setError(AnalyzerPluginMessages.getString("PollingDialog.Suspended")); //$NON-NLS-1$
			} else {
				pollingStatus.setError(AnalyzerPluginMessages.getString("PollingDialog.Tracing")); //$NON-NLS-1$
			}
		} else if (ti.isDownloading()) {
			if (ti.isPolling()) {
				pollingStatus.setError(AnalyzerPluginMessages.getString("PollingDialog.Suspended")); //$NON-NLS-1$
			} else {
				pollingStatus.setError(AnalyzerPluginMessages.getString("PollingDialog.Downloading")); //$NON-NLS-1$
			}
		} else {
			pollingStatus.setOK();
			statusCollection.remove(pollingStatus);
		}

		// The status object is a single instance, so adding it again for each error only refreshes
		// the message it carries.
		if (!pollingStatus.isOK()) {
			statusCollection.add(pollingStatus);
		}
		updateStatus(statusCollection);
	}

	/**
	 * Empty method stub required by SelectionListener interface
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	/**
	 * Process selection events from check boxes controlling polling elements and
	 * from target initiation and termination buttons.
	 */
	public void widgetSelected(SelectionEvent event) {
		Widget w = event.widget;
		
		if ((w == pollVmStatsBox) || (w == pollMemoryBox) || (w == pollThreadInfoBox)) {
			// All three bits are rebuilt from the current check boxes, whichever box fired, so the
			// filter always matches what is shown.
			pollFilter = setBit(pollFilter, 4, pollVmStatsBox.getSelection());
			pollFilter = setBit(pollFilter, 1, pollMemoryBox.getSelection());
			pollFilter = setBit(pollFilter, 2, pollThreadInfoBox.getSelection());
			ti.setPollFilter(pollFilter);
			validateFilter();

		} else if (w == pollNowButton) {
			ti.pollNow();

		} else if (w == startPollingButton) {
			
			// Push the filter and interval to the current TargetInterface state
			// and enable other widgets in response to validation
			ti.setPollFilter(pollFilter);
			ti.setPollInterval(pollInterval);
			ti.startPolling();
			// Start validity uses only the interval status; a filter error is not considered here.
			enableUpdateButtons(intervalStatus.isOK());
			
		} else if (w == stopPollingButton) {
			ti.stopPolling();
			// Update the polling status reporter
			validatePollingStatus();
			
		} else if (w == connectButton) {
			// The label and the chosen action both follow the live connection state rather than a
			// cached flag.
			if (ti.isConnectedToTarget()) {
				(new DisconnectAction()).run();
			}
			else {
				(new ConnectAction()).run();
			}
		}
	}

	/**
	 * Performs basic bit mask operation for turning on and off a selected bit
	 * in an integer.
	 * @param i The integer to be modified
	 * @param bit The bit in i to be set on or off
	 * @param set true if the bit is to be set, false if it is to be unset
	 * @return The modified integer
	 */
	private int setBit(int i, int bit, boolean set) {
		if (set) {
			i |= bit;
		} else {
			// Clears the bit by ANDing with MAX_VALUE minus bit; for bit 2 the mask is 0x7FFFFFFD.
			// This also clears the sign bit, which is fine for the small positive filters used
			// here.
			i &= (Integer.MAX_VALUE - bit);
		}
		return i;
	}
	
	/**
	 * Handle the Close button by delegating to ValidatingDialog
	 */
	protected void okPressed() {
		super.okPressed();
	}
	
}
