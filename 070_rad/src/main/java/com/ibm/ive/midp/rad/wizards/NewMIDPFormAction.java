package com.ibm.ive.midp.rad.wizards;

import org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction;
import org.eclipse.jface.wizard.Wizard;

/**
 * Opens the New MIDP Form wizard.
 */
public class NewMIDPFormAction extends AbstractOpenWizardAction {

	public NewMIDPFormAction() {
		super();
	}
	/**
	 * Constructor for NewMIDPFormAction.
	 * @param label
	 * @param acceptedTypes allowed classes for the initial selection
	 */
	public NewMIDPFormAction(String label, Class[] acceptedTypes) {
		// The false is passed on to AbstractOpenWizardAction unchanged.
		super(label, acceptedTypes, false);
	}

	protected Wizard createWizard() {
		return new NewMIDPFormWizard();
	}
}
