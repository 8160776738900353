/*
 * Installs the bundle names chosen in a structured selection onto the current client, as a
 * workbench object action. selectionChanged copies the selection into nameSelection and enables
 * the action only when the first name passes ClientCore.canInstallBundle and every name belongs to
 * the client's bundle server. run then executes doInstall in a forked modal context. doInstall
 * turns each name into a location URL, skips locations the client already has, installs the rest
 * and leaves any failure in the shared status field. After the modal context returns, run shows
 * and logs that status, taking its shell from the part that setActivePart supplied.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;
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
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Action to install any number of bundles on the client.
 */

public class InstallBundleAction implements IObjectActionDelegate {
	
	protected IWorkbenchPart part;
	/**
	 * Filled by selectionChanged and read by doInstall; it holds the names in selection order.
	 */
	protected IBundleName[] nameSelection;
	/**
	 * Result of the last run: set by doInstall on the forked thread or by run's catch blocks, and
	 * null or OK when nothing failed.
	 */
	protected IStatus status;
	protected static final String ERROR_STRING = CDSClientMessages.getString("InstallBundleAction.Errors_occured_during_the_install_operation_1"); //$NON-NLS-1$
	protected static final String SMFBD_PROTOCOL = "smfbd:/"; //$NON-NLS-1$
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Cleared first because doInstall only assigns status on failure; without this a previous
		// run's error would be shown again.
		status = null;
	
		try {
			// fork is true, so doInstall runs on another thread while the display keeps processing
			// events, and progress goes to the client's monitor.
			ModalContext.run(
				new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException {
							doInstall(monitor);
					}
				},
				true,
				ClientCore.getDefault().getClient().getClientMonitor(),
				part.getSite().getShell().getDisplay());
		} catch (InvocationTargetException e) {
			status = new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0,
				ERROR_STRING, e);
		} catch (InterruptedException e) {
			status = new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0,
				ERROR_STRING, e);
		}
		
		// An exception from the runnable sets status in the catch blocks; otherwise it holds what
		// doInstall left, so both paths end in one dialog and one log entry.
		if (status != null && ! status.isOK()) {
			Shell shell = part.getSite().getShell();
			ErrorDialog.openError(shell, null, null, status);
			CDSPlugin.log(status);
		}
	}

	/**
	 * Does the actual install of the selected bundles with the given status monitor.
	 */
	protected void doInstall(IProgressMonitor monitor) {
		// Starts OK and collects only failed child statuses, so it stays OK when every install
		// succeeds or is skipped.
		MultiStatus tempStatus = new MultiStatus("com.ibm.ive.eccomm.bde", IStatus.OK, //$NON-NLS-1$
			ERROR_STRING, null);
			
		// Total work is unknown and no worked calls are made, so the monitor only shows the task
		// name until done.
		monitor.beginTask(CDSClientMessages.getString("InstallBundleAction.Installing_bundles_2"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
		for (int i = 0; i < nameSelection.length; i++) {
			String bundleLocation = makeURLLocation(nameSelection[i].getName());
			
			// The check compares full locations, so a name given as bundle.jar matches a client
			// bundle whose location is smfbd:/bundle.jar.
			if (isAlreadyInstalled(bundleLocation)) {
				continue;
			}
			
			BundleInstallRunnable installer = new BundleInstallRunnable(
				bundleLocation, ClientCore.getDefault().getClient());
			
			installer.run();
			MultiStatus installStatus = installer.getInstallStatus();
			
			if (installStatus != null && ! installStatus.isOK()) {
				tempStatus.add(installStatus);
			}
		}
		monitor.done();
		
		if (! tempStatus.isOK()) {
			// A single failure is reported as itself rather than wrapped; two or more keep the
			// multi-status with its ERROR_STRING message.
			if (tempStatus.getChildren().length == 1) {
				status = tempStatus.getChildren()[0];
			} else {
				status = tempStatus;
			}
		}	
	}
	
	/**
	 * Makes a full URL location from the given bundle location.  Preprends smfbd:/
	 * if given bundle location has no protocol.
	 */
	protected String makeURLLocation(String bundleName) {
		int index = bundleName.indexOf( ':' );
		
		/* Check to see if string already has protocol. */
		if (index >= 0) {
			String protocol = bundleName.substring(0, index);
			
			if (protocol.indexOf('/') < 0) {
				return bundleName;
			}
		}
		
		return new StringBuffer(SMFBD_PROTOCOL).append(bundleName).toString();
	}
	
	/**
	 * Checks to see if a bundle with this location currently exists on the client.
	 */
	protected boolean isAlreadyInstalled(String location) {
		// The client's bundle list is fetched on each call, so doInstall fetches it once per
		// selected name; matching is exact string equality on the location.
		IClientBundle[] bundles = ClientCore.getDefault().getClient().getBundles();
		
		for (int i = 0; i < bundles.length; i++) {
			if (bundles[i].getLocation().equals(location)) {
				return true;
			}
		}
		
		return false;		
	}
	
	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Enabled first and then turned off by the first failing check, so reaching the end of the
		// method leaves it enabled.
		action.setEnabled(true);
		
		// The cast assumes a structured selection; toArray then needs every element to be an
		// IBundleName, or it throws ArrayStoreException.
		IStructuredSelection select = (IStructuredSelection) selection;
		nameSelection = new IBundleName[select.size()];
		
		select.toList().toArray(nameSelection);
		
		if (nameSelection.length == 0) {
			action.setEnabled(false);		
			return;
		}
		
		/* Check that the first selected bundle can be installed. */
		IStatus status = ClientCore.canInstallBundle(nameSelection[0]);
		
		// This local shadows the status field, so the check never alters what run reports.
		if (! status.isOK()) {
			action.setEnabled(false);
			return;
		}
		
		/* Check to see all elements selected are from the active server. */
		IBundleServer server = ClientCore.getDefault().getClient().getBundleServer();	
		
		for (int i = 0; i < nameSelection.length; i++) {
			// A name with no bundle server, or one whose server is not the same as the client's,
			// disables the whole action.
			if (nameSelection[i].getBundleServer() == null ||
			    ! nameSelection[i].getBundleServer().same(server)) {
			    action.setEnabled(false);
			    return;
			}
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		part = targetPart;
	}
}
