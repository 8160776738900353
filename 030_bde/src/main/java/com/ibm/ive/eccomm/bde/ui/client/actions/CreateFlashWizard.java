/*
 * Single-page wizard that creates a flash file for a given VM install. addPages binds the wizard
 * to a dialog-settings section named after the class, which the page uses to restore and save its
 * fields. performFinish asks before overwriting, runs CreateFlashRunnable in the wizard's
 * container and shows any failed status in an error dialog. getFlashFileLocation gives callers the
 * chosen path, even after dispose.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;

public class CreateFlashWizard extends Wizard {

    protected CreateFlashPage page;
    protected IVMInstall vmInstall;
    protected String newFlashLocation;

    public CreateFlashWizard(IVMInstall vmInstall) {
        this.vmInstall = vmInstall;
        // Needed so that getContainer().run can show the progress monitor.
        setNeedsProgressMonitor(true);
        setWindowTitle(CDSClientMessages.getString("CreateFlashWizard.window_title")); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    @SneakyThrows
    public void addPages() {
        IDialogSettings settings = CDSPlugin.getDefault().getDialogSettings().getSection(getClass().getName());
        if (settings == null) {
            // The settings section is created on first use so that later runs find it.
            settings = CDSPlugin.getDefault().getDialogSettings().addNewSection(getClass().getName());
        }
        setDialogSettings(settings);
        super.addPages();
        // The settings are set before the page is created, so the page can read them when it
        // builds its controls.
        page = new CreateFlashPage();
        addPage(page);
    }

    /**
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
        int size = page.getFlashSize();
        String location = page.getFlashLocation();
        File flashFile = new File(location);
        if (flashFile.exists()) {
            boolean comfirm = MessageDialog.openConfirm(getShell(),
                    CDSClientMessages.getString("CreateFlashWizard.error_title"), //$NON-NLS-1$
                    CDSClientMessages.getString("CreateFlashWizard.message.overwrite")); //$NON-NLS-1$
            // Declining keeps the wizard open and saves the current entries.
            if (!comfirm) {
                page.saveState();
                return false;
            }
        }
        CreateFlashRunnable runner = new CreateFlashRunnable(vmInstall, location, size);
        try {
            // The runnable is forked and cannot be cancelled.
            getContainer().run(true, false, runner);
        } catch (InvocationTargetException e) {
            // Failures of the run are only logged; the runner's status can then still be null, and
            // in that case no dialog is shown.
            CDSPlugin.log(e);
        } catch (InterruptedException e) {
            CDSPlugin.log(e);
        }
        IStatus status = runner.getStatus();
        if (status != null && !status.isOK()) {
            ErrorDialog.openError(getShell(), null, null, status);
            CDSPlugin.log(status);
        }

        page.saveState();
        // Returns true even when creation failed, so the wizard closes after showing the error.
        return true;
    }
    
    public void dispose() {
        // The location is read before super.dispose disposes the widgets, so getFlashFileLocation
        // still works after the wizard has closed.
        newFlashLocation = page.getFlashLocation();
        super.dispose();
    }
    
    public String getFlashFileLocation() {
        if (newFlashLocation != null)
            return newFlashLocation;
        return page.getFlashLocation();
    }

}
