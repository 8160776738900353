/*
 * Lets the user choose a passive connection, an active one, or a reconnect, and edit transport,
 * ports, target name and timeout. profileUnderConstruction is loaded from the dialog settings, and
 * each field that passes validation writes into it. lastConnectedProfile holds the previous
 * connection for reconnecting. okPressed picks one of the two as currentProfile, which
 * getConnectionProfile returns. Each field has a StatusInfo that its validator adds to
 * statusCollection on error and removes on success; updateStatus turns that collection into the
 * dialog's status. Key-up and restore events go through handleEvent, and radio-button clicks go
 * through widgetSelected.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.ConnectionProfile;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

public class ConnectionDialog extends ValidatingDialog implements SelectionListener {

	/**
	 * currentProfile stays null until OK is pressed.
	 */
	private ConnectionProfile currentProfile, profileUnderConstruction, lastConnectedProfile;
	private Button activeConnectionButton;		// the "active connection" radio button
	private Button passiveConnectionButton;		// the "passive connection" radio button
	private Button reconnectButton;
	private Group transportGroup;
	private Button tcpButton;
	private Button udpButton;
	private Label localPortLabel;
	private Text localPortText;
	private StatusInfo localPortStatus;
	private Label targetNameLabel;
	private Text targetNameText;
	private StatusInfo targetNameStatus;
	private Label targetPortLabel;
	private Text targetPortText;
	private StatusInfo targetPortStatus;
	private Label timeoutLabel;
	private Text timeoutText;
	private StatusInfo timeoutStatus;
	private Button restoreButton;
	/**
	 * The radio button that last fired, used to skip a repeat click on the same button.
	 */
	private Widget currentSelectedConnectionType;

	/**
	 * Dialog-settings key recording whether reconnect was the mode chosen last time.
	 */
	private static final String RECONNECT_SETTING = "reconnect"; //$NON-NLS-1$

	public ConnectionDialog(Shell parentShell) {
		super(parentShell);

		/* Create a user-settings based profile for the user to edit */
		profileUnderConstruction = new ConnectionProfile();
		profileUnderConstruction.restoreFrom(getDialogSettings());

		/* Create the profile of the last connection, used for reconnecting */
		lastConnectedProfile = new ConnectionProfile();
		lastConnectedProfile.restoreSettings();
				
		// These exist before any widget, so the validators can always add or remove them from
		// statusCollection.
		targetNameStatus = new StatusInfo();
		targetPortStatus = new StatusInfo();
		localPortStatus = new StatusInfo();
		timeoutStatus = new StatusInfo();
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(AnalyzerPluginMessages.getString("ConnectionDialog.title"));	 //$NON-NLS-1$
		shell.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.connect.gif"));	 //$NON-NLS-1$
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.connection_dialog_context");
	}

	private void connectActiveSelected() {
		// Refills every field from the editable profile, replacing any values shown from
		// lastConnectedProfile in reconnect mode.
		setFieldsFrom(profileUnderConstruction);
		enableLocalPortFields(true);
		enableTargetNameFields(true);
		enableTargetPortFields(true);
		enableTimeoutFields(true);
		enableButtons(true);
		validateLocalPort();
		validateTargetName();
		validateTargetPort();
		validateTimeout();
		super.updateStatus(statusCollection);
	}
	
	private void connectPassiveSelected() {
		setFieldsFrom(profileUnderConstruction);
		enableLocalPortFields(true);
		// Disabling these removes their statuses, so in passive mode only the local port can show
		// an error.
		enableTargetNameFields(false);
		enableTargetPortFields(false);
		enableTimeoutFields(false);
		enableButtons(true);
		validateLocalPort();

		super.updateStatus(statusCollection);
	}

	public Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		
		
		// The three mode radios share one parent, so SWT keeps exactly one of them selected.
		passiveConnectionButton = new Button(composite, SWT.RADIO);
		passiveConnectionButton.setText(AnalyzerPluginMessages.getString("ConnectionDialog.passiveConnectionButton.label")); //$NON-NLS-1$
		passiveConnectionButton.addSelectionListener(this);
		passiveConnectionButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		activeConnectionButton = new Button(composite, SWT.RADIO);
		activeConnectionButton.setText(AnalyzerPluginMessages.getString("ConnectionDialog.activeConnectButton.label")); //$NON-NLS-1$
		activeConnectionButton.addSelectionListener(this);
		activeConnectionButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		reconnectButton = new Button(composite, SWT.RADIO);
		reconnectButton.setText(AnalyzerPluginMessages.getString("ConnectionDialog.reconnectButton.label")); //$NON-NLS-1$
		reconnectButton.addSelectionListener(this);
		reconnectButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two-column group: each label is followed by its text field, and the transport group and
		// restore button span both columns.
		Composite connectionDataPanel = new Group(composite, SWT.NULL);
		connectionDataPanel.setLayout(new GridLayout(2, false));
		transportGroup = new Group(connectionDataPanel, SWT.NULL);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		transportGroup.setLayoutData(data);
		transportGroup.setLayout(new GridLayout());
		transportGroup.setText(AnalyzerPluginMessages.getString("ConnectionDialog.transportType")); //$NON-NLS-1$
		tcpButton = new Button(transportGroup, SWT.RADIO);
		tcpButton.setText(AnalyzerPluginMessages.getString("ConnectionDialog.tcp.label")); //$NON-NLS-1$
		tcpButton.addSelectionListener(this);
		udpButton = new Button(transportGroup, SWT.RADIO);
		udpButton.setText(AnalyzerPluginMessages.getString("ConnectionDialog.udp.label")); //$NON-NLS-1$
		udpButton.addSelectionListener(this);
		createVerticalSpacer(connectionDataPanel);
		localPortLabel = new Label(connectionDataPanel, SWT.HORIZONTAL);
		localPortLabel.setText(AnalyzerPluginMessages.getString("ConnectionDialog.localPort.label")); //$NON-NLS-1$
		localPortText = new Text(connectionDataPanel, SWT.BORDER);
		// Key-up events route through handleEvent, so the field is validated on every keystroke.
		localPortText.addListener(SWT.KeyUp, this);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 100;
		localPortText.setLayoutData(gd);
		targetNameLabel = new Label(connectionDataPanel, SWT.HORIZONTAL);
		targetNameLabel.setText(AnalyzerPluginMessages.getString("ConnectionDialog.targetName.label")); //$NON-NLS-1$
		targetNameText = new Text(connectionDataPanel, SWT.BORDER);
		targetNameText.addListener(SWT.KeyUp, this);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 100;
		targetNameText.setLayoutData(gd);
		targetPortLabel = new Label(connectionDataPanel, SWT.HORIZONTAL);
		targetPortLabel.setText(AnalyzerPluginMessages.getString("ConnectionDialog.targetPort.label")); //$NON-NLS-1$
		targetPortText = new Text(connectionDataPanel, SWT.BORDER);
		targetPortText.addListener(SWT.KeyUp, this);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 100;
		targetPortText.setLayoutData(gd);
		timeoutLabel = new Label(connectionDataPanel, SWT.HORIZONTAL);
		timeoutLabel.setText(AnalyzerPluginMessages.getString("ConnectionDialog.timeout.label")); //$NON-NLS-1$
		timeoutText = new Text(connectionDataPanel, SWT.BORDER);
		timeoutText.addListener(SWT.KeyUp, this);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 100;
		timeoutText.setLayoutData(gd);
		
		createVerticalSpacer(connectionDataPanel);
		
		restoreButton = new Button(connectionDataPanel, SWT.PUSH);
		restoreButton.setText(AnalyzerPluginMessages.getString("Restore.label")); //$NON-NLS-1$
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalSpan = 2;
		restoreButton.setLayoutData(gd);
		AbstractDialog.setButtonDimensionHint(restoreButton);
		// Restore is wired as a plain listener, so it goes through handleEvent rather than
		// widgetSelected.
		restoreButton.addListener(SWT.Selection, this);
		// Must come last: it fills, enables and validates widgets that all have to exist by now.
		selectLastConnectionType();
		return composite;
	}
	
	/**
	 * Turned off in reconnect mode, so the transport of the last connection cannot be changed
	 * there.
	 */
	void enableButtons(boolean state) {
		transportGroup.setEnabled(state);
		tcpButton.setEnabled(state);
		udpButton.setEnabled(state);
		restoreButton.setEnabled(state);
	}

	void enableLocalPortFields(boolean state) {
		localPortLabel.setEnabled(state);
		localPortText.setEnabled(state);
		// An enabled field is checked again; a disabled field has its error dropped so it cannot
		// block the dialog.
		if(state)
			validateLocalPort();
		else
			statusCollection.remove(localPortStatus);
		updateStatus(statusCollection);
	}

	void enableTargetNameFields(boolean state) {
		targetNameLabel.setEnabled(state);
		targetNameText.setEnabled(state);
		if(state)
			validateTargetName();
		else
			statusCollection.remove(targetNameStatus);
		updateStatus(statusCollection);
	}

	void enableTargetPortFields(boolean state) {
		targetPortLabel.setEnabled(state);
		targetPortText.setEnabled(state);
		if(state)
			validateTargetPort();
		else
			statusCollection.remove(targetPortStatus);
		updateStatus(statusCollection);
	}

	void enableTimeoutFields(boolean state) {
		timeoutLabel.setEnabled(state);
		timeoutText.setEnabled(state);
		if(state)
			validateTimeout();
		else
			statusCollection.remove(timeoutStatus);
		updateStatus(statusCollection);
	}

	public ConnectionProfile getConnectionProfile() {
		return currentProfile;
	}

	public void handleEvent(Event e) {
		Widget w = e.widget;
		if (w == targetNameText)
			validateTargetName();
		else if (w == targetPortText)
			validateTargetPort();
		else if (w == localPortText)
			validateLocalPort();
		else if (w == timeoutText)
			validateTimeout();
		else if (w == restoreButton)
			restoreDefaults();
		// Runs for every event, including ones from widgets not listed above.
		updateStatus(statusCollection);
	}

	protected void okPressed() {
		boolean reconnect = reconnectButton.getSelection();
		IDialogSettings dialogSettings = getDialogSettings();
		// Saved first, so the next dialog opens in reconnect mode exactly when this OK was a
		// reconnect.
		dialogSettings.put(RECONNECT_SETTING, reconnect);
		
		if (reconnect) {
			currentProfile = lastConnectedProfile;
			currentProfile.isActiveConnection(true);
			// A last connection with no target port (-1) takes the port from the text field, which
			// reconnectSelected enabled for that case.
			if (currentProfile.getTargetPort() == -1)
				currentProfile.setTargetPort(Integer.parseInt(targetPortText.getText()));
		} else {
			currentProfile = profileUnderConstruction;
			boolean isActive = this.activeConnectionButton.getSelection();
			currentProfile.isActiveConnection(isActive);
			// The profile is stored before the target is cleared for passive mode. The settings
			// therefore keep the typed target name and port, while the returned profile has a null
			// name and port -1.
			currentProfile.storeIn(dialogSettings);
			if (!isActive) {
				currentProfile.setTargetName(null);
				currentProfile.setTargetPort(-1);
			}
		}
		super.okPressed();
	}

	private void reconnectSelected() {
		/* Display information about the last connection used, and let the user "reconnect." One special case,
			if the last connection has no target port, the user must enter one here. */
		setFieldsFrom(this.lastConnectedProfile);
		enableLocalPortFields(false);
		enableTargetNameFields(false);
		
		if (lastConnectedProfile.getTargetPort() == -1) {
			// Shows the port of a fresh default profile as a starting value the user can edit.
			targetPortText.setText(String.valueOf(new ConnectionProfile().getTargetPort()));
			enableTargetPortFields(true);
		}
		else
			enableTargetPortFields(false);
		enableTimeoutFields(true);
		enableButtons(false);
		validateTimeout();
		updateStatus(statusCollection);
	}
	
	private void restoreDefaults() {
		setFieldsFrom(new ConnectionProfile());
		// Reads the protocol back from the radios that setFieldsFrom just set: TCP gives 1,
		// anything else 0. The four validators then copy the restored text values into
		// profileUnderConstruction.
		profileUnderConstruction.setProtocolId(tcpButton.getSelection() ? 1 : 0);
		validateLocalPort();
		validateTargetName();
		validateTargetPort();
		validateTimeout();
		updateStatus(statusCollection);
	}

	private void selectLastConnectionType() {
		// The stored reconnect flag wins over the profile's active flag; an absent setting reads
		// as false, which falls back to the profile.
		boolean reconnect = getDialogSettings().getBoolean(RECONNECT_SETTING);
		if(reconnect) {
			this.reconnectButton.setSelection(true);
			this.reconnectSelected();
		} else if (profileUnderConstruction.isActiveConnection()) {
			activeConnectionButton.setSelection(true);
			connectActiveSelected();
		} else {
			passiveConnectionButton.setSelection(true);
			connectPassiveSelected();
		}
	}
	private void setFieldsFrom(ConnectionProfile profile) {
		// Protocol id 1 selects TCP and 0 selects UDP; any other id leaves both radios cleared.
		tcpButton.setSelection(profile.getProtocolId() == 1);
		udpButton.setSelection(profile.getProtocolId() == 0);
		localPortText.setText(String.valueOf(profile.getLocalPort()));
		targetPortText.setText(String.valueOf(profile.getTargetPort()));
		targetNameText.setText(String.valueOf(profile.getTargetName()));
		timeoutText.setText(String.valueOf(profile.getConnectTimeout()));
	}
	private void validateLocalPort() {
		// Only valid text reaches the profile; invalid text leaves the last good port there and
		// only raises the error.
		if (Validator.isValidPortNumber(localPortText.getText())) {
			profileUnderConstruction.setLocalPort(Integer.parseInt(localPortText.getText()));
			localPortStatus.setOK();
			statusCollection.remove(localPortStatus);
		} else { 
			localPortStatus.setError(
				AnalyzerPluginMessages.getString("ConnectionProfile.InvalidLocalPort")); //$NON-NLS-1$
			statusCollection.add(localPortStatus);
		}
	}
	
	private void validateTargetName() {
		String name = targetNameText.getText();
		if ((name.length() > 0) && !Character.isDigit(name.charAt(0)) || Validator.isValidIpAddress(name)) {
			profileUnderConstruction.setTargetName(name);
			targetNameStatus.setOK();	
			statusCollection.remove(targetNameStatus);
		} else { 
			targetNameStatus.setError(
				AnalyzerPluginMessages.getString("ConnectionProfile.InvalidTargetName")); //$NON-NLS-1$
			statusCollection.add(targetNameStatus);
		}
	}
	
	private void validateTargetPort() {
		if (Validator.isValidPortNumber(this.targetPortText.getText())) {
			profileUnderConstruction.setTargetPort(Integer.parseInt(targetPortText.getText()));
			targetPortStatus.setOK();
			statusCollection.remove(targetPortStatus);
		} else { 
			targetPortStatus.setError(
				AnalyzerPluginMessages.getString("ConnectionProfile.InvalidTargetPort")); //$NON-NLS-1$
			statusCollection.add(targetPortStatus);
		}
	}

	private void validateTimeout() {
		// Accepts any whole number from 0 to Integer.MAX_VALUE.
		if (Validator.isValidInteger(timeoutText.getText(), 0, Integer.MAX_VALUE)) {
			int timeout = Integer.parseInt(timeoutText.getText());
			profileUnderConstruction.setConnectTimeout(timeout);
			// The timeout is also copied into the last-connection profile, so a reconnect uses the
			// edited value.
			if (lastConnectedProfile != null)
				lastConnectedProfile.setConnectTimeout(timeout);
			timeoutStatus.setOK();
			statusCollection.remove(timeoutStatus);
		} else { 
			timeoutStatus.setError(
				AnalyzerPluginMessages.getString("ConnectionProfile.InvalidTimeout")); //$NON-NLS-1$
			statusCollection.add(timeoutStatus);
		}
	}
	
	public void widgetDefaultSelected(SelectionEvent event) {	
	}

	public void widgetSelected(SelectionEvent event) {
		Widget w = event.widget;
		// Radio buttons also fire when they are deselected; the getSelection checks below ignore
		// those events.
		if (w != currentSelectedConnectionType) { // checking here so we don't validate needlessly
			currentSelectedConnectionType = w;
			if (w == activeConnectionButton && activeConnectionButton.getSelection())
				connectActiveSelected();
			else if (w == passiveConnectionButton && passiveConnectionButton.getSelection())
				connectPassiveSelected();
			else if (w == reconnectButton && reconnectButton.getSelection())
				reconnectSelected();
			else if (w == tcpButton)
				profileUnderConstruction.setProtocolId(1);
			else if (w == udpButton)
				profileUnderConstruction.setProtocolId(0);
		}
	}
}
