/*
 * Edits the trace settings in a dialog with three parts: event filter check boxes, a trigger mode
 * chosen by radio buttons, and where trace data is kept (a buffer in target memory or the network
 * connection). The constructor copies the stored preferences into fields, and createDialogArea
 * builds the widgets from those fields before initChildren selects the radio buttons. Every widget
 * reports to handleEvent, which updates the matching field and adds or removes a StatusInfo in the
 * inherited statusCollection before calling updateStatus. Only okPressed writes the fields back to
 * the preference store.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.tracing.Trigger;

import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The dialog is the listener for its own widgets. triggerMode uses 0 for advanced, 1 for manual, 2
 * for a single trigger event and 3 for start/stop user events.
 */
public class TraceRulesDialog extends ValidatingDialog {	
	// true implies dialog is used with Start button, otherwise with Set Trace Rules action
	private boolean startTrace;
	
	// widgets
	private Button traceClassLoadingCheckBox;
	private Button traceJniCheckBox;	
	private Button traceThreadSwitchCheckBox;
	
	/**
	 * Holds one of the mode numbers 0 to 3. It is loaded from preferences, changed only by
	 * setControlMode, and decides which argument panel is visible.
	 */
	private int triggerMode;
	private Button manualControlButton;
	private Composite manualControlPanel;
	
	private Button startStopEventControlButton;
	private Composite startStopEventControlPanel;
	/**
	 * Holds the last valid start event only. Invalid text in startEventField leaves the previous
	 * number here, and that number is what okPressed saves.
	 */
	private int startEvent;
	private Text startEventField;
	/**
	 * Each StatusInfo is in statusCollection only while it holds an error. It is removed again
	 * when its input becomes valid or its panel is hidden.
	 */
	private StatusInfo startEventStatus;
	private int stopEvent;
	private Text stopEventField;
	private StatusInfo stopEventStatus;
	
	private Button lightweightControlButton;
	private Composite lightweightControlPanel;
	private int triggerEvent;
	private Text triggerEventField;
	private StatusInfo triggerEventStatus;
	/**
	 * Slider position used as a percentage of the buffer that is filled before the trigger event;
	 * see updateSingleTriggerPositionInfo.
	 */
	private int triggerPosition;
	private Scale triggerPositionSlider;
	private Label triggerPositionValue;
	private Label triggerPositionInfo;
	
	private Button advancedControlButton;
	private Composite advancedControlPanel;
	private Button advancedSettingsButton;
	private Text advancedStartTriggerSettingsText;
	private Text advancedStopTriggerSettingsText;
	private StatusInfo advancedRulesStatus;
	
	/**
	 * True selects the target memory buffer and false the network. Modes 2 and 0 force this value
	 * in setControlMode.
	 */
	private boolean storeTraceOnTarget;
	private Button writeToNetworkButton;
	private Button writeToMemoryButton;
	private Composite writeToMemoryPanel;
	/**
	 * Buffer size taken from the text field. updateBufferCapacity divides it by 24 bytes per event
	 * to get bufferCapacity, the number of events the buffer holds.
	 */
	private int bufferSize;
	private int bufferCapacity;
	private Text bufferSizeText;
	private Label bufferCapacityLabel;
	private StatusInfo bufferSizeStatus;
	private boolean downloadAutomatically;
	private Button downloadAutomaticallyButton;
	
	/**
	 * Width in characters. It sets both the pixel width of the advanced summary text boxes and the
	 * point at which getTriggerSettingsString wraps trigger lines.
	 */
	private static final int MAX_ADVANCED_TRIGGERS_WIDTH = 40;

	/**
	 * Used by the Set Trace Rules action, so startTrace is false.
	 */
	public TraceRulesDialog(Shell parentShell) {
		this(parentShell, false);
	}
	
