package com.ibm.ive.midp.rad.wizards;

import org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction;
import org.eclipse.jface.wizard.Wizard;

/**
 * Opens a wizard dialog to create a new MIDP Canvas
 */
public class NewMIDPCanvasAction extends AbstractOpenWizardAction {
	/**
	 * No-argument form for use without a label or type list.
	 */
	public NewMIDPCanvasAction() {
	}
	public NewMIDPCanvasAction(String label, Class[] types) {
		// The third argument to the superclass is always false here.
		super(label, types, false);
	}
	
	protected Wizard createWizard() {
		return new NewMIDPCanvasWizard();
	}

}
