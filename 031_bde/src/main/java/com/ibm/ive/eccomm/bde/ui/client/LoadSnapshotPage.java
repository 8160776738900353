/*
 * Wizard page asking for the name of a snapshot to load. Its single bordered text field re-checks
 * completeness on every edit, so the page is complete only while the name is non-empty, and
 * getSnapshotName returns the field's current text.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * A wizard page for entering the name of the snapshot to load
 * 
 */
class LoadSnapshotPage extends WizardPage {
	
	private Text nameText, descriptionText;
	private Button overwrite;

	public LoadSnapshotPage() {
		super(CDSClientMessages.getString("LoadSnapshotWizard.page.title"), //$NON-NLS-1$
					CDSClientMessages.getString("LoadSnapshotWizard.page.description"), null); //$NON-NLS-1$
	}
	
	

	/**
	 * 
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		Label label = new Label(composite, SWT.LEFT);
		label.setText(CDSClientMessages.getString("LoadSnapshotWizard.label.snapshot_name")); //$NON-NLS-1$
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		nameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 10;
		nameText.setLayoutData(gd);
		nameText.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				checkCompleteState(); 
			}
		});
		nameText.setFocus();
		
		// Starts incomplete because no modify event fires until the user types, and an untouched
		// empty field must not count as complete.
		setPageComplete(false);
		setControl(composite);
		
		WorkbenchHelp.setHelp(composite, IHelpContextIds.LOAD_SNAPSHOT_PAGE);
	}

	/**
	 * Refreshes the complete state based on the text field
	 */
	private void checkCompleteState() {
		// Any non-empty text counts, even just spaces; clearing the field shows the error and
		// marks the page incomplete again.
		boolean complete = nameText.getText().length() != 0;
		if (complete)
			setErrorMessage(null);
		else
			setErrorMessage(CDSClientMessages.getString("LoadSnapshotWizard.error.invalid_snapshot_name")); //$NON-NLS-1$
		setPageComplete(complete);
	}
	
	/**
	 * @return the snapshot name
	 */
	public String getSnapshotName() {
		// Needs createControl to have run first, since nameText is created there.
		return nameText.getText();
	}
}
