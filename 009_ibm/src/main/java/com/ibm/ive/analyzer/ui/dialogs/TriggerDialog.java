/*
 * Builds a trigger, which is a set of event-type conditions combined by AND or OR, through a
 * dialog. The dialog has a pick list of event kinds, a number field for event kinds that need a
 * number, and a list of the trigger's current conditions. Add and Remove change the Trigger object
 * and the shown list together, and eventTypeListModel stays matched to eventTypeList by index so
 * that a list selection maps back to its EventType. Validation runs after each edit and on every
 * change to the number field. It adds or removes StatusInfo objects in the inherited
 * statusCollection and enables or disables the buttons. The AND/OR choice reaches the trigger only
 * in okPressed, and cancelling sets the trigger to null.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.tracing.EventType;
import com.ibm.ive.analyzer.tracing.Trigger;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Dialog for adding and editing trigger conditions
 */
public class TriggerDialog extends ValidatingDialog implements SelectionListener {
	private Button andButton;
	private Button orButton; 
	private Button addEventTypeButton;
	private Button removeEventTypeButton;

	private List eventTypeBox;
	private Label eventTypeInfoLabel;
	private Text eventTypeInfoField;
	/**
	 * Error state for the event number field; it sits in statusCollection only while
	 * validateUserEventType rejects the field's text.
	 */
	private StatusInfo userEventStatus;
	
	private List eventTypeList;
	/**
	 * Holds the EventType objects shown in eventTypeList at the same indices, because the SWT list
	 * keeps only strings.
	 */
	private Vector eventTypeListModel;
	
	private Trigger trigger;
	/**
	 * Error state that stays in statusCollection while the trigger has no conditions.
	 */
	private StatusInfo triggerStatus;

	// Pass dialog actions into the constructor
	public static final int CREATE_START_TRIGGER = 1;
	public static final int EDIT_START_TRIGGER = 2;
	public static final int CREATE_STOP_TRIGGER = 3;		
	public static final int EDIT_STOP_TRIGGER = 4;

