package com.ibm.ive.eccomm.bde.ui.tooling.wizards;

import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class CreateBinaryBundleProjectWizardPage extends WizardPage {
    private CreateBundleWizardPage fCreateBundleWizardPage = null;

    private Text fJarPathField = null;

    private Button fBrowseButton = null;

    private final int TEXT_FIELD_WIDTH = 250;

    /**
     * Create a new wizard page instance.
     * 
     * @param pageName
     *            the name of the page
     */
    public CreateBinaryBundleProjectWizardPage(String pageName) {
        super(pageName);
        // The inner page is never added to the wizard; it only supplies the IVERES/IVEATTRS
        // controls, which createControl builds inside this page's composite.
        fCreateBundleWizardPage = new CreateBundleWizardPage(pageName,
                StructuredSelection.EMPTY);
        // Assigned after the inner page is constructed, and the field is static, so the prefix is
        // shared by every CreateBundleWizardPage created afterwards, not only this one.
        CreateBundleWizardPage.PROPERTY_PREFIX = "CreateBinaryBundleProjectWizard.jarPage."; //$NON-NLS-1$
        setTitle(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.jarPage.title")); //$NON-NLS-1$
        setDescription(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.jarPage.description")); //$NON-NLS-1$
        // Starts incomplete, so Finish stays disabled until the modify listener sees a path that
        // passes validatePage().
        setPageComplete(false);
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
                | GridData.HORIZONTAL_ALIGN_FILL));

        createJarPathControl(composite);

        // The inner page needs the wizard set before building its controls, since it was never
        // added through addPage().
        fCreateBundleWizardPage.setWizard(getWizard());
        fCreateBundleWizardPage.createControl(composite, false);

        // The jar field must exist by now; it is created in createJarPathControl above.
        fJarPathField.setFocus();
        setControl(composite);
    }

    /**
     * Create the composite for the bundle path.
     */
    private void createJarPathControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER
                | GridData.HORIZONTAL_ALIGN_FILL));

        // Add the label and input field
        Label jarFilePathLabel = new Label(composite, SWT.NONE);
        jarFilePathLabel.setText(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.jarPage.jarFilePath.label")); //$NON-NLS-1$
        jarFilePathLabel.setEnabled(true);

        fJarPathField = new Text(composite, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = TEXT_FIELD_WIDTH;
        fJarPathField.setLayoutData(data);
        fJarPathField.setEnabled(true);

        // Add the browse button
        fBrowseButton = new Button(composite, SWT.PUSH);
        fBrowseButton
                .setText(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.jarPage.jarFilePath.browseButtonLabel")); //$NON-NLS-1$
        fBrowseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                handleJarPathBrowseButtonPressed();
            }
        });
        fBrowseButton.setEnabled(true);

        // Add the listener
        fJarPathField.addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event e) {
                setPageComplete(validatePage());
            }
        });
    }

    /**
     * Bring up a file browser and set the result into the fJarPathField.
     */
    final void handleJarPathBrowseButtonPressed() {
        String startingDir = null;

        FileDialog dialog = new FileDialog(fJarPathField.getShell());
        dialog.setText(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.jarPage.jarFilePath.fileDialog.label")); //$NON-NLS-1$
        // Found by name, so this depends on the wizard registering its project page under
        // PROJECT_CREATION_PAGE_NAME.
        IWizardPage page = getWizard().getPage(CreateBinaryBundleProjectWizard.PROJECT_CREATION_PAGE_NAME);

        // If the user selected a location on the previous page of the wizard
        // then populate the dialog with it.
        if (page instanceof WizardNewProjectCreationPage) {
            WizardNewProjectCreationPage projectPage = (WizardNewProjectCreationPage) page;
            startingDir = projectPage.getLocationPath().toOSString();
        }

        // Only start the dialog there if that location exists.
        if (!startingDir.equals("")) { //$NON-NLS-1$
            File path = new File(startingDir);
            if (path.exists()) {
                dialog.setFilterPath(startingDir);
            }
        }

        // The "*.*" entry lets files with other extensions be picked too; validatePage then
        // rejects them as not being a jar.
        dialog.setFilterExtensions(new String[] {"*.jar", "*.*"}); //$NON-NLS-1$ //$NON-NLS-2$

        // Open the dialog and use the selection.
        String selectedDirectory = dialog.open();
        // open() returns null when the dialog is cancelled, leaving the field unchanged.
        if (selectedDirectory != null) {
            fJarPathField.setText(selectedDirectory);
        }
    }

    /**
     * Validate the page.
     */
    private boolean validatePage() {
        // Checks run in order and stop at the first failure. Each one shows an informational
        // message, not an error, so the page is never shown in an error state.
        if (fJarPathField != null && fJarPathField.getText() != null) {
            String fieldContents = fJarPathField.getText();
            IPath jarPath = new Path(fieldContents);

            // Verify not empty
            if (fieldContents.equals("")) { //$NON-NLS-1$
                setErrorMessage(null);
                setMessage(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.jarPage.jarFilePath.info.empty")); //$NON-NLS-1$
                return false;
            }

            // Verify a valid file system path
            if (!jarPath.isValidPath(fieldContents)) {
                setErrorMessage(null);
                setMessage(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.jarPage.jarFilePath.info.invalid")); //$NON-NLS-1$
                return false;
            }

            // Verify the file exists
            if (!jarPath.toFile().exists()) {
                setErrorMessage(null);
                setMessage(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.jarPage.jarFilePath.info.doesnotexist")); //$NON-NLS-1$
                return false;
            }

            // Verify the file is a .jar
            if (jarPath.getFileExtension() == null
                    || !jarPath.getFileExtension().toLowerCase().equals("jar")) { //$NON-NLS-1$
                setErrorMessage(null);
                setMessage(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.jarPage.jarFilePath.info.notajar")); //$NON-NLS-1$
                return false;
            }
        }

        // Also reached when the field is null, so the page counts as valid before its controls
        // exist.
        setErrorMessage(null);
        setMessage(null);
        return true;
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Focus returns to the jar field each time the page is shown, not only when the page is
        // first built.
        fJarPathField.setFocus();
    }

    /**
     * Get the value of the bundle path
     * 
     * @return the chosen bundle path
     */
    public IPath getJarPath() {
        // Returns the raw field text as a path with no revalidation, so callers rely on page
        // completion having gated Finish.
        return new Path(fJarPathField.getText());
    }

    /**
     * Get whether or not to generate the IVERES resource
     * 
     * @return boolean corresponding to choice of whether or not to generate
     *         the IVERES resource
     */
    public boolean getGenerateIVERES() {
        // Reads the inner page's checkbox directly, so it is only valid after createControl has
        // built that page's controls.
        return fCreateBundleWizardPage.fGenerateIVERESChoice.getSelection();
    }

    /**
     * Get whether or not to generate the IVEATTRS resource
     * 
     * @return boolean corresponding to choice of whether or not to generate
     *         the IVEATTRS resource
     */
    public boolean getGenerateIVEATTRS() {
        return fCreateBundleWizardPage.fGenerateIVEATTRSChoice.getSelection();
    }

}
