/*
 * Shows the result of creating an example project on one wizard page: createControl puts either
 * the error text or the project description in a wrapping label and marks the page complete only
 * when fIsOK is true.
 */
package com.ibm.ive.exampleframework;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class IveExampleWizardPage1 extends WizardPage {

	String fProjectName;
	String fProjectDescription;
	boolean fIsOK;
	String fErrorMessage;	
	
	/**
	 * Constructor for IveExampleWizardPage.
	 */
		
	public IveExampleWizardPage1(String projectName, String projectDescription,
								 boolean isOK, String errorMessage) {
		super("IveExampleWizardPage1");

		fProjectName= projectName;
		fProjectDescription= projectDescription;
		fErrorMessage= errorMessage;	
		fIsOK= isOK;							 
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {

		setMessage(IveExamplePlugin.getString("IveExampleWizardPage1.Create_new_example_project____2") + fProjectName);

		Composite container= new Composite(parent, SWT.NULL);

		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));

		// An empty label acts as a spacer above the description label.
		new Label(container, SWT.NONE);

		// Add description label
		Label descriptionLabel= new Label(container, SWT.WRAP);
			
		// On failure, the page's error line is the project name plus a localized suffix, the label
		// shows fErrorMessage, and the page stays incomplete.
		if (!fIsOK) { //then show error

			setErrorMessage(fProjectName + IveExamplePlugin.getString("IveExampleWizardPage1._example_project_could_not_be_created._3"));			
			showError(descriptionLabel);	
			setPageComplete(false);									
			
		} else { //create project was OK so show description
	
			showDescription(descriptionLabel);	
			setPageComplete(true);
		}
		setControl(container);
	}
	
	private void showDescription(Label descriptionLabel) {
		// "NoDescription" marks a project without text, and the label then gets a single space;
		// fProjectDescription must not be null here.
		if (!fProjectDescription.equals("NoDescription"))
			descriptionLabel.setText(fProjectDescription);	
		else
			descriptionLabel.setText(" "); 					 			
	}
	
	private void showError(Label descriptionLabel) {
		descriptionLabel.setText(fErrorMessage);											
	}
	
}
