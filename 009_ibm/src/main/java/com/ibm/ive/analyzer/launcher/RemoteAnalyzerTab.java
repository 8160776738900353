/*
 * Builds the launch-dialog page for the remote analyzer: a TCP/UDP choice, a trace-from-start
 * check box, and host name, host port and target port fields. initializeFrom copies configuration
 * attributes into the widgets, and performApply copies widget state back, keeping ports as the raw
 * field text. setDefaults fills in the attributes. Every widget change calls
 * updateLaunchConfigurationDialog, which makes the dialog consult isValid, where an empty host
 * name or a port outside 0 to 65535 blocks the launch with an error message. The widgets exist
 * only between createControl and dispose, so the other methods need createControl to have run.
 */
package com.ibm.ive.analyzer.launcher;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Contains the GUI for the analyzing tab in the Run Configuration dialog.
 */
class RemoteAnalyzerTab extends AbstractLaunchConfigurationTab {
	private Button fTraceFromStart;
	private Text fHostNameField;
	private Text fHostPortField;
	private Text fTargetPortField;
	private Button fTcpRadioButton;
	private Button fUdpRadioButton;

	/**
	 * Inclusive bounds used by both port checks: 0 and 65535 are accepted, 65536 is not.
	 */
	private static final int MIN_PORT_NUMBER = 0;
	private static final int MAX_PORT_NUMBER = 65535;

	/**
	 * Lays out a two-column grid in which the transport group, the check box and the connection
	 * group each span both columns, and the connection group pairs a label with a text field in
	 * each row.
	 */
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		comp.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.BEGINNING;
		comp.setLayoutData(gridData);
		
