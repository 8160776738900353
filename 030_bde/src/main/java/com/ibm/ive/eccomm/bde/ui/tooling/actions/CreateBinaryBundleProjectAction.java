/*
 * Opens the CreateBinaryBundleProjectWizard through the behaviour inherited from
 * AbstractOpenWizardAction.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.actions;

import com.ibm.ive.eccomm.bde.ui.tooling.wizards.CreateBinaryBundleProjectWizard;

import org.eclipse.ui.IWorkbenchWizard;

public class CreateBinaryBundleProjectAction extends AbstractOpenWizardAction {

	protected IWorkbenchWizard getWizard() {
		return new CreateBinaryBundleProjectWizard();
	}
}
