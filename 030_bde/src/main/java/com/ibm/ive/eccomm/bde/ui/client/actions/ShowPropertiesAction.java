/*
 * Opens the client properties editor in the active workbench page, on an input that wraps the
 * current client. If the editor cannot be opened, the PartInitException's status is shown in an
 * error dialog on the active window's shell.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.ui.client.editors.ClientEditorInput;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 *
 * Action to show the properties editor for the client.
 */
public class ShowPropertiesAction extends FrameworkAction {
		
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		IWorkbenchPage page = CDSPlugin.getActivePage();
		try {
		    IClient client= ClientCore.getDefault().getClient();
		    // The second argument is the editor id the workbench uses to pick which editor opens
		    // the input.
		    page.openEditor(new ClientEditorInput(client), "com.ibm.ive.eccomm.bde.ui.client.editors.PropertiesEditor"); //$NON-NLS-1$
		} catch (PartInitException e) {
			Shell shell = CDSPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
			ErrorDialog.openError(shell, null, null, e.getStatus());
		}
	}
	
}
