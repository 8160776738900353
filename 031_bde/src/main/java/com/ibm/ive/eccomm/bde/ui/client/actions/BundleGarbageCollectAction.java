/*
 * Runs a bundle garbage collect on the current client's framework as a forked modal operation and
 * reports any failure in an error dialog and the log. run clears status and forks doBundleGC,
 * turning an InvocationTargetException or InterruptedException into an error status. doBundleGC
 * records a BundleException into the same field. isEnabled adds a condition on top of
 * FrameworkAction's: the client's bundle list must contain a bundle named DependencyAdmin in the
 * active state.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Action that performs a bundle garbage collect operation on the framework
 * of the current client.
 * 
 * <p>
 * The action is only enabled while the DependencyAdmin bundle is active.
 */
public class BundleGarbageCollectAction extends FrameworkAction {

    /**
     * Null means no failure was recorded; it is written either from the worker thread in
     * doBundleGC or from the catch blocks in run.
     */
    protected IStatus status;
    
	public void run(IAction action) {
	    // Cleared so that an error from a previous run is not reported again.
	    status = null;
	    
        try {
                ModalContext.run(new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {    
                    doBundleGC(monitor);
                }
            }, true, ClientCore.getDefault().getClient().getClientMonitor(), part.getSite().getShell().getDisplay());
        } catch (InvocationTargetException e) {
            // Built with a null message; the exception is carried only as the status's cause.
            status = new Status(IStatus.ERROR, 
	        		CDSPlugin.getPluginId(), 
	        		IStatus.OK,
	        		null, 
	        		e);
        } catch (InterruptedException e) {
            status = new Status(IStatus.ERROR, 
	        		CDSPlugin.getPluginId(), 
	        		IStatus.OK,
	        		null,
	        		e);
        }
        // The null check is needed because status stays null after a successful collect.
        if (status != null && !status.isOK()) {
            Shell shell = part.getSite().getShell();
            ErrorDialog.openError(shell, null, null, status);
            CDSPlugin.log(status);
        }
	}

    protected void doBundleGC(IProgressMonitor monitor) {
        // UNKNOWN because the collect is one call with no measurable steps.
        monitor.beginTask(CDSClientMessages.getString("BundleGarbageCollectAction.Performing_Bundle_Garbage_Collect_1"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
        try {
            getCurrentClient().bundleGarbageCollect();
        } catch (BundleException exp) {
            status = new Status(IStatus.ERROR, 
	        		CDSPlugin.getPluginId(), 
	        		IStatus.OK,
	        		CDSClientMessages.getString("BundleGarbageCollectAction.Error_bundle_gc_1"), //$NON-NLS-1$
	        		exp);
        }
        monitor.done();
    }
    
    public boolean isEnabled() {
        // The inherited enablement is checked first; when it is false, the bundle list is never
        // fetched.
        if (super.isEnabled()) {
            IClient client = ClientCore.getDefault().getClient();
            // With no client connected the action is disabled.
            if (client == null)
                return false;
            IClientBundle[] bundles = client.getBundles();
            // Returns true on the first match. For example, a DependencyAdmin bundle that is
            // installed but not active, or an empty bundle list, gives false. The name must match
            // exactly, including case.
            for (int i = 0; i < bundles.length; i++) {
                // state 32 is the active bundle state
                if (bundles[i].getName().equals("DependencyAdmin") && (bundles[i].getState() == IClientBundle.STATE_ACTIVE)) { //$NON-NLS-1$
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
