/*
 * Builds the trace rules dialog, which has four parts: checkboxes for JNI and thread-switch
 * events, radio buttons that pick one of four trace control modes with their sub-panels, and radio
 * buttons that pick the trace transport. initialize should run before the dialog area is created,
 * so that createDialogArea can load the widgets from the TraceRulesElement through initChildren.
 * Buttons made by createButton all report to the single handleEvent listener. It writes each
 * choice into the settings model or the root element's target interface, then refreshes which
 * widgets are enabled. domainChanged takes model change events and either refreshes this dialog or
 * forwards the event to the matching sub-panel. close removes the domain listener.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.IAnalyzerElementProperties;
import com.ibm.ive.analyzer.ui.model.TraceRulesElement;
import com.ibm.ive.analyzer.ui.tracerules.model.ControlSettings;
import com.ibm.ive.analyzer.ui.tracerules.model.ITraceControlProperties;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.Element;
import com.ibm.jface.old.IDomainListener;
import com.ibm.jface.old.IElement;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class TraceRulesDialog extends Dialog implements Listener, IAnalyzerElementProperties, ITraceControlProperties, IDomainListener {
	
	/**
	 * Model element that the widgets read from and write to. It is null until initialize or
	 * inputChanged sets it; while null, handleEvent ignores events and createDialogArea skips
	 * loading the widgets.
	 */
	private TraceRulesElement settings;
			
	Label displayLabel;
	
	// view properties
	private Label realTimeLabel;
	private Label methodTracingLabel;

	private StartStopEventControlPanel startStopEventControlPanel;
	private LightweightControlPanel lightweightControlPanel;
	private AdvancedControlPanel advancedControlPanel;
	private WriteToFileControlPanel writeToFilePanel;
	private WriteToMemoryControlPanel writeToMemoryPanel;
	private Composite controlPanel;
	
	// Configurable control components
	private Button traceJniCheckBox;
	private Button traceThreadSwitchCheckBox;
	
	private Button manualControlButton;
	private Button startStopEventControlButton;
	private Button lightweightControlButton;
	private Button advancedControlButton;

	private Button codeCoverageButton;
	private Button methodCallButton;
	
	private Button writeToNetworkButton;
	private Button writeToFileButton;
	private Button writeToMemoryButton;
	
	/**
	 * Element whose domain this dialog listens to; inputChanged replaces it after removing the
	 * listener from the old domain.
	 */
	protected IElement input;
	
	public TraceRulesDialog(Shell parent) {
		super(parent);
	}
	
	/**
	 * Initialize the dialog with the initial <code>AnalyzerElement</code>.
	 */
	public void initialize(AnalyzerElement initialElement) {
		// Must be called before the dialog opens, because createDialogArea loads the widgets only
		// if settings is already non-null.
		settings = initialElement.getTraceControlSettings();
	}


	/**
	 * Builds a banner, the filter checkboxes, the mode radios with their panels, a second banner
	 * and the transport radios. initChildren runs last because it dereferences every panel and
	 * button built here.
	 */
	protected Control createDialogArea(Composite parent) {
        Composite result = (Composite) super.createDialogArea(parent);

		createLabel(result, AnalyzerPluginMessages.getString("TraceRulesDialog.Trace_Control_1"));		 //$NON-NLS-1$

		createFilteringControls(result);
		createTriggeringControls(result);

		createLabel(result, AnalyzerPluginMessages.getString("TraceRulesDialog.Trace_Data_Storage_2"));		 //$NON-NLS-1$
		createTraceTransportControls(result);

		// initialize the widgets' state from the settings
		if (settings != null)
			initChildren();

		return result;
	}
	
	/**
	 * Builds a two-column strip: a white CLabel holding the text fills the width, and the banner
	 * icon is aligned to the end. It always returns null, and the callers ignore the result.
	 */
	protected Label createLabel(Composite parent, String text) {
		Composite composite= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.marginHeight= 0;
		layout.marginWidth= 0;
		layout.verticalSpacing= 0;
		layout.horizontalSpacing= 0;
		layout.numColumns= 2;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// add title
		Display display= parent.getDisplay();
		Color background= display.getSystemColor(SWT.COLOR_WHITE);
		CLabel message= new CLabel(composite, SWT.LEFT);
		message.setBackground(background);
		message.setText(text);
		GridData gd= new GridData(GridData.FILL_BOTH);
		message.setLayoutData(gd);
			
		// add icon
		Label icon= new Label(composite, SWT.LEFT);
		icon.setBackground(background);
		// A new Image is created from the descriptor on every call.
		icon.setImage(AnalyzerPluginImages.PREF_BANNER.createImage());
		gd= new GridData();
		gd.horizontalAlignment= GridData.END;

		icon.setLayoutData(gd);
		return null;
	}
	
	protected Composite createFilteringControls(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		c.setLayout(layout);
		// The string passed as the action becomes the widget's data, which is the key handleEvent
		// compares against.
		traceJniCheckBox = createButton(c, AnalyzerPluginMessages.getString("TraceRulesDialog.Trace_JNI_Events_4"), "traceJniEvents", SWT.CHECK);	  		 // $NON-NLS-2$ //$NON-NLS-1$
		traceThreadSwitchCheckBox = createButton(c, AnalyzerPluginMessages.getString("TraceRulesDialog.Trace_Thread_Switch_Events_6"), "traceThreadSwitchEvents", SWT.CHECK); // $NON-NLS-2$ //$NON-NLS-1$
		return c;
	}

	/**
	 * Stores the action string as widget data and registers this dialog for Selection events, so
	 * handleEvent can tell the buttons apart by that string.
	 */
	protected Button createButton (Composite parent, String label, String action, int style) {
		Button button = WidgetFactory.createButton(parent, style);
		button.setText(label);
		button.setData(action);
		button.addListener(SWT.Selection, this);
		return button;
	}
	
	protected Composite createTraceTransportControls(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		c.setLayout(layout);
		// The memory and network radios share composite c, so SWT makes them mutually exclusive;
		// the memory panel sits under its own radio.
		writeToMemoryButton = createButton(c, AnalyzerPluginMessages.getString("TraceRulesDialog.Target_memory_8"), "writeToMemory", SWT.RADIO); //$NON-NLS-2$ //$NON-NLS-1$
		writeToMemoryPanel = new WriteToMemoryControlPanel(c);
		writeToNetworkButton = createButton(c,AnalyzerPluginMessages.getString("TraceRulesDialog.Network_connection_10"), "writeToNetwork", SWT.RADIO); //$NON-NLS-2$ //$NON-NLS-1$
		new Label(c, SWT.NONE); // fill out rest of dialog layout
		return c;
	}

	protected Composite createTriggeringControls(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		c.setLayout(layout);
		// The four mode radios share one composite, so SWT keeps only one of them selected at a
		// time.
		manualControlButton = createButton(c, AnalyzerPluginMessages.getString("TraceRulesDialog.Manual_12"), "manualControlButton", SWT.RADIO); // $NON-NLS-2$ //$NON-NLS-1$
		startStopEventControlButton = createButton(c,AnalyzerPluginMessages.getString("TraceRulesDialog.Start_and_Stop_User_Events_14"), "startStopEventControlButton", SWT.RADIO); // $NON-NLS-2$ //$NON-NLS-1$
		startStopEventControlPanel = new StartStopEventControlPanel(c);
		lightweightControlButton = createButton(c, AnalyzerPluginMessages.getString("TraceRulesDialog.Single_Event_16"), "lightweightControlButton", SWT.RADIO); // $NON-NLS-2$ //$NON-NLS-1$
		lightweightControlPanel = new LightweightControlPanel(c);
		advancedControlButton = createButton(c, AnalyzerPluginMessages.getString("TraceRulesDialog.Advanced_18"), "advancedControlButton", SWT.RADIO);		 // $NON-NLS-2$ //$NON-NLS-1$
		// Unlike the other panels, this one is constructed first and then given its parent through
		// createUI.
		advancedControlPanel = new AdvancedControlPanel();
		advancedControlPanel.createUI(c);
		
		new Label(c, SWT.NONE); // fill out rest of dialog layout
		return c;
	}



	/**
	 * Routes each event by its parent element's name. A name equal to settings' own name refreshes
	 * this dialog's widgets; the three fixed names go to their panels; any other name is ignored.
	 */
	public void domainChanged(DomainEvent event) {
		if (event.getParent() == null) return;
		
		if (event.getParent().getElementName().equals(settings.getElementName())) {
			updateEnabledWidgets();
			updateTraceTransportType();
		}
		else if (event.getParent().getElementName().equals("startStopEventsSettings")) startStopEventControlPanel.domainChanged(event); //$NON-NLS-1$
		else if (event.getParent().getElementName().equals("lightweightSettings")) lightweightControlPanel.domainChanged(event); //$NON-NLS-1$
		else if (event.getParent().getElementName().equals("AdvancedControlRules")) advancedControlPanel.domainChanged(event); //$NON-NLS-1$
	}
	/**
	 * Return the trace control settings stored in this dialog.
	 */
	public TraceRulesElement getSettings() {
		return settings;
	}

	public void handleEvent(Event event) {
		// The action string is read before the settings check, so each widget that reports here
		// needs non-null data.
		String actionCommand = event.widget.getData().toString();
		if (settings == null) return;
		// Changing a radio group fires Selection on both the newly selected and the deselected
		// button; the deselected one is dropped so only the new choice is applied.
		if (event.widget instanceof Button && (event.widget.getStyle() & SWT.RADIO) != 0 && !((Button)event.widget).getSelection()) return;
		if (actionCommand.equals("manualControlButton")) { //$NON-NLS-1$
			setControlMode(TraceRulesElement.MANUAL_CONTROL);
		} else if (actionCommand.equals("startStopEventControlButton")) { //$NON-NLS-1$
			setControlMode(TraceRulesElement.START_STOP_EVENTS_CONTROL);		
		} else if (actionCommand.equals("lightweightControlButton")) { //$NON-NLS-1$
			setControlMode(TraceRulesElement.LIGHTWEIGHT_CONTROL);		
		} else if (actionCommand.equals("advancedControlButton")) { //$NON-NLS-1$
			setControlMode(TraceRulesElement.ADVANCED_CONTROL);		
		} else if (actionCommand.equals("traceJniEvents")) { //$NON-NLS-1$
			// The JNI and thread-switch filters are stored on the root element's target interface,
			// not in the settings element.
			AnalyzerElement rootElement = (AnalyzerElement)settings.getDomain().getRootElement();
			rootElement.getTargetInterface().setTraceJniEvents(traceJniCheckBox.getSelection());
		} else if (actionCommand.equals("traceThreadSwitchEvents")) { //$NON-NLS-1$
			AnalyzerElement rootElement = (AnalyzerElement)settings.getDomain().getRootElement();
			rootElement.getTargetInterface().setTraceThreadSwitchEvents(traceThreadSwitchCheckBox.getSelection());
		// transport types: 1 network, 2 file, 3 memory
		} else if (actionCommand.equals("writeToNetwork")) { //$NON-NLS-1$
			// Only the current mode's ControlSettings is changed, so each control mode keeps its
			// own transport type; the memory panel's enablement is then refreshed.
			settings.getCurrentMode().setTraceTransportType(1);
			updateTransportTypeEnabledWidgets();
		} else if (actionCommand.equals("writeToFile")) { //$NON-NLS-1$
			settings.getCurrentMode().setTraceTransportType(2);
			updateTransportTypeEnabledWidgets();
		} else if (actionCommand.equals("writeToMemory")) { //$NON-NLS-1$
			settings.getCurrentMode().setTraceTransportType(3);
			updateTransportTypeEnabledWidgets();
		} 
	}

	/**
	 * Loads every widget from settings. A null start/stop panel means the widgets do not exist
	 * yet, for example when inputChanged runs before the dialog opens; createDialogArea calls this
	 * again later.
	 */
	public void initChildren() {
		if (settings == null) return;
		if (startStopEventControlPanel == null) return;
		
		startStopEventControlPanel.setInput(settings);
		lightweightControlPanel.setInput(settings);
		advancedControlPanel.setInput(settings);
		writeToMemoryPanel.setInput(settings);
		
		// set trace selection widgets
		AnalyzerElement rootElement = (AnalyzerElement)settings.getDomain().getRootElement();
		traceJniCheckBox.setSelection(rootElement.getTargetInterface().getTraceJniEvents());
		traceThreadSwitchCheckBox.setSelection(rootElement.getTargetInterface().getTraceThreadSwitchEvents());
		
		// A mode value other than the four listed constants leaves all mode radios unselected.
		switch (settings.getControlMode()) {
		case TraceRulesElement.MANUAL_CONTROL: manualControlButton.setSelection(true);break;
		case TraceRulesElement.START_STOP_EVENTS_CONTROL: startStopEventControlButton.setSelection(true);break;
		case TraceRulesElement.LIGHTWEIGHT_CONTROL: lightweightControlButton.setSelection(true); break;
		case TraceRulesElement.ADVANCED_CONTROL: advancedControlButton.setSelection(true); break;
		}
		
		updateEnabledWidgets();
		updateTraceTransportType();
	}

	/**
	 * settings is refreshed for any AnalyzerElement. The domain listener moves, and the widgets
	 * reload, only when the new input is an Element different from the current one; passing the
	 * same element twice therefore reloads nothing.
	 */
	public void inputChanged(IElement input) {
		if (input instanceof AnalyzerElement)
			settings = ((AnalyzerElement)input).getTraceControlSettings();

		if (input instanceof Element && this.input != input) {
			if (this.input instanceof IElement)
				this.input.getDomain().removeDomainListener(this);
			this.input = input;
			input.getDomain().addDomainListener(this);
			initChildren();
		}
	}
	
	public void dispose() {
		if (input != null)
			input.getDomain().removeDomainListener(this);
	}
	
	
	/**
	 * Removes the domain listener before the shell closes, so events stop reaching widgets that
	 * are being disposed.
	 */
	public boolean close() {
		dispose();
		return super.close();
	}
	
	/** 
	 * Set the control mode
	 */
	private void setControlMode(int mode) {
		// Stores the mode in settings, refreshes the transport radios because the current mode's
		// ControlSettings changes with the mode, then tells the target interface to switch. Any
		// exception is printed, and the steps after the failing one are skipped.
		try {
			settings.setElementProperty("tracingMode", new Integer(mode)); //$NON-NLS-1$
			updateTraceTransportType();
			AnalyzerElement rootElement = (AnalyzerElement)settings.getDomain().getRootElement();
			rootElement.getTargetInterface().switchTraceControlMode(mode);
		} catch (Exception e) {
			System.out.println("TraceRulesDialog.setControlMode(..) Exception"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Set enablement of widgets on the trace controls panel
	 */
	private void updateEnabledWidgets () {
		// Only the panel matching the mode is enabled; for example, LIGHTWEIGHT_CONTROL enables
		// the lightweight panel and disables the start/stop and advanced panels.
		int mode = settings.getControlMode();
		startStopEventControlPanel.setWidgetsEnabled(mode == TraceRulesElement.START_STOP_EVENTS_CONTROL);
		lightweightControlPanel.setWidgetsEnabled(mode == TraceRulesElement.LIGHTWEIGHT_CONTROL);
		advancedControlPanel.setWidgetsEnabled(mode == TraceRulesElement.ADVANCED_CONTROL);
		updateTransportTypeEnabledWidgets();
	}
	
    /**
     * Enables each transport radio only if the current mode allows it, then selects by type; type
     * 2 (file) leaves both radios unselected.
     */
    private void updateTraceTransportType() {
			ControlSettings currentMode = settings.getCurrentMode();
			writeToNetworkButton.setEnabled(currentMode.allowsWriteToNetwork());
			writeToMemoryButton.setEnabled(currentMode.allowsWriteToMemory());
      int type = currentMode.getTraceTransportType();			
			writeToNetworkButton.setSelection(type == 1);
			writeToMemoryButton.setSelection(type == 3);
    }
	
	/**
	 * The memory panel is editable only while the transport type is 3 (memory).
	 */
	private void updateTransportTypeEnabledWidgets() {
		int type = settings.getCurrentMode().getTraceTransportType();
		
		writeToMemoryPanel.setWidgetsEnabled(type == 3);
	}

	/**
	 * Sets the window title and icon, and attaches the help context id used by the workbench help
	 * system.
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.Trace_Rules_30")); //$NON-NLS-1$
		newShell.setImage(AnalyzerPluginImages.DESC_TRACE_RULES.createImage());
		WorkbenchHelp.setHelp(newShell, "com.ibm.ive.analyzer.trace_rules_dialog_context"); //$NON-NLS-1$
	}
}
