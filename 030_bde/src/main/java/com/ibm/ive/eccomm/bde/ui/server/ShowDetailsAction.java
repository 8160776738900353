/*
 * Opens the bundle details view and hands it the first selected element. The workbench supplies
 * the part through setActivePart and the selection through selectionChanged, and run needs both.
 * If the view cannot be created, an error dialog is shown instead.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.server.IBundleListProvider;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;

public class ShowDetailsAction implements IObjectActionDelegate {
	private IStructuredSelection selection;
	private IWorkbenchPart part;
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
			// showView opens or activates the view with this id; the cast requires that the view
			// registered under it is a BundleDetails.
			BundleDetails detail = (BundleDetails) part.getSite().getPage().showView("com.ibm.ive.eccomm.bde.ui.server.BundleDetails");
			// Only the first element is used, and the cast requires it to implement
			// IBundleListProvider.
			detail.setBundleProvider((IBundleListProvider)selection.getFirstElement());
		} catch (PartInitException e) {
			MessageDialog.openError(part.getSite().getShell(), CDSServerMessages.getString("ShowDetailsAction.Error_showing_details_1"), CDSServerMessages.getString("ShowDetailsAction.Could_not_create_details_view_2")); //$NON-NLS-2$//$NON-NLS-1$
		}
	}
	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = (IStructuredSelection) selection;
	}
}
