/*
 * Shared flow for actions that apply one operation to each bundle in a structured selection. The
 * workbench stores the target part and selection through setActivePart and selectionChanged.
 * run(IAction) turns the selection into an array for run(Object[]), which forks doAction in a
 * ModalContext using the client's monitor. doAction calls the subclass's performAction per bundle
 * and collects each BundleException into the shared status, which is shown in an error dialog and
 * logged once the run ends.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Abstract base class for all Bundle operation action delegates.
 */
public abstract class BundleActionDelegate implements IObjectActionDelegate {

	protected ISelection selection;
	protected IWorkbenchPart part;
	/**
	 * Recreated at the start of each run(Object[]); filled by doAction on the worker thread and by
	 * the catch blocks on the calling thread.
	 */
	protected MultiStatus status;

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
	    // An empty selection does nothing and shows no dialog; selectionChanged must have supplied
	    // a selection before this is called.
	    if (selection.isEmpty())
	        return;
		StructuredSelection sSelection = (StructuredSelection)selection;
		Object[] obj = (Object[])sSelection.toArray();
		run(obj);
	}

	/**
	 * Runs the action on the given bundles and reports any errors.
	 */
	public void run(final Object[] bundles) {
	    // The MultiStatus starts with OK severity and takes on the worst severity of its children,
	    // so the isOK check below is true only when nothing was added.
	    status = new MultiStatus(CDSPlugin.getPluginId(), 
	    		IStatus.OK, 
	    		CDSClientMessages.getString("BundleActionDelegate.Errors_occured_during_the_bundle_operation_1"), //$NON-NLS-1$
	            null);
	    IProgressMonitor monitor = ClientCore.getDefault().getClient().getClientMonitor();
	    try {
	        // true forks the runnable onto a separate thread while the part's display keeps
	        // processing events.
	        ModalContext.run(new IRunnableWithProgress() {
	            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {    
    	            doAction(bundles, monitor);
	            }
	        }, true, monitor, ((IWorkbenchSite)part.getSite()).getShell().getDisplay());
	    } catch (InvocationTargetException e) {
	        status.add(new Status(IStatus.ERROR, 
	        		CDSPlugin.getPluginId(), 
	        		IStatus.OK,
	        		CDSClientMessages.getString("BundleActionDelegate.An_exception_occured_during_the_operation_1"), //$NON-NLS-1$
	        		e));
	        // Ends the client monitor on this path too, since doAction may not have reached its
	        // own done call.
	        monitor.done();
	    } catch (InterruptedException e) {
	        status.add(new Status(IStatus.ERROR, 
	        		CDSPlugin.getPluginId(), 
	        		IStatus.OK,
	        		CDSClientMessages.getString("BundleActionDelegate.The_operation_was_interrupted_2"), //$NON-NLS-1$
	        		e));
	        monitor.done();        
	    }
	    
        // Example: with three bundles selected and the second failing, status holds one nested
        // error, so the dialog opens once and lists that bundle's failure.
        if (!status.isOK()) {
            Shell shell = ((IWorkbenchSite)part.getSite()).getShell();
            ErrorDialog.openError(shell, null, null, status);
            CDSPlugin.log(status);
		}
	}

	protected void doAction(Object[] bundles, IProgressMonitor monitor) {
        // UNKNOWN is used because no per-bundle progress is reported; the loop never calls worked.
        monitor.beginTask(getTaskName(), IProgressMonitor.UNKNOWN);
	    for (int i = 0; i < bundles.length; i++) {
	        try {
	            performAction((IClientBundle)bundles[i]);
	        } catch (BundleException exp) {
	            // A nested MultiStatus per failing bundle, titled with the subclass's error text,
	            // groups the exception's status under that bundle. The local name hides the field,
	            // hence this.status on the add.
	            MultiStatus status = new MultiStatus(CDSPlugin.getPluginId(), 
	            		IStatus.OK, 
	            		getErrorString((IClientBundle)bundles[i]),
	                    null);
	            status.add(exp.getStatus());
	            this.status.add(status);
	        }
	    }
        monitor.done();
	}

    protected abstract String getTaskName();
	public abstract String getErrorString(IClientBundle bundle);
	public abstract void performAction(IClientBundle bundle) throws BundleException;

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	/**
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.part = targetPart;
	}
}
