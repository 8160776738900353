package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.tracing.Trigger;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import com.ibm.ive.analyzer.ui.tracerules.model.IAdvancedControlsProperties;
import org.eclipse.jdt.internal.ui.util.SWTUtil;
import com.ibm.ive.analyzer.util.SimpleDialog;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.WidgetFactory;

import java.lang.reflect.Array;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * This class describes an object that displays list of triggers
 * and uses an advanced controls object as model for the displayed data.
 */
public abstract class TriggersDisplayPanel implements Listener,
		IAdvancedControlsProperties {

	Composite panel;

	String titleText;

	Label titleLabel;

	Image newTriggerIcon;

	Composite buttonsPanel;

	Button addTriggerButton;

	Button removeTriggerButton;

	Button editTriggerButton;

	Button moveTriggerUpButton;

	Button moveTriggerDownButton;

	List triggersList;

	/**
	 * Kept parallel to the rows of triggersList, so a list selection index is also an index into
	 * this vector; subclasses fill it in resetTriggers.
	 */
	Vector triggersListModel;

	AdvancedControlsElement settings;
	/**
	 * Open the trigger creation dialog.
	 */
	public void addTrigger() {
		TriggerCreationDialog triggerCreationDialog = createTriggerCreationDialog();
		triggerCreationDialog.open();
	}
	/**
	 * Add the associated trigger object to the settings of the trigger advanced controls 
	 * and notify the observers of the created trigger object.
	 * 
	 * @param newTrigger The trigger object to add to the constraint settings.
	 */
	public abstract void addTriggerToConstraints(Trigger newTrigger);

	/**
	 * Create a button for the panel holding the buttons
	 * used to handle the triggers of this panel. Set the data
	 * object of the button to the specified data object and add
	 * a selection listener to the button. Use the image descriptor to
	 * create the button's image, if not available, use the name
	 * parameter as button name
	 * 
	 * @param parent
	 *            A SWT composite set as parent of the SWT button widget
	 * @param imageDesc
	 *            The image  to use as label for the button
	 * @param buttonName
	 *            The text tag to use as button label if the imageDesc is not
	 *            specified
	 * @param data
	 *            The data to associate with the button instance
	 * 
	 * @return The newly created SWT button
	 */
	private Button createButton(Composite parent,
			ImageDescriptor imageDesc, String buttonName, Object data) {
		Button button;
	
		// Each button's data string is the command that handleEvent dispatches on, so the two must
		// keep the same spelling.
		button = WidgetFactory.createButton(parent, SWT.PUSH);
		if (imageDesc != null) {
			// An image given here replaces the text label; the text is used only when no
			// descriptor is passed.
			Image image = imageDesc.createImage();	
			if (image != null)
				button.setImage(image);
		} else if (buttonName != null)
			button.setText(buttonName);
		button.setData(data);
		// This panel is the listener for every button, so one handleEvent serves all five.
		button.addListener(SWT.Selection, this);
		return button;
	}

	/**
	 * Create a panel to hold the buttons used to handle the triggers of this
	 * panel.
	 */
	private void createButtonsPanel(Composite parent) {
	
		buttonsPanel = new Composite(parent, SWT.NULL);
		GridLayout buttonsLayout = new GridLayout();
		buttonsLayout.marginHeight = 0;
		buttonsLayout.marginWidth = 0;
		buttonsPanel.setLayout(buttonsLayout);
		// Buttons are stacked in one column in this order (add, remove, edit, up, down) because
		// the layout keeps its default single column.
		addTriggerButton = createButton(
				buttonsPanel,
				null,
				AnalyzerPluginMessages.getString("TriggersDisplayPanel.Add.buttonLabel"), "add");
		removeTriggerButton = createButton(
				buttonsPanel,
				null,
				AnalyzerPluginMessages.getString("TriggersDisplayPanel.Remove.buttonLabel"), "remove");
		editTriggerButton = createButton(
				buttonsPanel,
				null,
				AnalyzerPluginMessages.getString("TriggersDisplayPanel.Edit.buttonLabel"), "edit");
		moveTriggerUpButton = createButton(
				buttonsPanel,
				null,
				AnalyzerPluginMessages.getString("Move_Up_1"), "moveTriggerUp");
		moveTriggerDownButton = createButton(
				buttonsPanel,
				null,
				AnalyzerPluginMessages.getString("Move_Down_3"), "moveTriggerDown");
		// Each button needs its own GridData instance, since SWT layout data must not be shared
		// between controls.
		addTriggerButton.setLayoutData(getButtonLayoutData());
		removeTriggerButton.setLayoutData(getButtonLayoutData());
		editTriggerButton.setLayoutData(getButtonLayoutData());
		moveTriggerUpButton.setLayoutData(getButtonLayoutData());
		moveTriggerDownButton.setLayoutData(getButtonLayoutData());
		
		SWTUtil.setButtonDimensionHint(addTriggerButton);
		SWTUtil.setButtonDimensionHint(removeTriggerButton);
		SWTUtil.setButtonDimensionHint(editTriggerButton);
		SWTUtil.setButtonDimensionHint(moveTriggerUpButton);
		SWTUtil.setButtonDimensionHint(moveTriggerDownButton);
	}

	
	/**
	 * Create the title label for the panel.
	 */
	private void createTitleLabel(Composite parent ) {
		titleLabel = WidgetFactory.createLabel(parent);
		titleLabel.setText(titleText);
	}

	/**
	 * Create a new TriggerCreationDialog object.
	 * 
	 * @return A newly created TriggerCreationDialog object.
	 */
	public abstract TriggerCreationDialog createTriggerCreationDialog();
	
	/**
	 * Create a new TriggerEditingDialog instance
	 * @return A newly created TriggerEditingDialog object.
	 */
	public TriggerEditingDialog createTriggerEditingDialog() {
		// The dialog is built on the current settings, so setInput should be called before any
		// editing.
		return new TriggerEditingDialog(getShell(), settings);
		
	}
	/**
	 * Create the triggers list displayed by this object.
	 */
	private void createTriggersPanel(Composite parent) {
		// The model starts empty here and is only filled when resetTriggers runs at the end of
		// createUI.
		triggersListModel = new Vector();
		triggersList = WidgetFactory.createList(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
	}
	
	public Composite createUI(Composite parent) {
		panel = new Composite(parent,
				SWT.NULL);
		GridLayout layout = new GridLayout();
		// Two columns: the title spans both, and the buttons panel sits to the left of the
		// triggers list.
		layout.numColumns = 2;
		layout.marginWidth = 5;
		panel.setLayout(layout);
		
		// Load the resources required for this panel
		loadResources(parent);
		
		//create the UI and UI elements for the container panel
		createTitleLabel(panel);
		GridData data = new GridData();
		data.horizontalSpan = 2;
		titleLabel.setLayoutData(data);	

		createButtonsPanel(panel);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		buttonsPanel.setLayoutData(data);
		
		createTriggersPanel(panel);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		triggersList.setLayoutData(data);
		
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		panel.setLayoutData(data);
		
		// Runs last because subclasses fill triggersList and triggersListModel, which exist only
		// after createTriggersPanel.
		resetTriggers();
		
		return panel;
	}

	/**
	 * Remove the trigger from the settings of the trigger advanced controls 
	 * This method is called when the remove trigger operation is triggered.
	 */
	private void deleteTrigger() {
		Object []selectedTriggers = getSelectedTriggers();
		// With nothing selected the subclass is never called, so it always receives a non-empty
		// array.
		if (Array.getLength(selectedTriggers) == 0) 		
			return;
		removeTriggersFromConstraints(selectedTriggers);
	}

	/**
	 * React to the domain changes.
	 * 
	 * @param e
	 *            A description of the change that occurred in the model.
	 */
	public abstract void domainChanged(DomainEvent e);

	/**
	 * Open the trigger editing dialog to allow the user to modify the trigger
	 * selected in the triggers list, and refresh the list item afterwards.
	 */
	public void editTrigger() {
		// The dialog is created before the selection is checked, so it is still built when the
		// error path is taken.
		TriggerEditingDialog triggerEditingDialog = createTriggerEditingDialog();

		Object []selectedTriggers = getSelectedTriggers();
		if (Array.getLength(selectedTriggers) == 0) {
			SimpleDialog.showErrorDialog("TriggersDisplayPanel.TriggerSelectionError.");
			return;
		}
		if (triggerEditingDialog != null) {
			// Only the first selected trigger is edited when several rows are selected.
			triggerEditingDialog.setTrigger((Trigger) selectedTriggers[0]);
			triggerEditingDialog.open();
			// After the dialog closes, the row is relabelled from the trigger's toString, which
			// picks up any edits made in place; this relies on the primary selection index
			// pointing at the edited row.
			triggersList.setItem(triggersList.getSelectionIndex(), selectedTriggers[0].toString());
		}
	}

	private GridData getButtonLayoutData() {
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		return data;
	}

	/**
	 * Return the Shell associated with the SWT panel.
	 * 
	 * @return The shell of the panel
	 */
	public Shell getShell() {
		return panel.getShell();
	}

	/**
	 * Return the currently list items selected by the user in the the panel.
	 * 
	 * @return The list of list items selected in the UI.
	 */
	public Trigger[] getSelectedTriggers() {
		// An empty model returns an empty array, so the list indices are never read then.
		if (triggersListModel.size() == 0) 		
			return new Trigger[0];
		int []rows = triggersList.getSelectionIndices();
		Trigger selectedTriggers[] = new Trigger[rows.length];
		for (int i = 0; i < rows.length; i++)
			selectedTriggers[i] = (Trigger) triggersListModel.elementAt(rows[i]);
		return selectedTriggers;
	}

	public void handleEvent(Event event) {
		// Every widget that reports to this listener must have non-null data, or this line throws;
		// unknown commands are ignored.
		String actionCommand = event.widget.getData().toString();

		if (actionCommand.equals("add"))
			addTrigger();
		else if (actionCommand.equals("edit"))
			editTrigger();
		else if (actionCommand.equals("remove"))
			deleteTrigger();
		else if (actionCommand.equals("moveTriggerUp"))
			moveTriggerUp();
		else if (actionCommand.equals("moveTriggerDown"))
			moveTriggerDown();
	}

	/**
	 * Load the specific resources for this panel.
	 */
	protected void loadResources(Composite parent) {
	}

	/**
	 * Move the selected trigger down in the trigger list
	 */
	private void moveTriggerDown() {
		Trigger[] selectedTriggers = getSelectedTriggers();
		if (selectedTriggers.length == 0)
			return;
		boolean result;

		// Moves go from the last selected row upward, so a lower neighbour moves before the one
		// above it. Any false result stops the loop with earlier moves kept and the selection not
		// restored.
		for (int i = selectedTriggers.length - 1; i >= 0; i--) {
			result = moveTriggerDownInConstraints(selectedTriggers[i]);
			if (!result) 
				return;
		}
		updateSelection(selectedTriggers);
	}

	/**
	 * Move the associated trigger object down in the settings of the trigger advanced controls 
	 * and notify the observers of the created trigger object.
	 * 
	 * @param triggerToMoveDown The trigger object to move in the constraint settings.
	 */
	public abstract boolean moveTriggerDownInConstraints(Trigger triggerToMoveDown);
	/** 
	 * Move the selected trigger up in the trigger list
	 */
	private void moveTriggerUp() {
		Trigger[] selectedTriggers = getSelectedTriggers();
		if (selectedTriggers.length == 0) 
			return;
		boolean result;

		// Moves go from the first selected row downward for the same reason; a false result stops
		// early and leaves the selection as it is.
		for (int i = 0; i < selectedTriggers.length; i++) {
			result = moveTriggerUpInConstraints(selectedTriggers[i]);
			if (!result) 
				return;
		}
		updateSelection(selectedTriggers);
	}

	/**
	 * Move the associated trigger object up in the settings of the trigger advanced controls 
	 * and notify the observers of the created trigger object.
	 * 
	 * @param triggerToMoveUp The trigger object to move in the constraint settings.
	 */
	public abstract boolean moveTriggerUpInConstraints(Trigger triggerToMoveUp);

	/**
	 * Remove the associated trigger object to the settings of the trigger advanced controls 
	 * and notify the observers of the removed trigger object.
	 * 
	 * @param selectedTriggers The trigger object to remove from the constraint settings.
	 */
	public abstract void removeTriggersFromConstraints(Object[] selectedTriggers);

	/**
	 * Add all of the constraint triggers to the views model.
	 */
	protected abstract void resetTriggers();

	/**
	 * Set the model for this panel.
	 * @param model The advanced controls object this panel uses as data model.
	 */
	public void setInput(AdvancedControlsElement model) {
		settings = model;
		
	}
	/** 
	 * Update the selection in the trigger panel to select the specified elements
	 * 
	 * @param selectedTriggers The trigger to reselect
	 */
	public void updateSelection(Trigger[] selectedTriggers) {
		// Triggers are reselected by identity in the refreshed model, so this must run after the
		// model is rebuilt. A trigger that is no longer there gives index -1.
		int nSelectedTriggers = selectedTriggers.length;
		int []selectionIndices = new int[nSelectedTriggers];
		for (int i = 0; i < nSelectedTriggers; i++) 
			selectionIndices[i] = triggersListModel.indexOf(selectedTriggers[i]);
		triggersList.setSelection(selectionIndices);
	}
}
