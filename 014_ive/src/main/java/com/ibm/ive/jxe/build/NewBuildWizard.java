/*
 * A one-page wizard for adding a build: the script passed in goes to a BuildTemplateWizardPage
 * made in addPages. performFinish always returns false, so Finish does not close the wizard.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;

import org.eclipse.jface.wizard.Wizard;

public class NewBuildWizard extends Wizard {

	private BuildListScript fScript;

	public NewBuildWizard(BuildListScript script) {
		super();
		// Shows Back and Next even though there is only one page.
		setForcePreviousAndNextButtons(true);
		fScript = script;
		setWindowTitle(J9Plugin.getString("NewBuildWizard.Create_new_build_1")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_NEW_FILE);
	}

	public boolean performFinish() {
		return false;
	}
	
	public void addPages() {
		BuildTemplateWizardPage page = new BuildTemplateWizardPage(fScript);
		addPage(page);
	}
}
