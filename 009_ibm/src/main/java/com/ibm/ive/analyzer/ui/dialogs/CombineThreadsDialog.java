/*
 * Asks for the name to give a combined thread, on top of SelectionDialog. readSettings loads the
 * last name from the dialog settings, or a localized default when none is stored. createDialogArea
 * shows that name in a text field, okPressed copies the edited text back, and saveDialogInput
 * stores it for next time. createDialogArea needs threadName already set, so readSettings has to
 * run before it.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class CombineThreadsDialog extends SelectionDialog {
    private Text nameText;
    private String threadName;
    
    public CombineThreadsDialog(Shell shell) {
        super(shell);
        setTitle(AnalyzerPluginMessages.getString("CombineThreadsAction.dialogTitle"));  //$NON-NLS-1$
        // Help is attached to the shell passed in, not to the dialog's own shell.
        WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.combineThreads_dialog_context");  //$NON-NLS-1$
    }

    /**
     * @see com.ibm.ive.analyzer.ui.dialogs.SelectionDialog#createDialogArea(Composite)
     */
    public Control createDialogArea(Composite parent) {
        // Adds a two-column row under the panel from SelectionDialog: label on the left, name
        // field on the right.
        Composite panel= (Composite) super.createDialogArea(parent);
        Composite layoutPanel= new Composite(panel, SWT.NONE);
        layoutPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout layout= new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.horizontalSpacing = 10;
        layoutPanel.setLayout(layout);

        Label nameLabel= new Label(layoutPanel, SWT.LEFT);
        nameLabel.setText(AnalyzerPluginMessages.getString("CombineThreadsDialog.Name"));  //$NON-NLS-1$
        
        nameText= new Text(layoutPanel, SWT.SINGLE | SWT.BORDER);
        // threadName must be non-null here; SWT's Text rejects a null string.
        nameText.setText(threadName);
        
        GridData data= new GridData(GridData.GRAB_HORIZONTAL);
        // Gives the field a preferred width of 250 pixels; GRAB_HORIZONTAL lets it take more space
        // when the dialog is wider.
        data.widthHint= 250;
        nameText.setLayoutData(data);
        return panel;
    }

    /**
     * @see com.ibm.ive.analyzer.ui.dialogs.SelectionDialog#okPressed()
     */
    protected void okPressed() {
        // Takes the edited text before the superclass finishes OK handling, so getThreadName still
        // has it after the dialog closes.
        threadName= nameText.getText();
        super.okPressed();
    }
    
    /**
     * Gets the threadName.
     * @return Returns a String
     */
    public String getThreadName() {
        // Before OK this is the loaded or default name; after OK it is the text the user entered.
        return threadName;
    }

    /**
     * @see com.ibm.ive.analyzer.ui.dialogs.SelectionDialog#readSettings()
     */
    protected void readSettings() {
        super.readSettings();
        IDialogSettings dialogSettings= getDialogSettings();
        threadName= dialogSettings.get("threadName"); //$NON-NLS-1$
        // An empty stored name counts as missing, so the field never starts blank.
        if ((threadName == null) || (threadName.length() == 0)) 
            threadName= AnalyzerPluginMessages.getString("CombineThreadsDialog.Composite_thread"); //$NON-NLS-1$
    }

    /**
     * @see com.ibm.ive.analyzer.ui.dialogs.SelectionDialog#saveDialogInput()
     */
    protected void saveDialogInput() {
        IDialogSettings dialogSettings= getDialogSettings();
        // Stores whatever threadName holds when this is called: the edited name after OK,
        // otherwise the loaded one.
        dialogSettings.put("threadName", threadName); //$NON-NLS-1$
    }
}
