/*
 * Creates a project from an existing binary bundle jar through a two-page wizard. The first page
 * collects the project name and location, and the second collects the jar path and two generation
 * choices. performFinish reads all of these values and hands them to a
 * CreateBinaryBundleProjectOperation. It then runs that operation through the wizard container
 * with a progress monitor, and any failure is shown in an error dialog.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.wizards;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.CreateBinaryBundleProjectOperation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class CreateBinaryBundleProjectWizard extends BasicNewResourceWizard {
    /**
     * Project page.
     */
    protected WizardNewProjectCreationPage fProjectPage = null;

    // The name of the project creation page
    static final String PROJECT_CREATION_PAGE_NAME = "Project Page"; //$NON-NLS-1$

    /**
     * Binary (.jar) page.
     */
    protected CreateBinaryBundleProjectWizardPage fFinalPage = null;

    /*
     * (non-Javadoc) Adds the project creation and selection pages to the
     * wizard.
     */
    public void addPages() {

        // The jar page's browse handler looks up this page by this same name so it can start its
        // file dialog in the chosen project location.
        String pageName = PROJECT_CREATION_PAGE_NAME;
        fProjectPage = new WizardNewProjectCreationPage(pageName);
        fProjectPage.setTitle(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.projectPage.title")); //$NON-NLS-1$
        fProjectPage.setDescription(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.projectPage.description")); //$NON-NLS-1$
        addPage(fProjectPage);

        pageName = CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.jarPage.pageName"); //$NON-NLS-1$
        fFinalPage = new CreateBinaryBundleProjectWizardPage(pageName);
        addPage(fFinalPage);

    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        super.init(workbench, selection);
        setWindowTitle(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.title")); //$NON-NLS-1$
        setDialogSettings(CDSPlugin.getDefault().getDialogSettings());

        // This is required because performFinish runs the operation through the container with
        // progress reporting.
        setNeedsProgressMonitor(true);

    }

    /*
     * (non-Javadoc)
     * 
     * Call the operation object to perform the given actions.
     */
    public boolean performFinish() {

        // All page values are read here, on the UI thread, before the operation runs in a forked
        // context.
        IProject project = fProjectPage.getProjectHandle();
        IPath projectPath = fProjectPage.getLocationPath();
        IPath jarPath = fFinalPage.getJarPath();
        boolean generateIVERES = fFinalPage.getGenerateIVERES();
        boolean generateIVEATTRS = fFinalPage.getGenerateIVEATTRS();

        CreateBinaryBundleProjectOperation op = new CreateBinaryBundleProjectOperation(
                project,
                projectPath,
                jarPath,
                generateIVERES,
                generateIVEATTRS);

        try {
            // Passing true for fork runs the operation outside the UI thread, and passing true for
            // cancelable lets the user cancel it; the call blocks until the operation ends.
            getContainer().run(true, true, op);
        } catch (InvocationTargetException e) {
            if (CDSPlugin.getDefault().isDebugging()) {
                System.err.println("Something went wrong while creating the new binary bundle project:"); //$NON-NLS-1$
                System.err.println(e.getTargetException().getMessage());
                e.getTargetException().printStackTrace();
            }
            Throwable target = e.getTargetException();
            // Some exceptions carry no message, so toString is used instead; for a bare
            // NullPointerException this gives its class name.
            String message = target.getMessage() != null ? target.getMessage() : target.toString();
            MessageDialog.openError(getShell(),
                    CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectWizard.title"), //$NON-NLS-1$
                    message);
            // Returning false keeps the wizard open so the user can change the inputs and retry.
            return false;
        } catch (InterruptedException e) {
            // A cancelled run also returns false but shows no dialog.
            return false;
        }

        return true;
    }

}
