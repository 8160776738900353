/*
 * Builds a trigger from event-type conditions. The user picks a type in a read-only combo, may
 * type an event number, and adds it; each added condition goes into the Trigger in newTrigger and
 * also into a visible List and a Vector model that are kept index-aligned. AND/OR radio buttons
 * set how the trigger combines its conditions. createDialogArea builds the AND/OR panel before the
 * center panel, and that order is required because createConditionsList sets both radio buttons.
 * Subclasses supply the button bar and route the Add and Remove button ids to addCondition and
 * deleteCondition.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.tracing.EventType;
import com.ibm.ive.analyzer.tracing.Trigger;
import com.ibm.ive.analyzer.tracing.TriggerCondition;
import com.ibm.ive.analyzer.ui.actions.ErrorsDialog;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import com.ibm.ive.analyzer.ui.tracerules.model.IAdvancedControlsProperties;
import org.eclipse.jdt.internal.ui.util.SWTUtil;
import com.ibm.ive.analyzer.util.SimpleDialog;
import com.ibm.jface.old.WidgetFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class TriggerDialog extends Dialog implements IAdvancedControlsProperties {

	String title;
	String bannerText;
	TriggersDisplayPanel parent;
	AdvancedControlsElement settings;

	protected Label bannerLabel;
	protected Button deleteConditionButton;
	protected Button addConditionButton;
	protected Button closeButton;
	protected Label conditionsLabel;
	protected Label conditionInfoLabel;
	protected List conditionsList;
	/**
	 * Holds TriggerCondition objects in the same order as the strings in conditionsList, so a
	 * selection index in the widget is also an index into this Vector.
	 */
	protected Vector conditionsListModel;
	protected Combo conditionTypeBox;
	protected Label conditionTypeLabel;
	protected Text conditionInfoField;
	protected Label andOrLabel;
	protected Button andButton;
	protected Button orButton;
	/**
	 * newTrigger collects every added condition; newCondition is the object the next add fills in,
	 * and it is replaced after each add.
	 */
	protected Trigger	 newTrigger= new Trigger();
	protected TriggerCondition newCondition= new TriggerCondition();


public TriggerDialog(Shell parentShell) {
	super(parentShell);
	// RESIZE is OR'd onto the default style, so the standard dialog style bits are kept.
	setShellStyle(getShellStyle() | SWT.RESIZE);
}

public void setTitle( String title ) {
	this.title= title; 
}

public String getTitle() {
	return title;
}

protected void configureShell(Shell shell) {
	super.configureShell(shell);
	shell.setText(getTitle());
}
/**
 * A null type means validation failed and an error dialog has already been shown, so nothing is
 * added.
 */
protected void addCondition() {
	EventType type= getSelectedConditionType();
	if (type == null) {
		return;
	}
	newCondition.setEventType(type);
	newCondition.setEventInfo(getConditionInfo());
	newTrigger.addCondition(newCondition);
	addToConditionsList(newCondition);
	resetConditionFields();
	// A fresh object is needed because the one just filled is now held by the trigger and the list
	// model; refilling it on the next add would change a stored condition.
	newCondition= new TriggerCondition();
}
public void addToConditionsList(TriggerCondition condition) {
	// This method ensures that we update both the conditionsList,
	// and the model (conditionsListModel) at the same time.
	conditionsListModel.addElement(condition);
	conditionsList.add(condition.toString());
}
/**
 * Both radio buttons call this; selecting OR clears the AND button, so the trigger receives false.
 */
protected void andOrChange() {
	newTrigger.isSetToAND(andButton.getSelection());
}
protected void attachListeners() {
}
protected void buttonPressed(int buttonId) {
	super.buttonPressed(buttonId);
}
/**
 * Four columns: the label spans two and each radio takes one. AND starts selected, but
 * createConditionsList later overwrites both buttons from the trigger's setting.
 */
protected Composite createAndOrPanel(Composite panel) {
	Composite composite= new Composite(panel, SWT.NONE);
	GridLayout layout= new GridLayout();
	layout.numColumns= 4;
	composite.setLayout(layout);
	andOrLabel= createLabel(composite, AnalyzerPluginMessages.getString("TriggerDialog.Condition_Logic_1.label")); //$NON-NLS-1$
	GridData data= new GridData();
	data.horizontalSpan= 2;
	data.grabExcessHorizontalSpace= true;
	andOrLabel.setLayoutData(data);
	andButton= WidgetFactory.createButton(composite, SWT.RADIO);
	andButton.setSelection(true);
	andButton.setText(AnalyzerPluginMessages.getString("TriggerDialog.AND_2.buttonLabel")); //$NON-NLS-1$
	andButton.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {andOrChange();};
	});
	orButton= WidgetFactory.createButton(composite, SWT.RADIO);
	orButton.setText(AnalyzerPluginMessages.getString("TriggerDialog.OR_3.buttonLabel")); //$NON-NLS-1$
	orButton.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {andOrChange();};
	});
	return composite;
}

