/*
 * Removes the items selected in a workbench part from their bundle server once the user confirms.
 * The action is enabled only while no selected bundle's name appears in any snapshot on that
 * bundle's server. The workbench hands in the part through setActivePart and the selection through
 * selectionChanged, which also recomputes enablement. run asks for confirmation, then
 * performRemove calls the subclass's removeItem for each object under a progress dialog. Failures
 * are collected into one MultiStatus that is shown after the dialog closes, and a single
 * server-changed event is fired for the server of the first item.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.IBundle;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.server.ISnapshot;
import com.ibm.ive.eccomm.bde.server.ISnapshotName;
import com.ibm.ive.eccomm.bde.server.internal.BundleName;
import com.ibm.ive.eccomm.bde.server.internal.ServerBundle;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;

public abstract class RemoveItemAction implements IObjectActionDelegate {
    /**
     * Last selection passed to selectionChanged; it stays null until the first call, which is why
     * run checks it.
     */
    private IStructuredSelection selection;
    /**
     * Part whose shell parents the confirm, progress and error dialogs; setActivePart must have
     * been called before run.
     */
    private IWorkbenchPart targetPart;
    
    /*
     * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        this.targetPart= targetPart;
    }

    /*
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        // With no selection, or an empty one, nothing happens and no confirmation is shown.
        if (selection != null) {
            Object[] objs= selection.toArray();
            if (objs.length > 0) {
                if (MessageDialog.openConfirm(targetPart.getSite().getShell(), CDSServerMessages.getString("RemoveItemAction.Comfirm_1"), CDSServerMessages.getString("RemoveItemAction.Are_you_sure_you_want_to_remove_these_items__2"))) { //$NON-NLS-2$//$NON-NLS-1$
                    performRemove(objs);
                }
            }
        }
    }
    
    /**
     * Runs the removal for the given objects and then reports every collected failure at once;
     * objs must hold at least one element because objs[0] is read after the loop.
     */
    protected void performRemove(final Object[] objs) {
        ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(targetPart.getSite().getShell());
        String message = CDSServerMessages.getString("RemoveItemAction.error_removing_items");
        // The MultiStatus starts as OK and takes the severity of the worst child added, so isOK
        // below turns false only if some removeItem threw.
        final MultiStatus status = new MultiStatus(CDSPlugin.getPluginId(),
        											IStatus.OK,
        											message,
        											null);
        try {
            // The first argument forks the work onto a separate thread and the second shows a
            // cancel button; the runnable is final-bound to objs and status, which it fills.
            monitorDialog.run(true, true, new IRunnableWithProgress() {
               public void run(IProgressMonitor monitor) {
                   // Total work equals the item count; the finally block adds one unit per item,
                   // so the bar reaches the end even when items fail.
                   monitor.beginTask(CDSServerMessages.getString("RemoveItemAction.task_name"), objs.length); //$NON-NLS-1$
                   for (int i= 0; i < objs.length; i++) {
                       try {
                           // A failing item does not stop the loop: its status is kept and the
                           // remaining items are still removed.
                           removeItem(objs[i]);
                       } catch (BundleException exp) {
                           status.add(exp.getStatus());
                       } finally {
                           monitor.worked(1);
                       }
                   }
                   // Only the first object's type picks the server to notify, and one event is
                   // fired per run, not per item. For example, three selected IServerBundles on
                   // server S give three removeItem calls and then one fireServerChangedEvent(S,
                   // 0).
                   if (objs[0] instanceof IBundleName) {
                       IBundleName name =  (IBundleName) objs[0];
                       IBundleServer server = name.getBundleServer();
                       BundleServerCore.getInstance().fireServerChangedEvent(server, 0);
                   }
                   if (objs[0] instanceof IServerBundle) {
                       IServerBundle name =  (IServerBundle) objs[0];
                       IBundleServer server = name.getBundleServer();
                       BundleServerCore.getInstance().fireServerChangedEvent(server, 0);
                   }
                   monitor.done();
               }
            });
        } catch (InvocationTargetException exp) {
            // Dialog failures are only logged; any statuses already collected are still shown
            // below.
            CDSPlugin.log(exp);
        } catch (InterruptedException exp) {
            CDSPlugin.log(exp);
        }
        	                    
        // Errors are reported once, after the progress dialog has closed, with the plugin's error
        // message as the parent text.
        if (!status.isOK()) {
            ErrorDialog.openError(targetPart.getSite().getShell(), null, null, status);
        }
    }

    /**
     * Subclasses remove a single selected object here and signal failure by throwing
     * BundleException, whose status is collected.
     */
    protected abstract void removeItem(Object obj) throws BundleException;

    /*
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // The cast assumes the workbench always passes a structured selection; enablement is
        // recomputed on every change.
        this.selection= (IStructuredSelection) selection;
        action.setEnabled(getEnableStatus());
    }
    
    /**
     * We may want to enable the remove actions for 
     * bundles that are not part of any snapshots only
     * So a check should be made to se eif a saved snapshot that 
     * is part of existing snapshot contains the bundle in question
     */
    private boolean getEnableStatus() {
        // Scans the selection in order and stops at the first element whose name is found in a
        // snapshot, returning false. An empty selection gives true. For example, with [A, B] where
        // only B is in a snapshot, A leaves the flag true, B sets it to false, and the loop
        // breaks.
        boolean flag = true;
    String bundleName = null;
    IBundleServer server = null;
    for (Iterator iter = selection.iterator(); iter!=null && iter.hasNext();) {

        Object element = iter.next();
        if(element instanceof IBundleName) {
        bundleName = ((BundleName) element).getName();
        server = ((BundleName) element).getBundleServer();
        }   
        else if(element instanceof IServerBundle) {
            bundleName = ((ServerBundle) element).getName();
            server = ((ServerBundle) element).getBundleServer();
        } else {
            // An element of any other type ends the scan with the result so far, so later elements
            // are not checked.
            return flag;
        }
        
        try {
            flag = bundleDoesntExistInSnapShot(bundleName, server);
        } catch (BundleException e) {
            // If listing snapshots fails, the result so far is returned, which keeps the action
            // enabled when earlier elements passed.
            return flag;
        }
        if(flag == false)
            break;
    }
    return flag;
}
    
	/*
     * This functions returns true if a particular bundle with a given name 
     * doesn't exist  in any of the snapshots 
     */
    private boolean bundleDoesntExistInSnapShot(String bundleName, IBundleServer server) throws BundleException {
		// Walks every snapshot name, each of its snapshots and each bundle listed for that
		// snapshot, returning false at the first name match. Null or empty arrays are skipped.
		// Only names are compared, so any version of a bundle with that name counts as present.
		boolean bundleDoesntExists = true;
	    ISnapshotName[] snapShotNames = server.listSnapshotNames();
	    if (snapShotNames!=null && snapShotNames.length > 0) {
		    for (int x=0;x<snapShotNames.length;x++) {
			    ISnapshotName snapShotName = snapShotNames[x];
			    ISnapshot[] snapShots = snapShotName.getSnapshots();
			    if (snapShots!=null && snapShots.length > 0) {
				    for (int y=0;y<snapShots.length;y++) {
						IServerBundle[] serverBundles = server.listBundlesBySnapshot(snapShots[y]);
						if (serverBundles!=null && serverBundles.length>0) {
						    for (int z=0;z<serverBundles.length;z++) {
								IServerBundle serverBundle = serverBundles[z];
								// bundleName must be non-null here, since equals is called on it.
								if (bundleName.equals(serverBundle.getName()))	{
								    bundleDoesntExists = false;
								    break;
								}
						    }
						}
				        if(bundleDoesntExists == false )
				            break;
				    }
				    if(bundleDoesntExists == false )
			            return bundleDoesntExists;
			    }
		    }
	    }
		return bundleDoesntExists;
		
	}
}
