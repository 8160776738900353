package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.core.IFormControl;

import org.eclipse.jface.wizard.Wizard;

/**
 * A single control wizard that is used to hold
 * a SingleControlWizardPage which contains the
 * real result.
 */
class SingleControlWizard extends Wizard {
	private IFormControl theControl;
	private Object result;
	private String description = ""; //$NON-NLS-1$
	
	public SingleControlWizard(IFormControl theControl) {
		super();
		this.theControl = theControl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @see IWizard#addPages
	 */
	public void addPages() {
		// result is reset each time pages are added.
		result = null;
		super.addPages();
		// resizeToFitControl is false, so the page grows to fill the dialog.
		addPage(new SingleControlWizardPage("the_only_page", description, theControl, false));//$NON-NLS-1$
	}
	/**
	 * Finislh the wizard.
	 */
	public boolean performFinish() {
		// Finishing always succeeds; the control holds the entered value itself.
		return true;
	}
}
