/*
 * Builds the SWT panel for editing an IP connection: an active/passive radio pair with a target
 * address field, and host and target port fields. createContents must run first; it creates the
 * widgets and fills them from the TargetInterface settings and its analyzer's collector.
 * applyChanges later reads the widgets back, storing the connection type and address on the
 * settings and the two ports on the collector. setVisible acts only once the panel exists and has
 * not been disposed, and subclasses supply the transport type name.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import com.ibm.ive.analyzer.collector.AnalyzingCollector;
import com.ibm.ive.analyzer.ui.model.TargetInterface;
import org.eclipse.jdt.internal.ui.util.PixelConverter;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class IpSettingsUI implements ITransportTypeUI {
	private final TargetInterface connectionSettings;
	private Composite window;
	Text ipAddressText;
	private Text hostPortText;
	private Text targetPortText;
	private Button activeConnectionButton;
	private Button passiveConnectionButton;
	public IpSettingsUI(TargetInterface connectionSettings) {
		this.connectionSettings = connectionSettings;
	}
	
	public void applyChanges() {
		// Connection type 0 stands for active and 1 for passive, matching the check in
		// initializeWidgetStates.
		if (activeConnectionButton.getSelection()) { // user requests active connection.		
			connectionSettings.setConnectionType(0);
		} else {// user requests passive connection  
			connectionSettings.setConnectionType(1);
		}
		// The address is stored even when passive mode has disabled the field.
		connectionSettings.setTargetAddress(ipAddressText.getText());		
		AnalyzingCollector collector = connectionSettings.getAnalyzer().getCollector();
		// With no collector, the port fields are not saved.
		if (collector != null) {
			// Both ports share one try block, so a bad host port skips the target port too. A host
			// of "abc" leaves both ports unchanged, while a host of "8888" with a target of "x"
			// sets only the host port.
			try {
				collector.setHostPort(Integer.parseInt(hostPortText.getText()));
				collector.setTargetPort(Integer.parseInt(targetPortText.getText()));
			} catch (NumberFormatException numEx) {
				//invalid port numbers are ignored
			}
		}
	}

	/**
	 * Lets subclasses forward a transport type change to the settings.
	 */
	protected void switchControlTransportType(int transportType) {
		connectionSettings.switchControlTransportType(transportType);
	}

	public Control createContents(Composite parent) {
			
		// The outer composite is kept in window so that setVisible can show or hide the whole
		// panel.
		window = new Composite(parent, SWT.NULL);
		PixelConverter pixelConverter = new PixelConverter(window);
		GridLayout layout = new GridLayout();
		window.setLayout(layout);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		window.setLayoutData(data);
				
		//Composite to contain active/passive connection buttons and IP address text fields.	
		Composite ipAddressPane = new Composite(window, SWT.NULL);
		GridLayout layout2 = new GridLayout();
		// Two columns: each radio button spans both and fills its own row, while the address label
		// and text share the row between them. Creation order fixes this arrangement.
		layout2.numColumns = 2;
		ipAddressPane.setLayout(layout2);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		ipAddressPane.setLayoutData(data);
		
		activeConnectionButton = WidgetFactory.createButton(ipAddressPane, SWT.RADIO);
		activeConnectionButton.setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("IpSettingsUI.activeConnectButton.label")); //$NON-NLS-1$
		
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 2;
		activeConnectionButton.setLayoutData(data);

		final Label ipAddressLabel = WidgetFactory.createLabel(ipAddressPane, SWT.H_SCROLL);
		ipAddressLabel.setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("IpSettingsUI.ipAddress.label")); //$NON-NLS-1$
		data = new GridData();
		// Indented two characters so the address label sits under the active radio button it
		// belongs to.
		data.horizontalIndent = pixelConverter.convertWidthInCharsToPixels(2);
		ipAddressLabel.setLayoutData(data);
			
		ipAddressText = WidgetFactory.createText(ipAddressPane, SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		ipAddressText.setLayoutData(data);

		passiveConnectionButton = WidgetFactory.createButton(ipAddressPane, SWT.RADIO);
		passiveConnectionButton.setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("IpSettingsUI.passiveConnectionButton.label")); //$NON-NLS-1$
		// Radio buttons sharing a parent are mutually exclusive in SWT. These two listeners
		// disable the address label and field when passive is chosen and enable them when active
		// is chosen.
		passiveConnectionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ipAddressLabel.setEnabled(false);
				ipAddressText.setEnabled(false);
			}
		});
		
		activeConnectionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ipAddressLabel.setEnabled(true);
				ipAddressText.setEnabled(true);
			}
		});
		
		data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.FILL;
		passiveConnectionButton.setLayoutData(data);
		
		Label separator = new Label(window, SWT.NONE);
		data = new GridData();
		// An empty label about half a character width tall that spaces the radio rows from the
		// port fields.
		data.heightHint = pixelConverter.convertWidthInCharsToPixels(1) / 2;
		separator.setLayoutData(data);
		
		Composite portPane = new Composite(window, SWT.NULL);
		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 2;
		portPane.setLayout(layout3);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		portPane.setLayoutData(data);

		Label hostPortLabel = WidgetFactory.createLabel(portPane, SWT.H_SCROLL);
		hostPortLabel.setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("IpSettingsUI.hostPort.label")); //$NON-NLS-1$
		hostPortLabel.setLayoutData(new GridData());	
	
		hostPortText = WidgetFactory.createText(portPane, SWT.BORDER);
		data = new GridData();
		// Six characters wide, enough for a five-digit port number.
		data.widthHint = pixelConverter.convertWidthInCharsToPixels(6);
		hostPortText.setLayoutData(data);

		Label targetPortLabel = WidgetFactory.createLabel(portPane, SWT.H_SCROLL);
		targetPortLabel.setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("IpSettingsUI.targetPort.label")); //$NON-NLS-1$
		targetPortLabel.setLayoutData(new GridData());	

		targetPortText = WidgetFactory.createText(portPane, SWT.BORDER);
		data = new GridData();
		data.widthHint = pixelConverter.convertWidthInCharsToPixels(6);
		targetPortText.setLayoutData(data);

		// Runs last because it needs every widget above to exist.
		initializeWidgetStates();
		return window;
	}
	
	private void initializeWidgetStates() {
		// setSelection fires no selection event, so the passive case disables the address field
		// here rather than through the listener.
		if (connectionSettings.getConnectionType() == 0) {
			activeConnectionButton.setSelection(true);	
		} else { //passive connection
			passiveConnectionButton.setSelection(true);
			ipAddressText.setEnabled(false);
		}
				
		// A null address leaves the field empty.
		if (connectionSettings.getTargetAddress() != null) {
			ipAddressText.setText(connectionSettings.getTargetAddress());
		}
		// Without a collector, both port fields stay empty.
		if (connectionSettings.getAnalyzer().getCollector() != null) {
			AnalyzingCollector collector = connectionSettings.getAnalyzer().getCollector();
			hostPortText.setText(Integer.toString(collector.getHostPort()));
			targetPortText.setText(Integer.toString(collector.getTargetPort()));
		}
	}
	
	public void setVisible(boolean visible) {
		// Returns quietly if createContents has not run or the panel has been disposed, so callers
		// may invoke it in any order.
		if (window == null || window.isDisposed()) {
			return;
		
		} else {
			window.setVisible(visible);
		}		
	}

	/**
	 * Each subclass names its own transport type.
	 */
	public abstract String getTransportTypeString();
}