protected abstract void createButtonsForButtonBar(Composite parent);

/**
 * The left column is a two-column grid holding the type combo, the info field, and the Add and
 * Remove buttons, each button spanning both columns. The right column holds the conditions list,
 * which grabs the extra vertical space.
 */
protected void createCenterPanel(Composite panel) {
	Composite composite = new Composite(panel, SWT.NONE);
	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	layout.marginHeight = 5;
	layout.marginWidth = 5;
	composite.setLayout(layout);
	GridData data = new GridData();
	data.horizontalAlignment = GridData.FILL;
	composite.setLayoutData(data);

	// Middle-Left Panel
	Composite leftPanel = new Composite(composite, SWT.NONE);
	layout = new GridLayout();
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	layout.numColumns = 2;
	leftPanel.setLayout(layout);

	// Condition Type field
	conditionTypeLabel =
		createLabel( leftPanel, AnalyzerPluginMessages.getString("TriggerDialog.Type_4.label")); //$NON-NLS-1$
	data = new GridData();
	data.widthHint = 70;
	data.horizontalAlignment = GridData.FILL;
	data.verticalAlignment = GridData.FILL;
	conditionTypeLabel.setLayoutData(data);
	// The create method assigns conditionTypeBox, so its layout data can only be set after this
	// call.
	createConditionTypeBox(leftPanel);
	data = new GridData();
	data.widthHint = 100;
	data.horizontalAlignment = GridData.FILL;
	data.verticalAlignment = GridData.FILL;
	conditionTypeBox.setLayoutData(data);

	// Condition info field
	conditionInfoLabel =
		createLabel( leftPanel, AnalyzerPluginMessages.getString("TriggerDialog.Event_Number_5.label")); //$NON-NLS-1$
	data = new GridData();
	data.horizontalAlignment = GridData.FILL;
	data.verticalAlignment = GridData.FILL;
	conditionInfoLabel.setLayoutData(data);
	createConditionInfoField(leftPanel);
	data = new GridData();
	data.widthHint = 100;
	data.horizontalAlignment = GridData.FILL;
	data.verticalAlignment = GridData.FILL;
	conditionInfoField.setLayoutData(data);

	// Buttons
	addConditionButton=
		createButton( leftPanel, 1026, AnalyzerPluginMessages.getString("TriggerDialog.Add_6.buttonLabel"), false);  //$NON-NLS-1$
	data = new GridData();
	data.widthHint = 70;
	data.horizontalSpan = 2;
	data.horizontalAlignment = GridData.END;
	addConditionButton.setLayoutData(data);
	SWTUtil.setButtonDimensionHint(addConditionButton);

	deleteConditionButton=
		createButton( leftPanel, 1027, AnalyzerPluginMessages.getString("TriggerDialog.Remove_7.buttonLabel"), false); //$NON-NLS-1$
	data = new GridData();
	data.widthHint = 70;
	data.horizontalSpan = 2;
	data.horizontalAlignment = GridData.END;
	deleteConditionButton.setLayoutData(data);
	SWTUtil.setButtonDimensionHint(deleteConditionButton);

	// Middle-Right Panel
	Composite rightPanel = new Composite(composite, SWT.NONE);
	layout = new GridLayout();
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	rightPanel.setLayout(layout);
	data = new GridData();
	data.verticalAlignment = GridData.FILL;
	data.horizontalAlignment = GridData.FILL;
	rightPanel.setLayoutData(data);

	// Conditions list
	createConditionsList(rightPanel);
	data = new GridData();
	data.widthHint = 100;
	data.grabExcessVerticalSpace = true;
	data.verticalAlignment = GridData.FILL;
	data.horizontalAlignment = GridData.FILL;
	conditionsList.setLayoutData(data);
}

protected Button createCloseButton(Composite parent) {
	closeButton=
		createButton( parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false );
	return closeButton;
}
protected Text createConditionInfoField(Composite parent) {
	conditionInfoField= WidgetFactory.createText(parent, SWT.BORDER);
	return conditionInfoField;
}
/**
 * Starts a fresh model and list and seeds both from the conditions already in newTrigger, so a
 * trigger set before the dialog opens is shown in full.
 */