	/**
	 * @param parentShell
	 * startTrace - true implies dialog is used with the 'Start' button
	 */
	public TraceRulesDialog(Shell parentShell, boolean startTrace) {
		super(parentShell);	
		this.startTrace = startTrace;
		
		// The fields must be loaded before the widgets exist, because the create methods fill text
		// fields, the slider and the check box from them. updateBufferCapacity runs here so
		// bufferCapacity is valid for the first trigger position message.
		IPreferenceStore store = getPreferenceStore();
		triggerMode = store.getInt("com.ibm.ive.analyzer.traceTriggerMode"); //$NON-NLS-1$
		startEvent = store.getInt("com.ibm.ive.analyzer.traceStartTrigger"); //$NON-NLS-1$
		stopEvent = store.getInt("com.ibm.ive.analyzer.traceStopTrigger"); //$NON-NLS-1$
		triggerEvent = store.getInt("com.ibm.ive.analyzer.traceSingleTrigger"); //$NON-NLS-1$
		triggerPosition = store.getInt("com.ibm.ive.analyzer.traceSingleTriggerPosition"); //$NON-NLS-1$
		storeTraceOnTarget = store.getBoolean("com.ibm.ive.analyzer.traceStoreOnTarget"); //$NON-NLS-1$
		bufferSize = store.getInt("com.ibm.ive.analyzer.traceBufferSize"); //$NON-NLS-1$
		updateBufferCapacity();
		downloadAutomatically = store.getBoolean("com.ibm.ive.analyzer.traceDownloadAutomatically"); //$NON-NLS-1$
		
		// These start outside statusCollection. The update methods add them only when validation
		// fails.
		startEventStatus = new StatusInfo();
		stopEventStatus = new StatusInfo();
		triggerEventStatus = new StatusInfo();
		advancedRulesStatus = new StatusInfo();
		bufferSizeStatus = new StatusInfo();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		// The title and icon depend on startTrace. Window.setDefaultImage is static, so the chosen
		// image also becomes the default for windows opened afterwards.
		setTitle(startTrace ? AnalyzerPluginMessages.getString("StartTracingDialog.label") //$NON-NLS-1$
				: AnalyzerPluginMessages.getString("TraceRulesDialog.TraceRules")); //$NON-NLS-1$
		Window.setDefaultImage(startTrace ? AnalyzerPluginImages.get("com.ibm.ive.analyzer.start.gif") //$NON-NLS-1$
											: AnalyzerPluginImages.get("com.ibm.ive.analyzer.tracerules.gif")); //$NON-NLS-1$
		super.configureShell(shell);
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.traceRules_dialog_context"); //$NON-NLS-1$		
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// Builds the three sections top to bottom, each with a banner label and then its controls.
		Composite panel = (Composite)super.createDialogArea(parent);		
		
		// Filtering
		createBannerLabel(panel, AnalyzerPluginMessages.getString("TraceRulesDialog.TraceFilter")); //$NON-NLS-1$
		createFilteringControls(panel);		
		
		// Triggering
		createBannerLabel(panel, AnalyzerPluginMessages.getString("TraceRulesDialog.TraceControl")); //$NON-NLS-1$
		createTriggeringControls(panel);
		
		// Trace Transport
		createBannerLabel(panel, AnalyzerPluginMessages.getString("TraceRulesDialog.TraceDataStorage")); //$NON-NLS-1$
		createTraceTransportControls(panel);
		
		// initChildren must run last: it selects a radio button and calls updateEnabledWidgets,
		// which uses widgets from every section.
		initChildren();		
		return panel;
	}
		
	protected Composite createFilteringControls(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		// Three equal columns. The label spans all three, so the three check boxes share the next
		// row.
		GridLayout gl = new GridLayout(3, true);
		panel.setLayout(gl);
		
		// Label
		Label label = new Label(panel, SWT.NONE);
		label.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.Trace")); //$NON-NLS-1$
		GridData gd = new GridData();
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		
		// Buttons
		traceClassLoadingCheckBox = createButton(panel, AnalyzerPluginMessages.getString("TraceRulesDialog.TraceClassLoading"), SWT.CHECK); //$NON-NLS-1$
		traceJniCheckBox = createButton(panel, AnalyzerPluginMessages.getString("TraceRulesDialog.TraceJNI"), SWT.CHECK);	 //$NON-NLS-1$
		traceThreadSwitchCheckBox = createButton(panel, AnalyzerPluginMessages.getString("TraceRulesDialog.TraceThreadSwitches"), SWT.CHECK); //$NON-NLS-1$
		
		return panel;
	}
	
	/**
	 * The dialog registers itself for Selection events on each button made here, so every click
	 * reaches handleEvent.
	 */
	protected Button createButton(Composite parent, String text, int style) {
		Button button = new Button(parent, style);
		button.setText(text);
		button.addListener(SWT.Selection, this);
		return button;
	}	
	
	protected Composite createTraceTransportControls(Composite parent) {
		// panel
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout());
		
		// write to memory button
		String label = AnalyzerPluginMessages.getString("TraceRulesDialog.TargetMemory"); //$NON-NLS-1$
		writeToMemoryButton = createButton(panel, label, SWT.RADIO);
				
		// write to memory panel
		writeToMemoryPanel = new Composite(panel, SWT.NONE);
		GridLayout gl = new GridLayout(3, false);	
		writeToMemoryPanel.setLayout(gl);
		
		// buffer size panel
		Label sizeLabel = new Label(writeToMemoryPanel, SWT.NONE);
		sizeLabel.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.BufferSize")); //$NON-NLS-1$
		GridData gd = new GridData();
		gd.horizontalIndent = 15;
		sizeLabel.setLayoutData(gd);
		// KeyUp makes handleEvent revalidate the buffer size after each key is released.
		bufferSizeText = new Text(writeToMemoryPanel, SWT.BORDER);		
		bufferSizeText.addListener(SWT.KeyUp, this);
		gd = new GridData();
		gd.widthHint = 60;	
		gd.grabExcessHorizontalSpace = true;
		bufferSizeText.setLayoutData(gd);
		bufferSizeText.setText(Integer.toString(bufferSize));
		
