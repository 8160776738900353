/*
 * Workbench action that opens the Alert creation wizard; the two-argument constructor passes a
 * label and the accepted element types, with the third flag false.
 */
package com.ibm.ive.midp.rad.wizards;

import org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction;
import org.eclipse.jface.wizard.Wizard;

public class NewMIDPAlertAction extends AbstractOpenWizardAction {
	
    public NewMIDPAlertAction() {
        super();
    }
    
    public NewMIDPAlertAction(String label, Class[] acceptedElementTypes) {
        super(label, acceptedElementTypes, false);
    }
    
    protected Wizard createWizard() {
        return new NewMIDPAlertWizard();
    }
    
}
