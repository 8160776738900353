package com.ibm.ive.midp.rad.wizards;

import org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction;
import org.eclipse.jface.wizard.Wizard;

/**
 * Opens the New MIDP List wizard.
 */
public class NewMIDPListAction extends AbstractOpenWizardAction {

	public NewMIDPListAction() {
		super();
	}
	
	/**
	 * Constructor for NewMIDPListAction.
	 * @param label
	 * @param acceptedTypes allowed classes for the initial selection
	 */
	public NewMIDPListAction(String label, Class[] acceptedTypes) {
		// The false is passed on to AbstractOpenWizardAction unchanged.
		super(label, acceptedTypes, false);
	}

	protected Wizard createWizard() {
		return new NewMIDPListWizard();
	}
}
