/*
 * Ends the session with the current client. A client whose host is not localhost offers a choice
 * between disconnecting and closing, while a local client is always closed. Closing forks
 * doCloseClient in a ModalContext with the client's monitor; it shuts the framework down,
 * disconnects, closes the client and clears the client held by ClientCore. Errors from the worker
 * and from the modal run are gathered in the status field, which is shown in a dialog and logged
 * when it holds any error.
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Action that performs a close framework operation on a framework.
 * This will shut down the framework and close the client.  For a
 * remote client the user may choose to only disconnect instead.
 * 
 * <p>
 * When this action completes, the client is said to be closed, and
 * the framework is shutdown.
 */
public class CloseAction extends FrameworkAction {

    /**
     * Recreated by each closeClient call and written from both the worker thread and the catch
     * blocks.
     */
    protected MultiStatus status;

    public void run(IAction action) {
        // With no current client the action does nothing.
        if (getCurrentClient() != null) {
	        IClient client = getCurrentClient();
	        Shell shell = ((IWorkbenchSite)part.getSite()).getShell();
	        // if it is not localhost, the VM is remote so the user gets to choose
	        if (!(client.getHost().toLowerCase().equals("localhost"))) { //$NON-NLS-1$
		        // Button order sets the return values of open(): 0 for Disconnect and 1 for Close.
		        String[] buttons = new String[] {
	            	CDSClientMessages.getString("CloseAction.Disconnect"), //$NON-NLS-1$
	            	CDSClientMessages.getString("CloseAction.Close") //$NON-NLS-1$
				};
		        String messageText = CDSClientMessages.getString("CloseAction.The_client_is_running_remotely.__What_would_you_like_to_do__4"); //$NON-NLS-1$
	            MessageDialog prompt = new MessageDialog(
	            	shell,
					CDSClientMessages.getString("CloseAction.CDS_Client_5"), //$NON-NLS-1$
					null,
					messageText,
					MessageDialog.QUESTION,
					buttons,
					0); // choose disconnect by default
	            // This local name hides the status field and holds the chosen button index, not an
	            // IStatus.
	            int status = prompt.open();
	            if (status == 0) {
	                // Disconnecting calls neither shutdownFramework nor close. ClientCore's client
	                // is cleared, so no client is current afterwards.
	                client.disconnect();
	                ClientCore.getDefault().setClient(null);
	                return;
	            } else if (status == 1) {
	                closeClient(client);
	                return;
	            } else if (status == SWT.DEFAULT) {
	            	return;
	            }
	        } else {
	            closeClient(client);	            
	        }		
        }
    }
    
    protected void closeClient(final IClient client) {
        // shut the client down
        status = new MultiStatus(CDSPlugin.getPluginId(), 
	    		IStatus.OK, 
	    		CDSClientMessages.getString("CloseAction.Errors_occured_during_the_close_operation_1"), //$NON-NLS-1$
	            null);
	    IProgressMonitor monitor = client.getClientMonitor();
        try {
                // Forked so the shutdown runs off the UI thread while the display keeps processing
                // events.
                ModalContext.run(new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {    
                    doCloseClient(client, monitor);
                }
            }, true, monitor, ((IWorkbenchSite)part.getSite()).getShell().getDisplay());
        } catch (InvocationTargetException e) {
            status.add(new Status(IStatus.ERROR, 
	        		CDSPlugin.getPluginId(), 
	        		IStatus.OK,
	        		CDSClientMessages.getString("CloseAction.Exception_occurred_while_terminating_the_runtime_1"), //$NON-NLS-1$
	        		e));
            // Ends the monitor on this failure path as well.
            monitor.done();
        } catch (InterruptedException e) {
            status.add(new Status(IStatus.ERROR, 
	        		CDSPlugin.getPluginId(), 
	        		IStatus.OK,
	        		CDSClientMessages.getString("CloseAction.Terminating_the_runtime_was_interrupted_2"), //$NON-NLS-1$
	        		e));       
            monitor.done();
        }
        
        // The dialog and log entry appear only when at least one error was added during the close.
        if (!status.isOK()) {
            Shell shell = ((IWorkbenchSite)part.getSite()).getShell();
            ErrorDialog.openError(shell, null, null, status);
            CDSPlugin.log(status);
        }
    }
    
	protected void doCloseClient(final IClient client, IProgressMonitor monitor) {
	    monitor.beginTask(CDSClientMessages.getString("CloseAction.task_name"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
		try {
			// Shutdown and disconnect share one try, so a failed shutdown skips the disconnect;
			// close is still tried below.
			getCurrentClient().shutdownFramework();
	        client.disconnect();
		} catch (BundleException exp) {
			status.add(new Status(IStatus.ERROR, 
	        		CDSPlugin.getPluginId(), 
	        		IStatus.OK,
					CDSClientMessages.getString("CloseAction.Error_occurred_during_framework_shutdown_7"), //$NON-NLS-1$
					exp));
		} 	
        // A separate try so that close is attempted even after the framework shutdown has failed.
        try {
            getCurrentClient().close();
        } catch (BundleException exp) {
            status.add(new Status(IStatus.ERROR, 
	        		CDSPlugin.getPluginId(), 
	        		IStatus.OK,
	                exp.getMessage() == null ? exp.getClass().getName() : exp.getMessage(),
	                exp));
        } finally {
            // Runs even if close throws, so after this method no client is current and the monitor
            // has ended, whatever errors occurred.
            ClientCore.getDefault().setClient(null);
            monitor.done();
        }
	}
}
