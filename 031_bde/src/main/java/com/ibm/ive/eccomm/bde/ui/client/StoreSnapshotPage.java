/*
 * A single wizard page that collects a snapshot name, an optional description and an overwrite
 * flag. createControl builds the widgets and marks the page incomplete. Each edit of the name
 * field calls checkCompleteState, which allows finishing only while the name is non-empty and
 * shows an error message otherwise. The getters read the widgets directly, so they only work after
 * createControl has run.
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

class StoreSnapshotPage extends WizardPage {

    /**
     * The only input that decides whether the page is complete; the description and the checkbox
     * never affect completion.
     */
    private Text nameText;
    private Text descriptionText;
    private Button overwrite;
    
    public StoreSnapshotPage() {
        super(CDSClientMessages.getString("StoreSnapshotWizard.page.title"), //$NON-NLS-1$
              CDSClientMessages.getString("StoreSnapshotWizard.page.description"), //$NON-NLS-1$
              null);
    }
    
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        Label label = new Label(composite, SWT.LEFT);
        label.setText(CDSClientMessages.getString("StoreSnapshotWizard.label.snapshot_name")); //$NON-NLS-1$
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        nameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // Indents each input 10 pixels so it sits visibly under its label; the same indent is
        // repeated for the other two inputs.
        gd.horizontalIndent = 10;
        nameText.setLayoutData(gd);
        // Completion is re-evaluated on every change to the name, so clearing the field disables
        // Finish again at once.
        nameText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                checkCompleteState();
            }
        });
        nameText.setFocus();
        label = new Label(composite, SWT.LEFT);
        label.setText(CDSClientMessages.getString("StoreSnapshotWizard.label.snapshot_description")); //$NON-NLS-1$
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        descriptionText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalIndent = 10;
        descriptionText.setLayoutData(gd);
        overwrite = new Button(composite, SWT.CHECK);
        overwrite.setText(CDSClientMessages.getString("StoreSnapshotWizard.label.overwrite")); //$NON-NLS-1$
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalIndent = 10;
        overwrite.setLayoutData(gd);
        // The page starts incomplete because the name is empty when it first appears. No error
        // message is shown yet, since checkCompleteState has not run before the first edit.
        setPageComplete(false);
        setControl(composite);
        WorkbenchHelp.setHelp(composite, "com.ibm.ive.eccomm.bde.Client_Store_Snapshot_Wizard"); //$NON-NLS-1$
    }

    private void checkCompleteState() {
        // Only the length is checked, so a name made of spaces, such as " ", counts as entered and
        // enables Finish.
        boolean nameEntered = nameText.getText().length() != 0;
        if (nameEntered)
            setErrorMessage(null);
        else
            setErrorMessage(CDSClientMessages.getString("StoreSnapshotWizard.error.invalid_snapshot_name")); //$NON-NLS-1$
        setPageComplete(nameEntered);
    }

    public String getSnapshotName() {
        return nameText.getText();
    }
    
    public String getSnapshotDescription() {
        return descriptionText.getText();
    }
    
    /**
     * Reports the checkbox state, which the wizard passes to storeSnapshot as its overwrite
     * argument.
     */
    public boolean overwriteWithoutPrompt() {
        return overwrite.getSelection();
    }

}
