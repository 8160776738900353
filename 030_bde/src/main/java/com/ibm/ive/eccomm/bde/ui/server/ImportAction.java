package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.ui.common.Placeholder;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ImportAction implements IObjectActionDelegate {
	protected IWorkbenchPart     part;
	protected IBundleServer server;
/* (non-Javadoc)
 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
 */
public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	part = targetPart;
}
/**
 * Perform the import actions.
 * @param action The action to perform
 */
public void run(final IAction action) {
	// server holds whatever the last selectionChanged set; it can be non-null even when the action
	// was disabled.
	ImportWizard wizard = new ImportWizard(server);
	WizardDialog dialog = new WizardDialog(part.getSite().getShell(), wizard);
	dialog.open();
}
/**
 * only enable if the current selection is a single bundle server (not disconnected)
 * or a folder of type FOLDER_BUNDLES
 * @param action IAction - the action being run
 * @param selection ISelection - the selection
 */
public void selectionChanged(IAction action, ISelection selection) {
	action.setEnabled(false);
	IStructuredSelection sSelection = (IStructuredSelection)selection;
	Object firstSelectedObject = sSelection.getFirstElement();
	if (firstSelectedObject instanceof IBundleServer) {
		// server is assigned before the connectable check, so it changes even when the action
		// stays disabled.
		server = (IBundleServer)firstSelectedObject;
		if (server.safeIsConnectable() && sSelection.size() == 1) {
			action.setEnabled(true);
		}
	} else if (firstSelectedObject instanceof Placeholder) {
		Placeholder folder = (Placeholder)firstSelectedObject;
		if (folder.getTitle().equals(BundleServerView.FOLDER_BUNDLES)) {
			server = (IBundleServer)folder.getParent();
			if (server.safeIsConnectable() && sSelection.size() == 1) {
				action.setEnabled(true);
			}
		}
	}
}
}
