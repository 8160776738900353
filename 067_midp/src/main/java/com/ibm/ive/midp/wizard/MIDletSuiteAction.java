package com.ibm.ive.midp.wizard;

import org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction;
import org.eclipse.jface.wizard.Wizard;

/**
 * The workbench UI action for MIDP Suite Wizard 
 */
public class MIDletSuiteAction extends AbstractOpenWizardAction {
	
	public MIDletSuiteAction() {
	}

	/**
	 * Constructor for MIDletSuiteAction.
	 */
	public MIDletSuiteAction(String label, Class[] acceptedResourceTypes) {
		// Same arguments as the project action, with true passed to the superclass.
		super(label, acceptedResourceTypes, true);
	}

	/**
	 * @see org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction#createWizard()
	 */
	protected Wizard createWizard() {
		return new MIDletSuiteWizard();
	}

	/**
	 * @see org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction#checkWorkspaceNotEmpty()
	 */
	protected boolean checkWorkspaceNotEmpty() {
		// Always true, so the suite wizard opens without any check on the workspace.
		return true;
	}

}
