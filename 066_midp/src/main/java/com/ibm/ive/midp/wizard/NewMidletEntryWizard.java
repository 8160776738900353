/*
 * Single-page wizard that adds or edits one MIDlet entry; the caller passes a one-element array
 * that serves as an out-parameter for the edited descriptor. The page's runnable, if there is one,
 * runs as a workspace operation under a progress dialog. The descriptor is written back only after
 * that operation succeeds.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.MIDletDescriptor;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;

public class NewMidletEntryWizard extends Wizard
{
    private MIDletDescriptor[] midletDescription;
    private NewMidletEntryWizardPage newMidletPage;

	public NewMidletEntryWizard(IResource scope, MIDletDescriptor[] midletDescription, boolean edit) {
		// The array must hold at least one element, because its first entry seeds the page.
		newMidletPage = new NewMidletEntryWizardPage("NewMidletPage", scope, midletDescription[0], edit);
		this.midletDescription = midletDescription;
		setWindowTitle(MidpPlugin.getString("Midp.MIDlet_class_9")); //$NON-NLS-1$
	}
    
	/**
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
        IRunnableWithProgress runnable = newMidletPage.getRunnable();
        // When the page has no runnable, its descriptor is stored straight away.
        if (runnable != null) {
	        WorkspaceModifyDelegatingOperation op = new WorkspaceModifyDelegatingOperation(runnable);
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
			// The dialog is opened by hand and closed once the operation ends.
			pmd.open();
	        try {
		        // Interrupts and failures leave the descriptor untouched and keep the wizard
		        // open.
		        op.run(pmd.getProgressMonitor());
	        } catch (InterruptedException e) {
	        	return false;
	        } catch (InvocationTargetException e) {
	        	MidpPlugin.log(e.getTargetException());
	        	return false;
	        } finally {
	        	pmd.close();
	        }
        }
        // The caller sees the result through the array it passed in.
        midletDescription[0] = newMidletPage.getMIDletDescriptor();
		return true;
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		addPage(newMidletPage);
	}

}
