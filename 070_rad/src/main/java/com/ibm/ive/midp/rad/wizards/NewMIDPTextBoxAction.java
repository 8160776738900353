/*
 * Workbench action that opens a fresh NewMIDPTextBoxWizard whenever createWizard runs; the second
 * constructor passes its label and accepted types on, with false.
 */
package com.ibm.ive.midp.rad.wizards;

import org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction;
import org.eclipse.jface.wizard.Wizard;

public class NewMIDPTextBoxAction extends AbstractOpenWizardAction {

	/**
	 * Constructor for NewMIDPTextBoxAction.
	 */
	public NewMIDPTextBoxAction() {
		super();
	}
	
	public NewMIDPTextBoxAction(String label, Class[] acceptedTypes) {
		super(label, acceptedTypes, false);
	}
	
	
	protected Wizard createWizard() {
		return new NewMIDPTextBoxWizard();
	}

}
