/*
 * Enables a stop command only when the selected bundle server matches the one the local server
 * core is running, and stops it after the user confirms. selectionChanged records the match and
 * toggles the action. run checks again against whatever server is running at that moment, then
 * asks on the active part's shell, so setActivePart must have been called first.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.LocalBundleServerCore;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class StopServerAction implements IObjectActionDelegate {

	private IWorkbenchPart part;
	/**
	 * Set only while the selection matches the running server, and cleared on every selection
	 * change, so a match from an earlier selection never carries over.
	 */
	private IBundleServer currentServer = null;

	public StopServerAction() {
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		part = targetPart;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Compare against the running server ignoring the user, matching the check that enabled
		// the action.
		if (LocalBundleServerCore.areSameServersIgnoreUser(currentServer, LocalBundleServerCore.getInstance().getServer())) {
			// Returns true only when the user presses OK; cancelling leaves the server running.
			boolean confirm =
				MessageDialog.openConfirm(
					part.getSite().getShell(),
					CDSServerMessages.getString("StopServerAction.Stopping_Server_1"), //$NON-NLS-1$
					CDSServerMessages.getString("StopServerAction.Confirm_BundleServer_shutdown__2")); //$NON-NLS-1$
			if (confirm) {
				LocalBundleServerCore.getInstance().stopServer();
			}
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Starting disabled and null means the action stays off unless the selection is a
		// StructuredSelection whose first element is a matching IBundleServer.
		action.setEnabled(false);
		currentServer = null;
		if (selection instanceof StructuredSelection) {
			StructuredSelection structSelection = (StructuredSelection)selection;
			Object o = structSelection.getFirstElement();
			if (o instanceof IBundleServer) {
				IBundleServer server = (IBundleServer)o;
				if (LocalBundleServerCore.areSameServersIgnoreUser(server, LocalBundleServerCore.getInstance().getServer())) {
					currentServer = server;
					action.setEnabled(true);
				}
			}
		}
	}

}
