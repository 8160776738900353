/*
 * Supplies the uninstall step, error text and task name for BundleActionDelegate, and keeps bundle
 * number 0, the system bundle, from being uninstalled. performAction refuses that bundle with a
 * BundleException. selectionChanged disables the action when that bundle is the only selected
 * element.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Action for Uninstalling bundles on the client.
 */

public class UninstallActionDelegate extends BundleActionDelegate {
	
	/**
	 * Uninstalls the given bundle; the system bundle may not be uninstalled.
	 */
	public void performAction(IClientBundle bundle)  throws BundleException {
		// This check guards every call, including multi-selections containing bundle 0, which
		// selectionChanged still enables.
		if (bundle.getNumber() == 0) {
			throw new BundleException(CDSClientMessages.getString("BundleActionDelegate.Delete_system_bundle_not_allowed")); //$NON-NLS-1$
		} else {
			bundle.uninstall();
		}
	}
	
	public String getErrorString(IClientBundle bundle) {
		return CDSClientMessages.getFormattedString("UninstallActionDelegate.An_error_occurred_while_uninstalling_the_bundle_1", bundle.getName()); //$NON-NLS-1$
	}
			
	/**
	 * @see com.ibm.ive.eccomm.bde.ui.client.actions.BundleActionDelegate#getTaskName()
	 */
	protected String getTaskName() {
		return CDSClientMessages.getString("UninstallActionDelegate.task_name"); //$NON-NLS-1$
	}
	 
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// The superclass runs first, and each branch below then sets enablement itself, so its
		// choice is overridden.
		super.selectionChanged(action, selection);
		if (selection instanceof StructuredSelection) {
			StructuredSelection sSelect = (StructuredSelection) selection;
			if (sSelect.size() == 1) {
				Object selectedObject = sSelect.getFirstElement();
				if (selectedObject instanceof IClientBundle) {
					IClientBundle bundle = (IClientBundle) selectedObject;
					if (bundle.getNumber() == 0) {
						/* cannot uninstall system bundle from here */
						action.setEnabled(false);
						return;
					}
				}
			}
			// Reached for any other structured selection, including several bundles or an empty
			// one.
			action.setEnabled(true);
		} else {
			// A selection that is not a StructuredSelection leaves the action disabled.
			action.setEnabled(false);
		}
	}
}