protected List createConditionsList(Composite parent) {
	conditionsListModel = new Vector();
	conditionsList = new List(parent, SWT.V_SCROLL | SWT.BORDER);
	Enumeration conditionsEnum= newTrigger.getConditions().elements();
	while(conditionsEnum.hasMoreElements()) {
		Object next= conditionsEnum.nextElement();
		conditionsListModel.addElement(next);
		conditionsList.add(next.toString());
	}
	andButton.setSelection(newTrigger.isSetToAND());
	orButton.setSelection(!newTrigger.isSetToAND());
	return conditionsList;
}
protected Combo createConditionTypeBox(Composite parent) {
	// Read-only, so the selected text is always one of the event strings added below, which
	// eventTypeFor maps back to a type.
	conditionTypeBox = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
	conditionTypeBox.setData("Type"); //$NON-NLS-1$
	conditionTypeBox.addSelectionListener( new SelectionAdapter() {
		public void widgetSelected( SelectionEvent event ) {
			updateConditionInfoWidgets();
		}
	});
	EventType[] conditionTypes = getConditionTypes();
	for (int i = 0; i < conditionTypes.length; i++) {
		conditionTypeBox.add( conditionTypes[i].eventString() );
	}
	// The first entry is selected by default. A programmatic select does not fire widgetSelected,
	// so the info widgets keep their initial state until the user changes the type.
	conditionTypeBox.select(0);
	return conditionTypeBox;	
}
protected Control createDialogArea(Composite parent) {
	Composite panel= (Composite) super.createDialogArea(parent);
	GridData data= new GridData();
	data.grabExcessHorizontalSpace= true;
	data.horizontalAlignment= GridData.FILL;
	data.grabExcessVerticalSpace= true;
	data.verticalAlignment= GridData.FILL;
	panel.setLayoutData(data);
	createAndOrPanel(panel);
	createCenterPanel(panel);
	attachListeners();
	return panel;
}
protected Label createLabel(Composite panel, String label) {
 	Label l = WidgetFactory.createLabel(panel, SWT.NONE);
	l.setText(label);
	return l;
}
/**
 * An empty selection returns early; otherwise the conditions are removed from the trigger first
 * and then from the list and its model.
 */
public void deleteCondition() {
	TriggerCondition[] spawns= getSelectedConditions();
	if (spawns.length == 0) {
		return;
	}
	newTrigger.removeConditions(spawns);
	removeFromConditionsList(spawns);
}
public boolean getAndSet() {
	return andButton.getSelection();
}
public String getConditionInfo() {
	return conditionInfoField.getText();
}
/**
 * Copies the model into an array in list order.
 */
public TriggerCondition[] getConditions() {
	TriggerCondition[] conditions= new TriggerCondition[conditionsListModel.size()];
	for( int i= 0; i < conditionsListModel.size(); i++) {
		conditions[i]= (TriggerCondition) conditionsListModel.elementAt(i);
	}
	return conditions;
}
/**
 * Returns five types with fixed numbers. Only the number-0 entry keeps the info field enabled in
 * updateConditionInfoWidgets.
 */
protected EventType[] getConditionTypes() {
	EventType[] items = new EventType[5];
	items[0]= new EventType( 0, AnalyzerPluginMessages.getString("TriggerDialog.User_Event_9.eventType")); //$NON-NLS-1$
	items[1]= new EventType( 3, AnalyzerPluginMessages.getString("TriggerDialog.GGC_Start_10.eventType")); //$NON-NLS-1$
	items[2]= new EventType( 4, AnalyzerPluginMessages.getString("TriggerDialog.GGC_End_11.eventType")); //$NON-NLS-1$
	items[3]= new EventType( 5, AnalyzerPluginMessages.getString("TriggerDialog.LGC_Start_12.eventType")); //$NON-NLS-1$
	items[4]= new EventType( 6, AnalyzerPluginMessages.getString("TriggerDialog.LGC_End_13.eventType")); //$NON-NLS-1$
	return items;
}
/**
 * An empty model returns an empty array without querying the widget; otherwise each selected index
 * is looked up in the index-aligned model.
 */