		// buffer capacity label
		bufferCapacityLabel = new Label(writeToMemoryPanel, SWT.NONE);
		gd = new GridData();
		// The capacity label is sized for its message filled with a seven-digit placeholder, so
		// later counts of that length fit without another layout. The placeholder text stays until
		// updateTraceCapacity replaces it.
		GC gc = new GC(bufferCapacityLabel);
		gc.setFont(bufferCapacityLabel.getFont());
		FontMetrics fontMetrics = gc.getFontMetrics ();
		int bufferCapacityLength = AnalyzerPluginMessages.getString("TraceRulesDialog.BufferCapacity", "1234567").length(); //$NON-NLS-1$ //$NON-NLS-2$
		gd.widthHint = Dialog.convertWidthInCharsToPixels(fontMetrics, bufferCapacityLength);
		gc.dispose();
		bufferCapacityLabel.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.BufferCapacity", "1234567")); //$NON-NLS-1$ //$NON-NLS-2$
		bufferCapacityLabel.setLayoutData(gd);
			
		// download automatically button
		downloadAutomaticallyButton = new Button(writeToMemoryPanel, SWT.CHECK | SWT.LEFT);
		downloadAutomaticallyButton.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.DownloadAutomatically")); //$NON-NLS-1$
		downloadAutomaticallyButton.addListener(SWT.Selection, this);
		gd = new GridData();
		gd.horizontalIndent = 15;
		gd.horizontalSpan = 3;
		downloadAutomaticallyButton.setLayoutData(gd);
		// The check box only reflects the field here. Changes flow back through handleEvent.
		downloadAutomaticallyButton.setSelection(downloadAutomatically);
		
		// write to network button
		label = AnalyzerPluginMessages.getString("TraceRulesDialog.NetworkConnection"); //$NON-NLS-1$
		// Created after the memory panel, so in the single-column layout it appears below the
		// memory options.
		writeToNetworkButton = createButton(panel, label, SWT.RADIO);
		
