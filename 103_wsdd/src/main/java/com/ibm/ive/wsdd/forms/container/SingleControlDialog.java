package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.FormsPlugin;
import com.ibm.ive.wsdd.forms.core.IFormControl;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * A wrapper class for showing a dialog containing a single
 * SingleControlWizardPage
 */
public class SingleControlDialog {

	private IFormControl theControl; 
	private String title;
	private String description;
	private ImageDescriptor icon;
	
	/**
	 * Constructor for a wizard that contains the specified control 
	 * @param theOnlyControl IFormControl the control that will show the users view
	 * @param title String the title of the dialog
	 * @param description String description shown in the dialog
	 */
	public SingleControlDialog(IFormControl theOnlyControl, String title, String description) {
		super();
		
		this.theControl = theOnlyControl;
		this.title = title;
		this.description = description;
		this.icon = FormsPlugin.getDefault().getImageDescriptor("newfile_wiz.gif"); //$NON-NLS-1$
	}
	/**
	 * Opens the dialog and returns its return code.
	 */
	public int open(Shell shell) {
		// A fresh wizard is built per open(), so the dialog can be reopened.
		SingleControlWizard theWizard = new SingleControlWizard(theControl);
		theWizard.setWindowTitle(title);
		// The same image descriptor is reused across opens.
		theWizard.setDefaultPageImageDescriptor(icon);
		theWizard.setDescription(description);
		// Uses the wizard dialog variant without a progress area.
		WizardDialogWithoutProgress newDialog= new WizardDialogWithoutProgress(shell, theWizard);

		return newDialog.open();
	}

}
