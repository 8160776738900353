/*
 * Wizard that creates bundle folders for containers the user picks. init sets the title, banner
 * image and the plug-in's shared dialog settings; addPages builds the single page from the
 * selection the base class kept. performFinish hands the work to that page, then saves its
 * checkbox settings and reveals each new manifest in the workbench.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.wizards;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class CreateBundleWizard extends BasicNewResourceWizard {

	protected CreateBundleWizardPage fPage;
	
	public CreateBundleWizard() {
		super();
	}

	public void addPages() {
		fPage = new CreateBundleWizardPage("Bundle", getSelection()); //$NON-NLS-1$
		addPage(fPage);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {       
		super.init(workbench, currentSelection);

        setWindowTitle(CDSBundleToolUIMessages.getString("CreateBundleWizard.title")); //$NON-NLS-1$
        setDefaultPageImageDescriptor(BundleToolImages.DESC_WIZBAN_CREATEBUNDLE);
        setDialogSettings(CDSPlugin.getDefault().getDialogSettings());
        setNeedsProgressMonitor(true);
	}

	public boolean performFinish() {
		// Settings are saved and manifests revealed only when the page reports success; returning
		// false keeps the wizard dialog open.
		boolean success = fPage.finish();
		if (success) {
			fPage.saveWidgetValues();
			IFile[] files = fPage.getNewManifests();
			for (int i = 0; i < files.length; i++) {
				selectAndReveal(files[i]);
			}
		}
		return success;
	}


}
