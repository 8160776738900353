/*
 * Shows a single StoreSnapshotPage and, on Finish, passes the entered name, description and
 * overwrite flag to the current client's storeSnapshot.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard to store a named snapshot of the current client.
 */
public class StoreSnapshotWizard extends Wizard {

	private StoreSnapshotPage newPage;
	
	public void addPages() {
		newPage = new StoreSnapshotPage();
		setWindowTitle(CDSClientMessages.getString("StoreSnapshotWizard.wizard.title")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(ClientImages.DESC_WIZBAN_STORE_SNAPSHOT);
		addPage(newPage);
	}

	public boolean performFinish() {
		String name = newPage.getSnapshotName();
		String description = newPage.getSnapshotDescription();
		boolean overwrite = newPage.overwriteWithoutPrompt();
		try {
			// A BundleException is shown through CDSPlugin.showError, and performFinish still
			// returns true, so the wizard closes whether or not storing succeeded.
			ClientCore.getDefault().getClient().storeSnapshot(name, description, overwrite);
		} catch (BundleException exp) {
			CDSPlugin.showError(exp);
		}

		return true;
	}
}
