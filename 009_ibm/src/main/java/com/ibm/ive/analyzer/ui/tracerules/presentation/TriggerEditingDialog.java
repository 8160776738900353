/*
 * Editing variant of the trigger dialog, built with the settings element; setTrigger supplies the
 * trigger to edit and must be called before the dialog area is created, so the conditions list is
 * seeded from it. The only bar button is Close, and Close keeps the dialog open while the trigger
 * reports errors.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.tracing.Trigger;
import com.ibm.ive.analyzer.tracing.TriggerCondition;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class TriggerEditingDialog extends TriggerDialog {
	public TriggerEditingDialog(Shell parentShell, AdvancedControlsElement settings) {
		super(parentShell);
		setTitle( AnalyzerPluginMessages.getString("TriggerEditingDialog.title")); //$NON-NLS-1$
		this.settings= settings;
	}
	/**
	 * Routes the Add and Remove ids from the center panel to the base-class actions; Close goes
	 * through the validating close().
	 */
	protected void buttonPressed(int buttonId) {
		if (1026 == buttonId) {
			addCondition();
		} else if (1027 == buttonId) {
			deleteCondition();
		} else if (IDialogConstants.CLOSE_ID == buttonId) {
			close();
		}
		else {
			super.buttonPressed(buttonId);
		}
	}
	public boolean close() {
		// Returning false without calling super.close leaves the dialog open so the user can fix
		// the conditions.
		if (!validateTrigger(super.newTrigger))
			return false; // failed to add the trigger
		return super.close();
	}
	protected void createButtonsForButtonBar(Composite bar) {
		createCloseButton(bar);
	}
	public void setTrigger( Trigger aTrigger) {
		super.newTrigger= aTrigger;
		// Replaces the pending condition so no partly filled condition from an earlier trigger
		// carries over.
		super.newCondition= new TriggerCondition();
	}
	/* (non-javadoc)
	 * Method declared on Window.
	 */
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.trigger_editing_dialog_context"); //$NON-NLS-1$
	}
}
