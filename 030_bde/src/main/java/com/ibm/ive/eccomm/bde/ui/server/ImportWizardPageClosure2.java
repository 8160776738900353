/*
 * Button handler on the import page. It lets the user pick a local directory, registers that
 * directory with TargetManager as a directory target, and adds the new target to the page.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.base.TargetManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

final class ImportWizardPageClosure2 extends SelectionAdapter {
	final ImportWizardPage wizardPage;
	private final Composite parent;
	ImportWizardPageClosure2(ImportWizardPage wizardPage, Composite parent) {
		this.wizardPage = wizardPage;
		this.parent = parent;
	}

	public void widgetSelected(SelectionEvent e) {
		DirectoryDialog dd = new DirectoryDialog(parent.getShell(), SWT.NONE);
		String fileName = dd.open();
		// open returns null when the user cancels the dialog; in that case no target is created or
		// added.
		if (fileName != null) {
			ITarget target = TargetManager.addDirectoryTarget(fileName);				
			wizardPage.addTarget(target);
		}
	}
}
