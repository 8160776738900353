package com.ibm.ive.eccomm.bde.ui.server;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Adds a bundle server (host, port, web application, user, password) to the servers the bundle
 * server view lists.
 */
public class NewServerWizard extends Wizard implements INewWizard {

	protected NewServerPage page;

	public NewServerWizard() {
		super();
		setWindowTitle(CDSServerMessages.getString("NewServerWizard.title")); //$NON-NLS-1$
		page = new NewServerPage();
		addPage(page);
	}

	/**
	 * The workbench and the selection are not used.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * The server is added only on finish, so cancelling adds nothing. Finish always closes the
	 * wizard.
	 */
	public boolean performFinish() {
		page.doAddServer();
		return true;
	}
}
