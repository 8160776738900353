/*
 * Button handler on the import page that opens the new-server wizard in a modal dialog.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

final class ImportWizardPageClosure3 extends SelectionAdapter {
	final ImportWizardPage wizardPage;
	private final Composite parent;
	ImportWizardPageClosure3(ImportWizardPage wizardPage, Composite parent) {
		this.wizardPage = wizardPage;
		this.parent = parent;
	}

	public void widgetSelected(SelectionEvent e) {
		// The page's bundle server listener is attached only for as long as the dialog runs. The
		// finally block detaches it even when creating or opening the dialog throws.
		wizardPage.addBundleServerListener();
		try {
			NewServerWizard wizard = new NewServerWizard();
			WizardDialog wizardDialog = new WizardDialog(parent.getShell(), wizard);
			wizardDialog.create();
			wizardDialog.open();
		} finally {
			wizardPage.removeBundleServerListener();
		}
	}
}