		Group transportTypeGroup = new Group(comp, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		transportTypeGroup.setLayoutData(gridData);
   		transportTypeGroup.setLayout(new GridLayout());
		transportTypeGroup.setText(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.transportType")); //$NON-NLS-1$
		
		// Both radio buttons have the transport group as parent, so SWT keeps only one of them
		// selected; TCP starts selected until initializeFrom sets the stored choice.
		fTcpRadioButton = new Button(transportTypeGroup, SWT.RADIO);
		fTcpRadioButton.setText(AnalyzerLaunchConfigurations.TCP);
		fTcpRadioButton.setSelection(true);
		fTcpRadioButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fTcpRadioButton.addSelectionListener(createValidator());
 		
		fUdpRadioButton = new Button(transportTypeGroup, SWT.RADIO);
		fUdpRadioButton.setText(AnalyzerLaunchConfigurations.UDP);
		fUdpRadioButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fUdpRadioButton.addSelectionListener(createValidator());
 		
		fTraceFromStart = new Button(comp, SWT.CHECK);
		fTraceFromStart.setText(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.traceFromStart")); //$NON-NLS-1$
		GridData gd0 = new GridData(GridData.FILL_HORIZONTAL);
		gd0.horizontalSpan = 2;
		fTraceFromStart.setLayoutData(gd0);
		fTraceFromStart.addSelectionListener(createValidator());
 		
		Group connectionSettingsGroup = new Group(comp, SWT.NONE);
		connectionSettingsGroup.setText(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.connection_settings")); //$NON-NLS-1$
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		connectionSettingsGroup.setLayoutData(gridData);
   		connectionSettingsGroup.setLayout(gridLayout);

		Label hostNameLabel = new Label(connectionSettingsGroup, SWT.NONE);
		hostNameLabel.setText(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.host_name")); 
		gridData = new GridData();
		hostNameLabel.setLayoutData(gridData);
	
		fHostNameField = new Text(connectionSettingsGroup, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		fHostNameField.setLayoutData(gridData);
		fHostNameField.addModifyListener(createTextFieldValidator());
		
		Label hostPort = new Label(connectionSettingsGroup, SWT.NONE);
		hostPort.setText(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.host_port")); 
		gridData = new GridData();
		hostPort.setLayoutData(gridData);
	
		fHostPortField = new Text(connectionSettingsGroup, SWT.SINGLE | SWT.BORDER);	
		// 4821 and 4820 are shown only until initializeFrom replaces them with the configuration's
		// values.
		fHostPortField.setText(String.valueOf(4821));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		fHostPortField.setLayoutData(gridData);
		fHostPortField.addModifyListener(createTextFieldValidator());
		
		Label targetPort = new Label(connectionSettingsGroup, SWT.NONE);
		targetPort.setText(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.target_port")); 
		gridData = new GridData();
		targetPort.setLayoutData(gridData);
	
		fTargetPortField = new Text(connectionSettingsGroup, SWT.SINGLE | SWT.BORDER);	
		fTargetPortField.setText(String.valueOf(4820));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		fTargetPortField.setLayoutData(gridData);
		fTargetPortField.addModifyListener(createTextFieldValidator());
		
		// The composite becomes the tab's control, and the help binding below is attached to it.
		setControl(comp);
		WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.analyzer.remote_analyzer:launch_configuration_dialog_main_tab");
	}
	
	/*
	 * Creates a listener that updates the dialog so the entered fields are revalidated
	 */
	private ModifyListener createTextFieldValidator() {
		// Text fields report every keystroke through ModifyListener, so the dialog revalidates
		// while the user types.
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		};
	}
	
	/*
	 * Creates a listener that updates the dialog so the entered fields are revalidated
	 */
	private SelectionListener createValidator() {
		// Buttons report clicks through selection events, so radio and check changes also refresh
		// the dialog.
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		};
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		// The tab title comes from the plugin's message bundle.
		return AnalyzerPluginMessages.getString("RemoteAnalyzerTab.tabName");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		fTraceFromStart.setSelection(
			AnalyzerLaunchConfigurations.getTrace(configuration));
		fTcpRadioButton.setSelection(
			AnalyzerLaunchConfigurations.isTCP(configuration));
		// The UDP button gets the inverse of the TCP flag, so exactly one radio button is selected
		// even when the widgets still hold state from an earlier configuration.
		fUdpRadioButton.setSelection(
			!AnalyzerLaunchConfigurations.isTCP(configuration));
		fHostNameField.setText(
			AnalyzerLaunchConfigurations.getTargetName(configuration));
		fHostPortField.setText(
			String.valueOf(AnalyzerLaunchConfigurations.getHostPort(configuration)));
		fTargetPortField.setText(
			String.valueOf(AnalyzerLaunchConfigurations.getTargetPort(configuration)));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Transport is stored as the TCP or UDP constant, the same strings used as the radio
		// button labels.
		if (fTcpRadioButton.getSelection())
			configuration.setAttribute(AnalyzerLaunchConfigurations.TRANSPORT_ATTR, AnalyzerLaunchConfigurations.TCP);
		else
			configuration.setAttribute(AnalyzerLaunchConfigurations.TRANSPORT_ATTR, AnalyzerLaunchConfigurations.UDP);

		configuration.setAttribute(AnalyzerLaunchConfigurations.TRACE_ATTR, fTraceFromStart.getSelection());
		configuration.setAttribute(AnalyzerLaunchConfigurations.TARGET_NAME_ATTR, fHostNameField.getText());
		// Ports are saved as the field text without parsing, and checking them is left to isValid.
		configuration.setAttribute(AnalyzerLaunchConfigurations.HOST_PORT_ATTR, fHostPortField.getText());
		configuration.setAttribute(AnalyzerLaunchConfigurations.TARGET_PORT_ATTR, fTargetPortField.getText());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// Defaults are read back through the same getters as initializeFrom, so any fallback
		// values those getters apply to missing attributes become the configuration's attributes.
		configuration.setAttribute(AnalyzerLaunchConfigurations.TRACE_ATTR,
			AnalyzerLaunchConfigurations.getTrace(configuration));
		// The transport getter's boolean is turned back into the TCP or UDP string that
		// performApply also writes.
		configuration.setAttribute(AnalyzerLaunchConfigurations.TRANSPORT_ATTR,
			AnalyzerLaunchConfigurations.isTCP(configuration) ? AnalyzerLaunchConfigurations.TCP : AnalyzerLaunchConfigurations.UDP);
		configuration.setAttribute(AnalyzerLaunchConfigurations.TARGET_NAME_ATTR,
			AnalyzerLaunchConfigurations.getTargetName(configuration));
		configuration.setAttribute(AnalyzerLaunchConfigurations.HOST_PORT_ATTR,
			String.valueOf(AnalyzerLaunchConfigurations.getHostPort(configuration)));
		configuration.setAttribute(AnalyzerLaunchConfigurations.TARGET_PORT_ATTR,
			String.valueOf(AnalyzerLaunchConfigurations.getTargetPort(configuration)));
	}
	
	 /* 
	  * Dispose of the SWT elements
	  */
	 public void dispose() {
	 	// Fields are cleared after the superclass has disposed, which drops the references to the
	 	// widgets; methods that read these fields must not run after this.
	 	super.dispose();
		fHostNameField = null;
		fHostPortField = null;
		fTargetPortField = null;
		fTcpRadioButton = null;
		fUdpRadioButton = null;
		fTraceFromStart = null;
	 }
	 
	 /* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		// Creates a new Image from the descriptor on each call.
		return AnalyzerPluginImages.DESC_ANALYZER_REMOTE_TAB.createImage();
	}
	
	/*
	 * Returns true if connection parameters configured correctly
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		// Earlier messages are cleared first, so only the first failing check below leaves an
		// error shown.
		setErrorMessage(null);
		setMessage(null);
        String hostName = fHostNameField.getText();
        // Only the empty string is rejected; a name made only of spaces passes this check.
        if (hostName.equals("")) { //$NON-NLS-1$
	       	setErrorMessage(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.empty_host_name")); //$NON-NLS-1$
	       	return false;
        }

		// Checks run in order and stop at the first failure, so a bad host port hides the
		// target-port message until it is corrected.
		if (!isHostPortNumberValid(launchConfig)) return false;
		if (!isTargetPortNumberValid(launchConfig)) return false;
		return true;        	
	}

	private boolean isHostPortNumberValid(ILaunchConfiguration launchConfig) {
		try {
			// parseInt throws NumberFormatException for empty text, non-digits, surrounding spaces
			// or values beyond int range, and each of these gives the same invalid-host-port
			// message as an out-of-range number; for example, 70000 parses but exceeds 65535 and
			// is rejected.
			int hostPort = Integer.parseInt(fHostPortField.getText());
			if (hostPort < MIN_PORT_NUMBER || hostPort > MAX_PORT_NUMBER) {
				setErrorMessage(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.invalid_host_port")); //$NON-NLS-1$
				return false;
			}
		}
		catch (NumberFormatException e) {
			setErrorMessage(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.invalid_host_port")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	private boolean isTargetPortNumberValid(ILaunchConfiguration launchConfig) {
		try {
			// Applies the same checks as the host port but reports the target-port message; for
			// example, -1 parses but falls below 0.
			int targetPort = Integer.parseInt(fTargetPortField.getText());
			if (targetPort < MIN_PORT_NUMBER || targetPort > MAX_PORT_NUMBER) {
				setErrorMessage(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.invalid_target_port")); //$NON-NLS-1$
				return false;
			}
		}
		catch (NumberFormatException e) {
			setErrorMessage(AnalyzerPluginMessages.getString("RemoteAnalyzerTab.invalid_target_port")); //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
