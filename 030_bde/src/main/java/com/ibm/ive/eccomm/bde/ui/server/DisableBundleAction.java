package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.server.ISnapshot;
import com.ibm.ive.eccomm.bde.server.ISnapshotName;
import com.ibm.ive.eccomm.bde.server.internal.BundleName;
import com.ibm.ive.eccomm.bde.server.internal.ServerBundle;

import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

/**
 * This class provides the action delegate for disabling bundles on the server
 */
public class DisableBundleAction implements IActionDelegate {
	private Object [] bundleSelection;
	private IStructuredSelection selection;

public DisableBundleAction () {
	super();
}
/**
 * Performs this action on the active part
 * @param action IAction - the action
 */
public void run(IAction action) {
	// Every selected element is cast to IServerBundle, so this relies on selectionChanged having
	// been called with bundles only. A failure on one bundle is reported and the loop continues
	// with the rest.
	for (int i= 0; i < this.bundleSelection.length; i++) {
		IServerBundle bundle = (IServerBundle)this.bundleSelection[i];
		try {
			bundle.getBundleServer().updateBundleStatus(bundle, false);
		}
		catch (BundleException exp) {
			CDSPlugin.showError(exp);
		}
	}
}
/**
 * Stores the selection and enables this action only if all selected
 * bundles are enabled and none of them exists in a snapshot.
 * @param action the action
 * @param selection - the current selection
 */
public void selectionChanged(IAction action, ISelection selection) {
	// The cast throws ClassCastException for any element that is not an IServerBundle.
	this.bundleSelection = ((IStructuredSelection)selection).toArray();
	this.selection = (IStructuredSelection)selection;
	boolean shouldBeEnabled = true;
	for (int i= 0; i < this.bundleSelection.length; i++) {
		if (!((IServerBundle)this.bundleSelection[i]).isEnabled()) {
			shouldBeEnabled = false;
		}
	}
	// An empty selection leaves the action disabled.
	if(this.bundleSelection.length == 0){
		shouldBeEnabled = false;
	}
	//wont allow disable if this bundle exists in atleast 1 snapshot
	if (!getEnableStatus()) {
		shouldBeEnabled = false;
	}
	action.setEnabled(shouldBeEnabled);
}
	/**
	 * This method handles disable/delete of bundles.
	 * Disable/delete is not enabled if a bundle exists in atleast 1 of the
	 * snapshot on the server.
	 * 
	 * @return true → if the bundle doesn't exist in a snapshot
	 */
	private boolean getEnableStatus() {
		// Returns false as soon as one selected bundle is found in a snapshot. An element of any
		// other type, or a server error, returns the result reached so far, so it can still be
		// true.
		boolean flag = true;
		String bundleName = null;
		IBundleServer server = null;
		Iterator iterator = null;
		if (this.selection != null) {
			iterator = this.selection.iterator();
		}
		while (iterator != null && iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof IBundleName) {
				// The casts to BundleName and ServerBundle assume these concrete classes, even
				// though the tests are made against the interfaces.
				bundleName = ((BundleName) obj).getName();
				server = ((BundleName) obj).getBundleServer();
			} else if (obj instanceof IServerBundle) {
				bundleName = ((ServerBundle) obj).getName();
				server = ((ServerBundle) obj).getBundleServer();
			} else {
				// we do nothing if someone has selected a bundle object other
				// than IBundleName or IServerBundle.
				return flag;
			}
		try {
				flag = bundleDoesntExistInSnapShot(bundleName, server);
		} catch (BundleException exp) {
				return flag;
		}
			if (!flag) {
				break;
			}
	}
		return flag;
	}
	
	
	/**
	* This method checks if a particular bundle exists in any of the snapshot
	* on the server is.
	* 
	* @param bundleName
	* @param server
	* @return true if the bundle doesn't exist in any of the snapshot in the server
	* @throws BundleException
	*/
	private boolean bundleDoesntExistInSnapShot(String bundleName,IBundleServer server) throws BundleException {
		// Names are compared with equals, so a bundle counts as present in a snapshot if any
		// version with the same name is listed. Null or empty arrays are skipped.
		boolean bundleDoesntExists = true;
		ISnapshotName[] snapShotNames = server.listSnapshotNames();
		if (snapShotNames != null && snapShotNames.length > 0) {
			for (int x = 0; x < snapShotNames.length; x++) {
				ISnapshotName snapShotName = snapShotNames[x];
				ISnapshot[] snapShots = snapShotName.getSnapshots();
				if (snapShots != null && snapShots.length > 0) {
					for (int y = 0; y < snapShots.length; y++) {
						IServerBundle[] serverBundles = server.listBundlesBySnapshot(snapShots[y]);
						if (serverBundles != null && serverBundles.length > 0) {
							for (int z = 0; z < serverBundles.length; z++) {
							IServerBundle serverBundle = serverBundles[z];
							if (bundleName.equals(serverBundle.getName())) {
								bundleDoesntExists = false;
								break;
						}
					}
					}
					// These breaks stop the outer loops once a match is found.
					if (!bundleDoesntExists) {
						break;
					}
					}
					if (!bundleDoesntExists) {
						break;
					}
				}
			}
		}
		return bundleDoesntExists;
	}
}