	/**
	 * Create the trigger dialog with a title based on the action
	 * @param shell the parent shell
	 * @param action one of the trigger dialog actions
	 */
	public TriggerDialog(Shell shell, int action) {
		super(shell);
		// Window.setDefaultImage is static, so this image becomes the default for windows created
		// after this call, not only for this dialog.
		Window.setDefaultImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.tracerules.gif")); 
		triggerStatus = new StatusInfo();
		userEventStatus = new StatusInfo();
		// Starts with a fresh empty Trigger; a caller editing an existing trigger can replace it
		// with setTrigger before the dialog area is built, because createDialogArea reads the
		// trigger's AND flag and events.
		setTrigger(new Trigger());
		// The create-start title is the default, used for CREATE_START_TRIGGER and for any action
		// value not matched below.
		String title = AnalyzerPluginMessages.getString("CreateStartTriggerDialog.title");//$NON-NLS-1$
		
		switch (action) {
			case CREATE_STOP_TRIGGER:
				title = AnalyzerPluginMessages.getString("CreateStopTriggerDialog.title");//$NON-NLS-1$
				break;
			case EDIT_START_TRIGGER:
				title = AnalyzerPluginMessages.getString("EditStartTriggerDialog.title");//$NON-NLS-1$
				break;
			case EDIT_STOP_TRIGGER:
				title = AnalyzerPluginMessages.getString("EditStopTriggerDialog.title");//$NON-NLS-1$
				break;
		}
		setTitle(title);

	}
	/**
	 * Attach shell's help context
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.trigger_dialog_context");
	}

	/**
	 * Add the event type to this trigger's list
	 */
	void addEventType() {
		EventType type = getSelectedEventType();
		if (type != null) { 
			trigger.addEvent(type);
			// The new condition goes at the end of both the model and the list, so its index is
			// the model size before adding; selecting that index highlights the condition just
			// added.
			int offset = eventTypeListModel.size();
			eventTypeListModel.addElement(type);
			eventTypeList.add(type.toString());
			eventTypeList.setSelection(offset);
		}
	}
	public void cancelPressed() {
		// Setting the trigger to null on cancel makes getTrigger return null to the caller.
		trigger = null;
		super.cancelPressed();
	}
	protected Control createButtonBar(Composite parent) {
		Control c = super.createButtonBar(parent);
		// Validation runs here because it enables or disables the Remove button, which exists only
		// after createDialogArea; with the default empty trigger the dialog opens showing the
		// empty-trigger error.
		validateTrigger();
		
		return c;
	}
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayoutData(new GridData(GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
		
		/* Top panel: AND/OR buttons */
		Composite topPanel = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		topPanel.setLayout(layout);

		
		Label andOrLabel = new Label(topPanel, SWT.NONE);
		andOrLabel.setText(AnalyzerPluginMessages.getString("TriggerDialog.Condition_Logic.label"));		 //$NON-NLS-1$
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		andOrLabel.setLayoutData(data);
		
		andButton = new Button(topPanel, SWT.RADIO);
		andButton.setText(AnalyzerPluginMessages.getString("AND.label"));				 //$NON-NLS-1$ 
		andButton.setSelection(trigger.isSetToAND());

		orButton = new Button(topPanel, SWT.RADIO);
		orButton.setText(AnalyzerPluginMessages.getString("OR.label"));				 //$NON-NLS-1$ 
		orButton.setSelection(!trigger.isSetToAND());
		
		
		/* Bottom panel: event controls and list */
		Composite bottomPanel = new Composite(container, SWT.NONE);
	
		data = new GridData(GridData.FILL_HORIZONTAL);
		bottomPanel.setLayoutData(data);
		layout = new GridLayout(2, false);
		layout.marginHeight = 5;
		layout.marginWidth = 5;

		bottomPanel.setLayout(layout);

		/* Left of bottom panel: event controls */
		Composite middlePanel = new Composite(bottomPanel, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		middlePanel.setLayout(layout);

		
		/* Event Type */
		Label eventTypeLabel = new Label (middlePanel, SWT.NONE);
		eventTypeLabel.setText(AnalyzerPluginMessages.getString("TriggerDialog.Type.label")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 70;
		eventTypeLabel.setLayoutData(data);
		
		eventTypeBox = new List(middlePanel, SWT.BORDER);
		eventTypeBox.addSelectionListener(this);
		EventType[] types = getEventTypeTypes();
		for (int i = 0; i < types.length; i++) 
			eventTypeBox.add(types[i].toString());
		// Index 0 is the user event kind from getEventTypeTypes, which matches the number field
		// starting out enabled with a valid default.
		eventTypeBox.select(0);
		data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 100;
		eventTypeBox.setLayoutData(data);
		
		eventTypeInfoLabel = new Label(middlePanel, SWT.NONE);
		eventTypeInfoLabel.setText(AnalyzerPluginMessages.getString("TriggerDialog.Event_Number.label"));	//$NON-NLS-1$
		data = new GridData(GridData.FILL_BOTH);
		eventTypeInfoLabel.setLayoutData(data);

		eventTypeInfoField = new Text(middlePanel, SWT.BORDER);
		// 100 is the lowest number validateUserEventType accepts, so the starting value passes
		// validation.
		eventTypeInfoField.setText(String.valueOf(100));
		data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 100;
		eventTypeInfoField.setLayoutData(data);
		// Modify events go to handleEvent, which revalidates the number on every change to the
		// text.
		eventTypeInfoField.addListener(SWT.Modify, this);
		
		addEventTypeButton = new Button(middlePanel, SWT.NONE);
		addEventTypeButton.setText(AnalyzerPluginMessages.getString("AddOpenDialog.label"));	//$NON-NLS-1$
		addEventTypeButton.addListener(SWT.Selection, this);
		data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.widthHint = 70;
		data.horizontalSpan = 2;
		addEventTypeButton.setLayoutData(data);
		
		removeEventTypeButton = new Button(middlePanel, SWT.NONE);
		removeEventTypeButton.setText(AnalyzerPluginMessages.getString("Remove.label"));	//$NON-NLS-1$
		removeEventTypeButton.addListener(SWT.Selection, this);
		data = new GridData();
		data.widthHint = 70;
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.END;
		removeEventTypeButton.setLayoutData(data);

		/* Right of bottom panel: event type list */
		Composite rightPanel = new Composite(bottomPanel, SWT.NONE);
		data = new GridData(GridData.FILL_BOTH);
		rightPanel.setLayoutData(data);
		layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		rightPanel.setLayout(layout);
				
		eventTypeListModel = new Vector();
		eventTypeList = new List(rightPanel, SWT.VERTICAL | SWT.BORDER);
		// Copies the trigger's existing conditions into the model and the list in the same order,
		// so index i refers to the same EventType in both.
		for (Enumeration e = trigger.getEvents().elements(); e.hasMoreElements();){
			Object event = e.nextElement();
			eventTypeListModel.addElement(event);
			eventTypeList.add(event.toString()); 
		}
		data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 100;
		eventTypeList.setLayoutData(data);
		
		return container;
	}
	/**
	 * Delete the event at the selected index
	 */
	void deleteEventType() {
		// Does nothing when no condition is selected (index -1).
		int offset = eventTypeList.getSelectionIndex();							   	
		if (offset >= 0) {
			EventType event = (EventType) eventTypeListModel.elementAt(offset);
			eventTypeListModel.remove(offset);
			eventTypeList.remove(offset);
			trigger.removeEvent(event);
			// After the last item is removed, the selection moves up one; removing the only item
			// gives -1, which selects nothing.
			if (offset >= eventTypeList.getItemCount()) offset--;
			eventTypeList.setSelection(offset);
			// Re-checking here re-enables or disables Remove, depending on whether any condition
			// is left.
			validateTrigger();
		}
	}
	/**
	 * create and return an array of EventType for each kind of event 
	 * that can be used as a trigger condition
	 * @return EventType[]
	 */
	protected EventType[] getEventTypeTypes() {
		// The order matters, because createDialogArea preselects index 0 and so expects the user
		// event kind first.
		EventType[] eventTypes = new EventType[5];
		/* user defined events */
		eventTypes[0] = EventType.createEventType(AnalyzerPluginMessages.getString("User_Event"));
		/* global garbage collection started */
		eventTypes[1] = EventType.createEventType(AnalyzerPluginMessages.getString("GGC_Start"));
		/* global garbage collection finished */
		eventTypes[2] = EventType.createEventType(AnalyzerPluginMessages.getString("GGC_End"));
		/* local garbage collection started */
		eventTypes[3] = EventType.createEventType(AnalyzerPluginMessages.getString("LGC_Start"));
		/* local garbage collection finished */
		eventTypes[4] = EventType.createEventType(AnalyzerPluginMessages.getString("LGC_End"));			
		return eventTypes;
	}
	/** 
	 * Create and return an EventType from the selected event type 
	 * @return EventType
	 */
	EventType getSelectedEventType() {
		// Builds a new EventType from the displayed string; an event number of 0 marks a kind
		// whose number comes from the text field, and other kinds keep the number createEventType
		// gives them.
		EventType type = EventType.createEventType(eventTypeBox.getItem(eventTypeBox.getSelectionIndex()));
		if (type.getEventNumber() == 0) {
			int eventNumber = Integer.parseInt(eventTypeInfoField.getText());			
			type.setEventNumber(eventNumber);
		}
		return type;
	}
	public Trigger getTrigger() {
		return trigger;
	}
	public void handleEvent (Event event) {
		if (event.widget == eventTypeInfoField) {
			validateUserEventType();
		} else if (event.widget == addEventTypeButton) {
			addEventType();
			validateTrigger();
		} else if (event.widget == removeEventTypeButton) {
			deleteEventType();
			validateTrigger();
		}
	}
	public void okPressed() {
		// The AND/OR radio state is copied into the trigger only on OK; the radio buttons have no
		// listeners of their own.
		trigger.isSetToAND(andButton.getSelection());
		super.okPressed();
	}
	public void setTrigger(Trigger trigger) {
		this.trigger = trigger;
	}
	void validateTrigger() {
		// The empty-trigger error is added and Remove is disabled until a condition exists; after
		// that the error status is withdrawn.
		if (trigger.getEvents().isEmpty()) {
			triggerStatus.setError(AnalyzerPluginMessages.getString("Trigger.must_contain_a_condition")); //$NON-NLS-1$
	    	statusCollection.add(triggerStatus);
			removeEventTypeButton.setEnabled(false);
		} else {
			triggerStatus.setOK();
	    	statusCollection.remove(triggerStatus);
			removeEventTypeButton.setEnabled(true);
		}
		// Passes the whole collection, so the status shown reflects both the trigger status and
		// the user event status at once.
		updateStatus(statusCollection);
	}
	private void validateUserEventType() {
		/* user event numbers must lie between 100 and 65535 */
		if (Validator.isValidInteger(eventTypeInfoField.getText(),100, 65535)) {
			int eventNumber = Integer.parseInt(eventTypeInfoField.getText());			
			EventType type = EventType.createEventType(eventTypeBox.getItem(eventTypeBox.getSelectionIndex()));
			type.setEventNumber(eventNumber);
			userEventStatus.setOK();
	    	statusCollection.remove(userEventStatus);
			addEventTypeButton.setEnabled(true);
		} else {
			userEventStatus.setError(
				AnalyzerPluginMessages.getString("TriggerDialog.UserEventInvalid", new String[] {Integer.toString(100), Integer.toString(65535)}));//$NON-NLS-1$
	    	statusCollection.add(userEventStatus);
			// With Add disabled, a number that fails the range check cannot reach the parse in
			// getSelectedEventType through addEventType.
			addEventTypeButton.setEnabled(false);
		} 
		updateStatus(statusCollection);		
	}
	/*
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected
	 * (org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}
	/*
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected
	 * (org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent event) {
		if (event.widget == eventTypeBox) {
			EventType selection = EventType.createEventType(eventTypeBox.getItem(eventTypeBox.getSelectionIndex()));

			// Kinds with event number 0 need a number, so the field is enabled and cleared, and
			// validateUserEventType then decides whether Add is enabled.
			if (selection.getEventNumber() == 0) {
				eventTypeInfoField.setEnabled(true);
				eventTypeInfoLabel.setEnabled(true);
				eventTypeInfoField.setText(IAnalyzerConstants.EMPTY_STRING);
				validateUserEventType();			
			} else {
				// Other kinds ignore the number field, so any pending number error is dropped and
				// Add is re-enabled.
				eventTypeInfoLabel.setEnabled(false);
				eventTypeInfoField.setEnabled(false);
				eventTypeInfoField.setText(IAnalyzerConstants.EMPTY_STRING);
				addEventTypeButton.setEnabled(true);
				statusCollection.remove(userEventStatus);
				updateStatus(statusCollection);
			}
		}
	}

}
