/*
 * Opens the snapshot list view and passes it the first selected element. The workbench stores the
 * part through setActivePart and the selection through selectionChanged, and run uses both.
 * Handing the name to the view makes it reload its table. If the view cannot be created, an error
 * dialog is shown.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.server.ISnapshotName;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;

/**
 * This action brings up the SnapshotList for the selected ISnapshotName
 */
public class ShowSnapshotDetailsAction implements IObjectActionDelegate {
	private IWorkbenchPart part;
	private IStructuredSelection selection;
	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart part) {
		this.part = part;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		try {
			// The cast requires the view registered under this id to be a SnapshotList; showView
			// reuses an open instance.
			SnapshotList list = (SnapshotList) part.getSite().getPage().showView("com.ibm.ive.eccomm.bde.ui.server.SnapshotList");
			// setSnapshotName triggers the view's asynchronous refresh, so the table fills after
			// this returns.
			list.setSnapshotName((ISnapshotName) selection.getFirstElement());
		} catch (PartInitException e) {
			MessageDialog.openError(part.getSite().getShell(), CDSServerMessages.getString("ShowSnapshotDetailsAction.error.title"), //$NON-NLS-1$
					CDSServerMessages.getString("ShowSnapshotDetailsAction.error.message")); //$NON-NLS-1$
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = (IStructuredSelection) selection;
	}
}
