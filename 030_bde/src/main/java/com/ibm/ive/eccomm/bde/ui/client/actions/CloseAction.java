/*
 * View action that ends the session with the current client. For a host other than localhost it
 * asks whether to only disconnect or to close; a local client is closed directly. Closing runs
 * doCloseClient in a modal context. That method shuts down the framework, disconnects, closes the
 * client and always clears ClientCore's current client. Errors are gathered in status, then shown
 * and logged at the end.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchSite;

public class CloseAction extends FrameworkAction {

	/**
	 * Recreated by each closeClient and filled by doCloseClient from inside the modal context.
	 */
	protected MultiStatus status;
	
	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// The client tracked by FrameworkAction; null means there is nothing to close.
		if (getCurrentClient() != null) {
			
			final IClient client = getCurrentClient();
		    Shell shell = part.getSite().getShell();
			
			// If we're not running a local client, then prompt if we want to
			// close the client or just disconnect from it.
			if (!client.getHost().toLowerCase().equals("localhost")) { //$NON-NLS-1$
				String[] buttons = new String[] {CDSClientMessages.getString("CloseAction.Disconnect"), CDSClientMessages.getString("CloseAction.Close")}; //$NON-NLS-2$ //$NON-NLS-1$
				String messageText = CDSClientMessages.getString("CloseAction.The_client_is_running_remotely.__What_would_you_like_to_do__4"); //$NON-NLS-1$
				MessageDialog prompt = new MessageDialog(shell, CDSClientMessages.getString("CloseAction.CDS_Client_5"), null,messageText,MessageDialog.QUESTION, buttons,0); //$NON-NLS-1$
				// open returns the index of the pressed button: 0 for Disconnect and 1 for Close;
				// dismissing the window gives -1 and nothing happens.
				int status = prompt.open();
				if (status == 0) {
					// Disconnect does not shut the remote framework down; it only drops the
					// connection and clears ClientCore's current client.
					client.disconnect();
					ClientCore.getDefault().setClient(null);
					return;
				} else if (status == 1) {
					closeClient(client);
					return;
				} else if (status == -1) {
					return;
				}
					
			} else {
				
				closeClient(client);
			}
		}
	}
	
	protected void closeClient(final IClient client) {
		status = new MultiStatus(CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("CloseAction.Errors_occured_during_the_close_operation_1"), null); //$NON-NLS-1$
		// The client's own monitor serves both the modal run and the done() calls in the error
		// paths.
		IProgressMonitor monitor = client.getClientMonitor();
		try {
			ModalContext.run(
				new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException	{
						doCloseClient(client, monitor);
					}
				},
				true,
				monitor,
				part.getSite().getShell().getDisplay());
		} catch (InvocationTargetException e) {
			status.add(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("CloseAction.Exception_occurred_while_terminating_the_runtime_1"), e)); //$NON-NLS-1$
			monitor.done();
		} catch (InterruptedException e) {
			status.add(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("CloseAction.Terminating_the_runtime_was_interrupted_2"), e)); //$NON-NLS-1$
			monitor.done();
		}

		if (!status.isOK()) {
			Shell shell = part.getSite().getShell();
			ErrorDialog.openError(shell, null, null, status);
			CDSPlugin.log(status);
		}
	}

	protected void doCloseClient(IClient client, IProgressMonitor monitor) {
		monitor.beginTask(CDSClientMessages.getString("CloseAction.task_name"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
			try {
				// Shutdown and disconnect share one try block, so a shutdown failure skips
				// disconnect, but the close below is still attempted.
				getCurrentClient().shutdownFramework();
				client.disconnect();
			} catch (BundleException ex) {
				status.add(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("CloseAction.Error_occurred_during_framework_shutdown_7"), ex)); //$NON-NLS-1$
			}
			try {
				getCurrentClient().close();
			} catch (BundleException ex) {
				// Falls back to the exception's class name when the message is null, so the status
				// text is never null.
				status.add(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage(), ex));
			} finally {
				// In the finally block the current client is cleared and the monitor finished even
				// if close throws.
				ClientCore.getDefault().setClient(null);
				monitor.done();
			}
	}
}
