/*
 * Dialog for adding trigger definitions to the advanced trace controls; field editing and
 * condition handling come from TriggerDialog. Each add press validates the trigger being edited,
 * records its AND setting, clears the input fields, passes the trigger to the parent
 * TriggersDisplayPanel, and starts a fresh Trigger. This subclass replaces the button bar and maps
 * its custom button ids to actions.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.tracing.Trigger;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import org.eclipse.jdt.internal.ui.util.SWTUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Dialog to create new trigger definition
 */
public class TriggerCreationDialog extends TriggerDialog {
	protected Button addTriggerButton;

	public TriggerCreationDialog(TriggersDisplayPanel parent, AdvancedControlsElement settings) {
		super(parent.getShell());
		// The inherited fields are set only after the superclass constructor has run, using the
		// panel's shell as the parent.
		super.parent = parent;
		super.settings = settings;
	}

	public void addTrigger() {
		// update the trigger object
		if (!validateTrigger(super.newTrigger))
			return;
		else
			super.newTrigger.isSetToAND(getAndSet());
		
		resetTriggerCreationFields();

		parent.addTriggerToConstraints(super.newTrigger);
		// A fresh Trigger replaces the one just handed to the panel, so later edits in this dialog
		// do not change the trigger that was added.
		super.newTrigger = new Trigger();
	}

	/**
	 * Ids 1025 to 1027 are this dialog's own buttons, and CLOSE_ID closes the dialog; any other id
	 * goes to the superclass.
	 */
	protected void buttonPressed(int id) {
		// 1025 add trigger, 1026 add condition, 1027 delete condition
		if (1025 == id)
			addTrigger();
		else if (1026 == id)
			addCondition();
		else if (1027 == id)
			deleteCondition();
		else if (IDialogConstants.CLOSE_ID == id)
			close();
		else
			super.buttonPressed(id);
			
	}

	private Button createAddTriggerButton(Composite parent) {
		// The id 1025 matches the add branch in buttonPressed; false keeps this from being the
		// default button.
		addTriggerButton = createButton(parent, 1025, AnalyzerPluginMessages.getString("TriggerCreationDialog.Add_Trigger.buttonLabel"), false); //$NON-NLS-1$
		SWTUtil.setButtonDimensionHint(addTriggerButton);
		return addTriggerButton;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createAddTriggerButton(parent);
		createCloseButton(parent);		
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		WorkbenchHelp.setHelp(newShell, "com.ibm.ive.analyzer.trigger_creation_dialog_context"); //$NON-NLS-1$
	}
}
