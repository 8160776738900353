/*
 * Wizard page that collects a path and a size for a new flash file and checks them on each edit.
 * Both text fields and the browse button call checkState, which sets the page message or error
 * text and the page-complete flag, so Finish follows the current input. The fields are filled from
 * the wizard's dialog settings under two keys and saved back by saveState. restoreState must run
 * after both fields exist, because setText fires the modify listeners and checkState reads both
 * fields. The wizard reads the result through getFlashSize and getFlashLocation.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientImages;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

class CreateFlashPage extends WizardPage {

    /**
     * Both fields are created in createControl, so the getters and the state methods only work
     * once the control has been built.
     */
    protected Text flashSizeText;
    protected Text flashLocationText;

    protected static final String STATE_KEY_SIZE = "size"; //$NON-NLS-1$
    protected static final String STATE_KEY_LOCATION = "location"; //$NON-NLS-1$
    /**
     * Used when the settings hold no size; it lies inside the 0 to 32 range that checkState
     * accepts.
     */
    protected static final String DEFAULT_FLASH_SIZE = "8"; //$NON-NLS-1$

    public CreateFlashPage() throws ClassNotFoundException {
        super(CreateFlashPage.class.getName(), CDSClientMessages.getString("CreateFlashWizard.title"), //$NON-NLS-1$
                ClientImages.DESC_WIZBAN_CREATE_FLASH); 
    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        // Three columns: the location row holds a label, the text and the browse button, and on
        // the size row the text spans the last two columns.
        Composite area = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        area.setLayout(layout);

        Label label = new Label(area, SWT.NONE);
        label.setText(CDSClientMessages.getString("CreateFlashWizard.label.location")); //$NON-NLS-1$
        flashLocationText = new Text(area, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        // A zero width hint stops the preferred width from following the text length, so a long
        // restored path does not widen the dialog, while FILL_HORIZONTAL still stretches the
        // field.
        data.widthHint = 0;
        flashLocationText.setLayoutData(data);
        flashLocationText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                checkState();
            }
        });

        Button browseButton = new Button(area, SWT.NONE);
        browseButton.setText(CDSClientMessages.getString("CreateFlashWizard.button.browse")); //$NON-NLS-1$
        browseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                // The returned path is only used when the dialog is not cancelled.
                FileDialog dialog = new FileDialog(flashLocationText.getShell(), SWT.SINGLE);
                // The dialog starts in the detected flash directory only if that directory is
                // found, exists and is a directory; otherwise it keeps its default start location.
                File flashDir = ClientUtils.detectFlashDirectory();
                if (flashDir != null && flashDir.exists() && flashDir.isDirectory())
                    dialog.setFilterPath(flashDir.getAbsolutePath());
                String fullPath = dialog.open();
                if (fullPath != null) {
                    flashLocationText.setText(fullPath);
                }
                // Runs even after a cancel, so the page state is re-evaluated either way.
                checkState();
            }
        });

        label = new Label(area, SWT.NONE);
        label.setText(CDSClientMessages.getString("CreateFlashPage.label.flash_size")); //$NON-NLS-1$
        flashSizeText = new Text(area, SWT.BORDER);
        flashSizeText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        flashSizeText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                checkState();
            }
        });
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        flashSizeText.setLayoutData(data);

        // Goes after both text widgets exist, because setText triggers checkState, which reads
        // both fields.
        restoreState();

        checkState();
        setControl(area);
        WorkbenchHelp.setHelp(area, "com.ibm.ive.eccomm.bde.Client_Create_Flash_Page"); //$NON-NLS-1$
    }

    /**
     * Checks run in order and stop at the first failure. Missing input is shown as a plain
     * message, and bad input as an error, and either one marks the page incomplete.
     */
    protected void checkState() {
        // Check that a flash file has been specified
        String fileString = flashLocationText.getText();
        if (fileString.equals("")) { //$NON-NLS-1$
            setMessage(CDSClientMessages.getString("CreateFlashWizard.message.missing_flash_file")); //$NON-NLS-1$
            setPageComplete(false);
            return;
        }
        
        File flashFile = new File(fileString);
        // A path that does not exist yet passes only if it has no parent or its parent is a
        // directory: "out/flash.bin" with no "out" directory fails, and a bare "flash.bin" has a
        // null parent and passes.
        if (!flashFile.exists()) {
            File parentFile = flashFile.getParentFile();
            if (parentFile != null && !parentFile.isDirectory()) {
                setErrorMessage(CDSClientMessages.getString("CreateFlashWizard.message.parent_isnt_directory")); //$NON-NLS-1$
                setPageComplete(false);
                return;
            }
        }
        
        // An existing file passes here; the wizard asks before overwriting it.
        if (flashFile.isDirectory()) {
            setErrorMessage(CDSClientMessages.getString("CreateFlashWizard.message.is_directory")); //$NON-NLS-1$
            setPageComplete(false);
            return;
        }

        String numberString = flashSizeText.getText();
        if (numberString.equals("")) { //$NON-NLS-1$
            setMessage(CDSClientMessages.getString("CreateFlashWizard.message.missing_size")); //$NON-NLS-1$
            setPageComplete(false);
            return;
        }

        try {
            Integer number = Integer.valueOf(numberString);
            
            // Accepted sizes are 0 to 32 inclusive: "33" is too large, "-1" is too small, and "8k"
            // or " 8" throws NumberFormatException and is reported as invalid.
            if (number.intValue() > 32) {
                setErrorMessage(CDSClientMessages.getString("CreateFlashPage.error.flash_too_large")); //$NON-NLS-1$
                setPageComplete(false);
                return;
            } else if (number.intValue() < 0) {
                setErrorMessage(CDSClientMessages.getString("CreateFlashPage.error.flash_too_small")); //$NON-NLS-1$
                setPageComplete(false);
                return;
            }
        } catch (NumberFormatException e) {
            setErrorMessage(CDSClientMessages.getString("CreateFlashPage.error.invalid_flash_size")); //$NON-NLS-1$
            setPageComplete(false);
            return;
        }
            
        // Both the error and the message are cleared, so text left by an earlier failed check does
        // not stay on screen.
        setErrorMessage(null);
        setMessage(null);
        setPageComplete(true);
    }

    /**
     * Parses the raw text, so the result is only well-defined once checkState has accepted the
     * size.
     */
    public int getFlashSize() {
        return Integer.parseInt(flashSizeText.getText());
    }

    public String getFlashLocation() {
        return flashLocationText.getText();
    }

    /**
     * The wizard calls this when finishing and when the user declines to overwrite an existing
     * file, so the entries come back the next time.
     */
    public void saveState() {
        getDialogSettings().put(STATE_KEY_SIZE, flashSizeText.getText());
        getDialogSettings().put(STATE_KEY_LOCATION, flashLocationText.getText());
    }

    /**
     * Without a saved size the default is used; without a saved location the location field stays
     * empty.
     */
    public void restoreState() {
        if (getDialogSettings().get(STATE_KEY_SIZE) != null) {
            flashSizeText.setText(getDialogSettings().get(STATE_KEY_SIZE));
        } else {
            // If no size was previously selected, use the default
            flashSizeText.setText(DEFAULT_FLASH_SIZE);
        }
        
        if (getDialogSettings().get(STATE_KEY_LOCATION) != null) {
            flashLocationText.setText(getDialogSettings().get(STATE_KEY_LOCATION));
        } 
    }

}