public TriggerCondition[] getSelectedConditions() {
	if (conditionsListModel.size() == 0) {
		return new TriggerCondition[0];
	}
	int[] indices=conditionsList.getSelectionIndices();
	TriggerCondition[] conditions= new TriggerCondition[indices.length];
	for( int i= 0; i < indices.length; i++) {
		conditions[i]= (TriggerCondition) conditionsListModel.elementAt(indices[i]);
	}
	return conditions;
}
/**
 * Copies the chosen type. For the user-event type, the number comes from the info field: empty or
 * non-numeric text (including text too large for an int) becomes 0. Any value below 100 shows an
 * error and returns null. For example, "42" is rejected, while "150" gives a copy whose event
 * number is 150.
 */
public EventType getSelectedConditionType() {	
	EventType conditionType= 
		EventType.eventTypeFor( conditionTypeBox.getItem( conditionTypeBox.getSelectionIndex()));
	// Create a new instance so we don't modify the 
	// event types in the EventType list of known types
	EventType answer= new EventType(conditionType.eventNumber(), conditionType.eventString());
	if( conditionType.eventNumber() == EventType.userEventType().eventNumber()) {
		int eventNumber;
		if (getConditionInfo().length() == 0) {
			eventNumber= 0;
		} else {
			try {
				eventNumber= Integer.parseInt(getConditionInfo());
			} catch (NumberFormatException e) {
				eventNumber= 0;
			}
		}
		// check range
		if (eventNumber < 100) {
			// The null return is what makes addCondition skip adding the condition.
			SimpleDialog.showErrorDialog("TriggerDialog.EventNumberTooSmallDialog."); //$NON-NLS-1$
			return null;
		}
		answer.setEventNumber( eventNumber);
	}
	return answer;
}
/**
 * Records the model index of the first object, then removes each object from the model by equality
 * and from the widget by its string. It then selects min(firstIndex, size-1). For example,
 * removing index 2 from three items leaves two items and selects index 1.
 */
public void removeFromConditionsList(TriggerCondition[] objects) {
	// Valid only for single-selection list
	if (objects.length < 1) {
		return;
	}
	int firstIndex= conditionsListModel.indexOf(objects[0]);
	for (int i= 0; i < objects.length; i++) {
		 conditionsListModel.removeElement(objects[i]);
		conditionsList.remove(objects[i].toString());
	}
	int index= Math.min(firstIndex, conditionsListModel.size()-1);
	conditionsList.setSelection(index);
}
/**
 * Does the same index bookkeeping on a caller-supplied model and list, but removes elements only
 * from the model and then sets the selection on the list.
 */
public void removeFromConditionsList(TriggerCondition[] objects, List list, Vector model) {
	// Valid only for single-selection list
	if (objects.length < 1) {
		return;
	}
	int firstIndex= model.indexOf(objects[0]);
	for (int i= 0; i < objects.length; i++) {
		model.removeElement(objects[i]);
	}
	int index= Math.min(firstIndex, model.size()-1);
	list.setSelection(index);
}
/**
 * Empty hook that addCondition calls after each add; a subclass can override it to clear its input
 * widgets.
 */
public void resetConditionFields() {

}
/**
 * Replaces the model and empties the widget together so they stay aligned; newTrigger itself is
 * left unchanged.
 */
public void resetTriggerCreationFields() {
	conditionsListModel = new Vector();
	conditionsList.removeAll();
}
/**
 * Does nothing if the info label does not exist yet. For type 0 the label and field are enabled
 * and relabelled; for every other type they are disabled. The field text is cleared in every case.
 */
protected void updateConditionInfoWidgets() {
	EventType selection = 
		EventType.eventTypeFor( conditionTypeBox.getItem( conditionTypeBox.getSelectionIndex()));
	if (conditionInfoLabel == null) {
		return;
	}
	conditionInfoLabel.setEnabled( true);
	conditionInfoField.setEnabled( true);
	switch( selection.eventNumber()) {
		case 0:
			conditionInfoLabel.setText( AnalyzerPluginMessages.getString("TriggerDialog.Event_Number_15.label")); //$NON-NLS-1$
			break;
		default:
			conditionInfoLabel.setEnabled( false);
			conditionInfoField.setEnabled( false);
	}
	conditionInfoField.setText( ""); //$NON-NLS-1$
}
/**
 * A trigger that reports any error strings gets an ErrorsDialog listing them, and the method
 * returns false.
 */
public boolean validateTrigger( Trigger trigger) {
	Vector errorStrings= trigger.errorStrings();
	if (errorStrings.size() > 0) {
		ErrorsDialog dialog =
			new ErrorsDialog(
				AnalyzerPlugin.getActiveWorkbenchShell(),
				errorStrings,
				"TriggerDialog.CouldNotAddTheTrigger"); //$NON-NLS-1$
		dialog.open();
		return false;
	}
	return true;
}
}