		return panel;
	}
	
	protected Composite createTriggeringControls(Composite parent) {
		//Control layout panel
		Composite controlsComposite = new Composite(parent, SWT.NONE);
		controlsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl = new GridLayout();
		controlsComposite.setLayout(gl);
				
		//Radio buttons and arguments layout panels
		
		//Manual
		manualControlButton = createButton(controlsComposite, AnalyzerPluginMessages.getString("TraceRulesDialog.Manual"), SWT.RADIO); //$NON-NLS-1$
		
		//Start and Stop user events
		startStopEventControlButton = createButton(controlsComposite, AnalyzerPluginMessages.getString("TraceRulesDialog.StartStopUserEvents"), SWT.RADIO); //$NON-NLS-1$
		
		//Single trigger event
		lightweightControlButton = createButton(controlsComposite, AnalyzerPluginMessages.getString("TraceRulesDialog.SingleEvent"), SWT.RADIO); //$NON-NLS-1$
		
		//Advanced triggering options
		advancedControlButton = createButton(controlsComposite, AnalyzerPluginMessages.getString("TraceRulesDialog.Advanced"), SWT.RADIO); //$NON-NLS-1$
		
		//Layout panel for radio button-specific arguments
		Composite argumentsComposite = new Group(controlsComposite, SWT.NONE);
		argumentsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		FormLayout fl = new FormLayout();
		argumentsComposite.setLayout(fl);
		
		//Manual arguments
		createTriggerManualControls(argumentsComposite);
		
		//Start and Stop event arguments
		createTriggerStartStopControls(argumentsComposite);
		
		//SingleTrigger arguments
		createTriggerSingleTriggerControls(argumentsComposite);
				
		//Advanced arguments
		createTriggerAdvancedControls(argumentsComposite);
		
		return controlsComposite;
	}
	
	private void createTriggerAdvancedControls(Composite parent) {
		//Advanced arguments
		advancedControlPanel = new Composite(parent, SWT.NONE);
		
		// An empty FormData places the panel at the top left, on top of the other three argument
		// panels.
		FormData fd = new FormData();
			
		advancedControlPanel.setLayoutData(fd);
		GridLayout gl = new GridLayout(3, false);
		gl.horizontalSpacing = 10;
		advancedControlPanel.setLayout(gl);
		
		advancedStartTriggerSettingsText = new Text(advancedControlPanel, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		advancedStartTriggerSettingsText.setText(getAdvancedStartTriggerSettingsString());
		GC gc = new GC(advancedStartTriggerSettingsText);
		gc.setFont(advancedStartTriggerSettingsText.getFont());
		// The boxes are six text lines high and MAX_ADVANCED_TRIGGERS_WIDTH average characters
		// wide, matching the width getTriggerSettingsString wraps to.
		int heightInPixels = 6 * gc.getFontMetrics().getHeight();
		int widthInPixels = Dialog.convertWidthInCharsToPixels(gc.getFontMetrics(), MAX_ADVANCED_TRIGGERS_WIDTH);
		gc.dispose();
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = heightInPixels;
		gd.widthHint = widthInPixels;
		advancedStartTriggerSettingsText.setLayoutData(gd);
		
		// Reuses the sizes measured with the start box's font. The GC has already been disposed.
		advancedStopTriggerSettingsText = new Text(advancedControlPanel, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		advancedStopTriggerSettingsText.setText(getAdvancedStopTriggerSettingsString());
		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = heightInPixels;
		gd.widthHint = widthInPixels;
		advancedStopTriggerSettingsText.setLayoutData(gd);
		
		advancedSettingsButton = new Button(advancedControlPanel, SWT.PUSH);
		advancedSettingsButton.setText(AnalyzerPluginMessages.getString("Edit.label")); //$NON-NLS-1$
		advancedSettingsButton.addListener(SWT.Selection, this);
		// Keeps the Edit button at the bottom of its cell next to the two summaries.
		gd = new GridData(GridData.VERTICAL_ALIGN_END);
		advancedSettingsButton.setLayoutData(gd);
	}

	private void createTriggerManualControls(Composite parent) {
		manualControlPanel = new Composite(parent, SWT.NONE);
		FormData fd = new FormData();
		manualControlPanel.setLayoutData(fd);
		manualControlPanel.setLayout(new GridLayout());
		Label manualControlLabel = new Label(manualControlPanel, SWT.NONE);
		// When the dialog is opened to start tracing, the manual start instruction is left out and
		// only the stop instruction is shown.
		StringBuffer sb = new StringBuffer(120);
		if (!startTrace) {
			sb.append(AnalyzerPluginMessages.getString("TraceRulesDialog.ManualStart"));		 //$NON-NLS-1$
			sb.append("\n\n"); //$NON-NLS-1$
		}
		sb.append(AnalyzerPluginMessages.getString("TraceRulesDialog.ManualStop"));		 //$NON-NLS-1$
		manualControlLabel.setText(sb.toString());
	}

	private void createTriggerSingleTriggerControls(Composite parent) {
		lightweightControlPanel = new Composite(parent, SWT.NONE);
		FormData fd = new FormData();
		lightweightControlPanel.setLayoutData(fd);
		GridLayout gl = new GridLayout(3,false);
		gl.horizontalSpacing = 0;
		lightweightControlPanel.setLayout(gl);
		Label userEventLabel = new Label(lightweightControlPanel, SWT.NONE);
		userEventLabel.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.UserEvent")); //$NON-NLS-1$
		triggerEventField = new Text(lightweightControlPanel, SWT.BORDER);
		triggerEventField.setText(Integer.toString(triggerEvent));
		triggerEventField.addListener(SWT.KeyUp, this);
		GridData gd = new GridData();
		gd.widthHint = 60;
		gd.horizontalIndent = 5;
		triggerEventField.setLayoutData(gd);
		// Empty filler for the third column, so the trigger position label starts a new row.
		new Label(lightweightControlPanel, SWT.NONE); 
		
		Label triggerPositionLabel = new Label(lightweightControlPanel, SWT.NONE);
		triggerPositionLabel.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.TriggerPosition")); //$NON-NLS-1$
		// The Scale starts at the stored position. Its changes reach handleEvent through the
		// Selection listener.
		triggerPositionSlider = new Scale(lightweightControlPanel, SWT.HORIZONTAL);
		triggerPositionSlider.setSelection(triggerPosition);
		triggerPositionSlider.setIncrement(1);
		triggerPositionSlider.addListener(SWT.Selection, this);
		gd = new GridData();
		triggerPositionSlider.setLayoutData(gd);
		
		GC gc = new GC(triggerPositionLabel);
		gc.setFont(triggerPositionLabel.getFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		// The percent label is as wide as the percent message for 100 plus 5 characters. The info
		// label is as wide as its unfilled message plus 10 characters.
		int width = AnalyzerPluginMessages.getString("TraceRulesDialog.TriggerPercent", "100").length() + 5; //$NON-NLS-1$ //$NON-NLS-2$
		width = Dialog.convertWidthInCharsToPixels(fontMetrics, width);
		int width2 = AnalyzerPluginMessages.getString("TraceRulesDialog.TriggerPositionInfo").length() + 10; //$NON-NLS-1$
		width2 = Dialog.convertWidthInCharsToPixels(fontMetrics, width2);
		gc.dispose();
		
		triggerPositionValue = new Label(lightweightControlPanel, SWT.NONE);
		gd = new GridData();
		gd.widthHint = width;
		triggerPositionValue.setLayoutData(gd);
				
		triggerPositionInfo = new Label(lightweightControlPanel, SWT.NONE);
		gd = new GridData();
		gd.widthHint = width2;
		gd.horizontalSpan = 3;
		triggerPositionInfo.setLayoutData(gd);
		
		// Fills both labels once. bufferSizeStatus has not been validated yet at this point, so
		// the constructor's bufferCapacity is used.
		updateSingleTriggerPositionInfo();
	}

	private void createTriggerStartStopControls(Composite parent) {
		// Start & Stop Event Layout Panel
		startStopEventControlPanel = new Composite(parent, SWT.NONE);
		FormData fd = new FormData();
		startStopEventControlPanel.setLayoutData(fd);
		GridLayout gl = new GridLayout(2, false);
		startStopEventControlPanel.setLayout(gl);
		
		// Start Event
		Label startEventLabel = new Label(startStopEventControlPanel, SWT.NONE);
		startEventLabel.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.StartEvent")); //$NON-NLS-1$
		startEventField = new Text(startStopEventControlPanel, SWT.BORDER);
		startEventField.addListener(SWT.KeyUp, this);
		GridData gd = new GridData();
		gd.widthHint = 60;
		startEventField.setLayoutData(gd);
		startEventField.setText(Integer.toString(startEvent));
		
		
		// Stop Event
		Label stopEventLabel = new Label(startStopEventControlPanel, SWT.NONE);
		stopEventLabel.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.StopEvent")); //$NON-NLS-1$
		stopEventField = new Text(startStopEventControlPanel, SWT.BORDER);
		stopEventField.addListener(SWT.KeyUp, this);
		gd = new GridData();
		gd.widthHint = 60;
		stopEventField.setLayoutData(gd);
		stopEventField.setText(Integer.toString(stopEvent));
	}
	
	/**
	 * Builds the read-only start summary: the title, then the triggers parsed from the stored
	 * string. A time-before line is added only when the stored time is greater than zero.
	 */
	protected String getAdvancedStartTriggerSettingsString() {
		IPreferenceStore store = getPreferenceStore();
		
		StringBuffer sb = new StringBuffer(160);
		sb.append(AnalyzerPluginMessages.getString("StartTriggers.title")); //$NON-NLS-1$

		Vector triggerVector = Trigger.createTriggersFrom(store.getString("com.ibm.ive.analyzer.traceStartTriggers")); //$NON-NLS-1$
		sb.append(getTriggerSettingsString(triggerVector));
		
		int datumBeforeTriggers = store.getInt("com.ibm.ive.analyzer.traceTimeBeforeTriggers"); //$NON-NLS-1$
		if (datumBeforeTriggers > 0) {
			sb.append("\n"); //$NON-NLS-1$
			sb.append(removeAmpersandsFrom(AnalyzerPluginMessages.getString("Trace_Before_Triggers"))).append(": ").append(datumBeforeTriggers); //$NON-NLS-1$
			sb.append(' ').append(AnalyzerPluginMessages.getString("milliseconds")); //$NON-NLS-1$
		}
		return sb.toString();
	}
	
	protected String getAdvancedStopTriggerSettingsString() {
		IPreferenceStore store = getPreferenceStore();
		StringBuffer sb = new StringBuffer(160);
		sb.append(AnalyzerPluginMessages.getString("StopTriggers.title")); //$NON-NLS-1$
		
		// The stop summary adds an after-trigger line when the stop button option is set or the
		// time is greater than zero. When both apply, the stop button text is shown instead of the
		// time.
		Vector triggerVector = Trigger.createTriggersFrom(store.getString("com.ibm.ive.analyzer.traceStopTriggers")); //$NON-NLS-1$
		sb.append(getTriggerSettingsString(triggerVector));

		int datumAfterTriggers = store.getInt("com.ibm.ive.analyzer.traceTimeAfterTriggers"); //$NON-NLS-1$
		boolean useStopButton = store.getBoolean("com.ibm.ive.analyzer.traceUseStopButton"); //$NON-NLS-1$
		if (useStopButton || datumAfterTriggers > 0) {
			sb.append("\n"); //$NON-NLS-1$
			sb.append(removeAmpersandsFrom(AnalyzerPluginMessages.getString("Trace_After_Triggers"))).append(": "); //$NON-NLS-1$
			if (useStopButton) {
				sb.append(removeAmpersandsFrom(AnalyzerPluginMessages.getString("Use_Stop_Button"))); //$NON-NLS-1$		
			} else {
				sb.append(datumAfterTriggers).append(' '); 
				sb.append(AnalyzerPluginMessages.getString("milliseconds")); //$NON-NLS-1$
			}
		}
		return sb.toString();
	}
	
	/**
	 * Puts each trigger on its own line after ":\n  ", or ":  None" when the vector is empty.
	 * Lines longer than MAX_ADVANCED_TRIGGERS_WIDTH are wrapped. The loop ends because each pass
	 * cuts off at least 21 characters.
	 */
	private String getTriggerSettingsString(Vector triggerVector) {
		StringBuffer sb = new StringBuffer(120);
		if (triggerVector.size() > 0) {
			for (int i = 0; i < triggerVector.size(); i++) {
				String triggerString = triggerVector.get(i).toString();
				sb.append(":\n  ");  //$NON-NLS-1$
				int columnIndex = 2; // amount of indentation

				// For example, a 50-character trigger at indent 2 gives 52 > 40. With its first
				// comma at or after index 20 at index 25, the cut is 26, so 26 characters are
				// appended, then a newline and six spaces, leaving 24. Since 24 + 6 ≤ 40 the loop
				// stops.
				while (triggerString.length() + columnIndex > MAX_ADVANCED_TRIGGERS_WIDTH) {
					int cutIndex = triggerString.indexOf(",", 20); //$NON-NLS-1$
					if (cutIndex < 0) { // no commas found
						// With no comma, the line is cut at the width limit. That is 38 characters
						// on the first line and 34 on continuation lines.
						cutIndex = MAX_ADVANCED_TRIGGERS_WIDTH - columnIndex; // just hack it up
					} else {
						cutIndex++;
					}
					sb.append(triggerString.substring(0, cutIndex));
					sb.append("\n      "); //$NON-NLS-1$
					triggerString = triggerString.substring(cutIndex, triggerString.length());
					columnIndex = 6; // set new indent level
				}
				sb.append(triggerString);
			}					
		} else {
			sb.append(":  ").append(AnalyzerPluginMessages.getString("None")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}

	/**
	 * Sends each widget event to the matching update. Every event, recognised or not, ends with
	 * updateStatus on the current statusCollection.
	 */
	public void handleEvent(Event event) {
		Widget w = event.widget;
		if (w == manualControlButton) {
			setControlMode(1);
		} else if (w == startStopEventControlButton) {
			setControlMode(3);
		} else if (w == startEventField) {
			updateStartEvent();
		} else if (w == stopEventField) {
			updateStopEvent();
		} else if (w == lightweightControlButton) {
			setControlMode(2);
		} else if (w == triggerPositionSlider) {
			triggerPosition = triggerPositionSlider.getSelection();
			updateSingleTriggerPositionInfo();
		} else if (w == triggerEventField) {
			updateSingleTriggerEvent();
		} else if (w == advancedControlButton) {
			setControlMode(0);
		} else if (w == advancedSettingsButton) {
			// JFace dialogs block on open, so the lines after this run once the advanced dialog
			// closes. The status and both summaries are then reread from the preference store,
			// whether the user confirmed or cancelled.
			new AdvancedTraceRulesDialog(getShell()).open();
			updateAdvancedRulesStatus();
			advancedStartTriggerSettingsText.setText(getAdvancedStartTriggerSettingsString());
			advancedStopTriggerSettingsText.setText(getAdvancedStopTriggerSettingsString());
		} else if (w == writeToNetworkButton) {
			// Both storage radios change the field and the enabled state of the memory panel
			// immediately. The preference is written only in okPressed.
			storeTraceOnTarget = false;
			updateStoreOnTargetWidgets(false);
		} else if (w == writeToMemoryButton) {
			storeTraceOnTarget = true;
			updateStoreOnTargetWidgets(true);
		} else if (w == bufferSizeText) {
			// A new buffer size changes bufferCapacity, so the before/after counts in the trigger
			// position info are recomputed as well.
			updateBufferSize();
			updateSingleTriggerPositionInfo();
		} else if (w == downloadAutomaticallyButton) {
			downloadAutomatically = downloadAutomaticallyButton.getSelection();
		}
		updateStatus(statusCollection);
	}
	
	/**
	 * Returns at once if the widgets were never created. Filter bit 0x40 is class loading, 1 is
	 * JNI and 8 is thread switches, the same masks okPressed writes back.
	 */
	public void initChildren() {
		if (traceJniCheckBox != null) {
			IPreferenceStore preferenceStore = getPreferenceStore();
			int traceFilter = preferenceStore.getInt("com.ibm.ive.analyzer.traceFilter"); //$NON-NLS-1$
			
			traceClassLoadingCheckBox.setSelection((traceFilter & 0x40) > 0);
			traceJniCheckBox.setSelection((traceFilter & 1) > 0);
			traceThreadSwitchCheckBox.setSelection((traceFilter & 8) > 0);
			
			// A stored mode outside 0 to 3 selects no radio button, but updateEnabledWidgets still
			// runs with that mode.
			switch (triggerMode) {
				case 1:
					manualControlButton.setSelection(true);
					break;
				case 2:
					lightweightControlButton.setSelection(true);
					break;
				case 3:
					startStopEventControlButton.setSelection(true);
					break;
				case 0:
					advancedControlButton.setSelection(true);
					break;
			}
			updateEnabledWidgets();
		}
	}
	
	/**
	 * Accepts the bounds 100 and 65535, the same numbers quoted in the start, stop and trigger
	 * event error messages.
	 */
	public boolean isValidUserEvent(String userEvent) {
		return Validator.isValidInteger(userEvent, 100, 65535);
	}
	
	/**
	 * Only the three filter bits are changed, and any other bits of the stored filter are kept.
	 * All fields are saved, including those of modes that are not selected, which hold their last
	 * valid values.
	 */
	protected void okPressed() {
		IPreferenceStore preferenceStore = getPreferenceStore();
	
		int traceFilter = preferenceStore.getInt("com.ibm.ive.analyzer.traceFilter"); //$NON-NLS-1$
		traceFilter = setBit(traceFilter, 64, traceClassLoadingCheckBox.getSelection());
		traceFilter = setBit(traceFilter, 1, traceJniCheckBox.getSelection());
		traceFilter = setBit(traceFilter, 8, traceThreadSwitchCheckBox.getSelection());
		preferenceStore.setValue("com.ibm.ive.analyzer.traceFilter", traceFilter); //$NON-NLS-1$
		preferenceStore.setValue("com.ibm.ive.analyzer.traceTriggerMode", triggerMode); //$NON-NLS-1$
		preferenceStore.setValue("com.ibm.ive.analyzer.traceStartTrigger", startEvent); //$NON-NLS-1$
		preferenceStore.setValue("com.ibm.ive.analyzer.traceStopTrigger", stopEvent); //$NON-NLS-1$
		preferenceStore.setValue("com.ibm.ive.analyzer.traceSingleTrigger", triggerEvent); //$NON-NLS-1$
		preferenceStore.setValue("com.ibm.ive.analyzer.traceSingleTriggerPosition", triggerPosition); //$NON-NLS-1$
		preferenceStore.setValue("com.ibm.ive.analyzer.traceStoreOnTarget", storeTraceOnTarget); //$NON-NLS-1$
		preferenceStore.setValue("com.ibm.ive.analyzer.traceBufferSize", bufferSize); //$NON-NLS-1$
		preferenceStore.setValue("com.ibm.ive.analyzer.traceDownloadAutomatically", downloadAutomatically); //$NON-NLS-1$
		
		super.okPressed();
	}
	
	private int setBit(int integer, int bit, boolean value) {
		// For example, clearing bit 8 in 0x49 gives 0x49 & 0x7FFFFFF7 = 0x41, and setting it again
		// gives 0x41 | 8 = 0x49. The extra mask with Integer.MAX_VALUE also clears the sign bit
		// whenever a bit is cleared.
		return value ? integer | bit : integer & (~bit & Integer.MAX_VALUE);
	}
	
	/**
	 * Single trigger mode (2) forces memory storage and advanced mode (0) forces network storage.
	 * Modes 1 and 3 keep the current choice. updateEnabledWidgets then makes the panels and radio
	 * buttons match.
	 */
	private void setControlMode(int newMode) {
		triggerMode = newMode;
		switch (triggerMode) {
			case 2:
				storeTraceOnTarget = true;
				break;
			case 0:
				storeTraceOnTarget = false;
				break;
		}
		updateEnabledWidgets();
	}
	
	private void updateAdvancedRulesStatus() {
		// A fresh AdvancedTraceRulesDialog is validated without being opened, so only the stored
		// advanced rules are checked. The message of the first element of its status array is
		// copied into advancedRulesStatus.
		AdvancedTraceRulesDialog advancedRulesDialog = new AdvancedTraceRulesDialog(getShell());
		advancedRulesDialog.validate();
		if (advancedRulesDialog.statusCollection.isEmpty()) {
			advancedRulesStatus.setOK();
			statusCollection.remove(advancedRulesStatus);
		} else {
			StatusInfo error = (StatusInfo)advancedRulesDialog.statusCollection.toArray()[0]; // just take the first error in there
			advancedRulesStatus.setError(error.getMessage());
			statusCollection.add(advancedRulesStatus);
		}
	}
	
	/**
	 * Shows only the current mode's panel and revalidates its inputs. Statuses of hidden panels
	 * are removed, so an invalid entry in an unused mode does not keep the dialog in error.
	 */
	private void updateEnabledWidgets() {
		boolean isManual = triggerMode == 1;
		manualControlPanel.setVisible(isManual);
		
		boolean isStartStop = triggerMode == 3;
		startStopEventControlPanel.setVisible(isStartStop);
		if (isStartStop) {
			updateStartEvent();
			updateStopEvent();
		} else {
			statusCollection.remove(startEventStatus);
			statusCollection.remove(stopEventStatus);
		}
		
		boolean isSingleTrigger = triggerMode == 2;
		lightweightControlPanel.setVisible(isSingleTrigger);
		if (isSingleTrigger) {
			updateSingleTriggerEvent();
		} else {
			statusCollection.remove(triggerEventStatus);
		}
		
		boolean isAdvanced = triggerMode == 0;
		advancedControlPanel.setVisible(isAdvanced);
		if (isAdvanced) {
			updateAdvancedRulesStatus();
		} else {
			statusCollection.remove(advancedRulesStatus);
		}
		
		// This mirrors setControlMode: single trigger mode cannot use the network, and advanced
		// mode cannot use target memory.
		writeToNetworkButton.setEnabled(triggerMode != 2);
		writeToMemoryButton.setEnabled(triggerMode != 0);
		writeToNetworkButton.setSelection(!storeTraceOnTarget);
		writeToMemoryButton.setSelection(storeTraceOnTarget);	
		updateStoreOnTargetWidgets(storeTraceOnTarget);
	}
	
	/**
	 * Enables or disables every child of the memory panel. When memory is off, the buffer size
	 * status is dropped, so an invalid size does not count.
	 */
	private void updateStoreOnTargetWidgets(boolean state) {
		Control[] children = writeToMemoryPanel.getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i].setEnabled(state);
		}
		if (state) {
			updateBufferSize();
		} else {
			statusCollection.remove(bufferSizeStatus);
		}
	}
	
	private void updateBufferSize() {
		String text = bufferSizeText.getText();
		// The size must be an integer with bounds 72 and Integer.MAX_VALUE. On invalid text
		// bufferSize keeps its previous value, and the capacity is still recomputed from that
		// value.
		if (Validator.isValidInteger(text, 72, Integer.MAX_VALUE)) {
			bufferSizeStatus.setOK();
			bufferSize = Integer.parseInt(text);
			statusCollection.remove(bufferSizeStatus);
		} else {
			bufferSizeStatus.setError(AnalyzerPluginMessages.getString("AnalyzerTab.invalid_buffer_size")); //$NON-NLS-1$
			statusCollection.add(bufferSizeStatus);
		}
		updateBufferCapacity();
		updateTraceCapacity();
	}
	
	/**
	 * For example, 2400 bytes gives 100 events, minus 1 is 99, and 72 bytes gives 3 - 1 = 2. Sizes
	 * of 0 to 23 give 0, which is not decremented.
	 */
	private void updateBufferCapacity() {
		// each trace event takes 24 bytes
		bufferCapacity = bufferSize / 24;
		if (bufferCapacity > 0) {
			bufferCapacity--;
		}
	}
	
	/**
	 * The trigger event number appears in the position info message, so that message is refreshed
	 * only after a valid number is stored.
	 */
	private void updateSingleTriggerEvent() {
		if (isValidUserEvent(triggerEventField.getText())) {
			triggerEvent = Integer.parseInt(triggerEventField.getText());
			triggerEventStatus.setOK();
			statusCollection.remove(triggerEventStatus);
			updateSingleTriggerPositionInfo();
		} else {
			triggerEventStatus.setError(
					AnalyzerPluginMessages.getString("TriggerEventInvalid", //$NON-NLS-1$
							new String[] { Integer.toString(100), Integer.toString(65535) }));
			statusCollection.add(triggerEventStatus);
		}
	}
	
	/**
	 * The percent label always updates. The before/after info is shown only while the buffer size
	 * is valid and is emptied otherwise.
	 */
	private void updateSingleTriggerPositionInfo() {
		triggerPositionValue.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.TriggerPercent", //$NON-NLS-1$
										Integer.toString(triggerPosition)));
		if (bufferSizeStatus.isOK()) {
			// The product is taken before dividing. For a capacity of 99 at 50%: 4950 / 100 = 49,
			// minus 1 gives 48 before, and 99 - 48 - 1 = 50 after. At 0% the result is 0 before
			// and 98 after.
			int before = (triggerPosition == 0) ? 0 : (bufferCapacity *	triggerPosition / 100) - 1;
			triggerPositionInfo.setText(AnalyzerPluginMessages.getString("TraceRulesDialog.TriggerPositionInfo", //$NON-NLS-1$
															new String[] {Integer.toString(before), Integer.toString(bufferCapacity - before - 1), Integer.toString(triggerEvent) }));
		} else {
			triggerPositionInfo.setText(IAnalyzerConstants.EMPTY_STRING);	
		}
	}
	
	/**
	 * Same pattern as updateStopEvent. The field is overwritten only when the text is valid, and
	 * the status joins or leaves statusCollection.
	 */
	private void updateStartEvent() {
		if (isValidUserEvent(startEventField.getText())) {
			startEvent = Integer.parseInt(startEventField.getText());
			startEventStatus.setOK();
			statusCollection.remove(startEventStatus);
		} else {
			startEventStatus.setError(AnalyzerPluginMessages.getString("StartEventInvalid", //$NON-NLS-1$
											new String[] {Integer.toString(100), Integer.toString(65535)}));
			statusCollection.add(startEventStatus);
		}
	}
	
	private void updateStopEvent() {
		if (isValidUserEvent(stopEventField.getText())) {
			stopEvent = Integer.parseInt(stopEventField.getText());
			stopEventStatus.setOK();
			statusCollection.remove(stopEventStatus);
		} else {
			stopEventStatus.setError(AnalyzerPluginMessages.getString("StopEventInvalid", //$NON-NLS-1$
											new String[] {Integer.toString(100), Integer.toString(65535)}));
			statusCollection.add(stopEventStatus);
		}
	}
	
	/**
	 * The label stays empty unless the memory radio is selected and the buffer size is valid.
	 * Otherwise it shows the event capacity.
	 */
	private void updateTraceCapacity() {
		String capacityStr = IAnalyzerConstants.EMPTY_STRING;
		if (writeToMemoryButton.getSelection() && bufferSizeStatus.isOK()) {
			try {
				capacityStr = AnalyzerPluginMessages.getString("TraceRulesDialog.BufferCapacity", Integer.toString(bufferCapacity)); //$NON-NLS-1$
			} catch (NumberFormatException nfe) {
				//ignore
			}
		}
		bufferCapacityLabel.setText(capacityStr);
	}
}
