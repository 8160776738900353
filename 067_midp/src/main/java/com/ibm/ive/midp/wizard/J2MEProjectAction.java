/*
 * A workbench action that opens an EmptyProjectCreationWizard built with the flag true, for
 * creating a MIDP project. The workspace-emptiness check always returns true, so it never blocks
 * the wizard.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.jxe.newwizards.EmptyProjectCreationWizard;

import org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction;
import org.eclipse.jface.wizard.Wizard;

/**
 * The workbench UI action for MIDP Project wizard 
 */
public class J2MEProjectAction extends AbstractOpenWizardAction {
	
	public J2MEProjectAction() {
	}

	/**
	 * Constructor for J2MEProjectAction.
	 */
	public J2MEProjectAction(String label, Class[] acceptedResourceTypes) {
		super(label, acceptedResourceTypes, true);
	}

	/**
	 * @see org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction#createWizard()
	 */
	protected Wizard createWizard() {
		return new EmptyProjectCreationWizard(true);
	}

	/**
	 * @see org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction#checkWorkspaceNotEmpty()
	 */
	protected boolean checkWorkspaceNotEmpty() {
		return true;
	}

}
