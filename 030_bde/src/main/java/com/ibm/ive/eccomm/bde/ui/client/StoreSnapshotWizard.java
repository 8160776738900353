/*
 * Single-page wizard that stores the current client's state as a named snapshot on its bundle
 * server. On finish it reads the name, description and overwrite choice from the page. Unless
 * overwrite is chosen it refuses a name already on the server. Otherwise it stores the snapshot
 * and fires a server change event so listeners can refresh.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.ISnapshotName;

import org.eclipse.jface.wizard.Wizard;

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
			// The existence check runs only when overwrite is not chosen; a duplicate name is
			// reported through the same error path as a failed store.
			if (!overwrite && checkBundleExists(name))	{
				throw new BundleException(CDSClientMessages.getFormattedString("StoreSnapshotWizard.error.snapshot_already_exists", name)); //$NON-NLS-1$
			} else {
				ClientCore.getDefault().getClient().storeSnapshot(name, description, overwrite);
				// 3 is the server change event type passed to the listeners
				BundleServerCore.getInstance().fireServerChangedEvent(ClientCore.getDefault().getClient().getBundleServer(), 3);
			}
		} catch (BundleException ex) {
			CDSPlugin.showError(ex);
		}
		// Returns true even after an error is shown, so the wizard closes in every case.
		return true;
	}
	
	/**
	 * Scans the server's snapshot names and compares them with String.equals, which is
	 * case-sensitive; a null or empty list gives false.
	 */
	private boolean checkBundleExists(String bundleName) throws BundleException {
		boolean bundleExists = false;
		ISnapshotName[] snapshots = ClientCore.getDefault().getClient().getBundleServer().listSnapshotNames();
		if (snapshots!=null && snapshots.length > 0)	{
			for (int x=0; x<snapshots.length; x++)	{
				if (bundleName.equals(snapshots[x].getName())) {
					bundleExists = true;
					break;
				}
			}
		}
		return bundleExists;
	}
}
