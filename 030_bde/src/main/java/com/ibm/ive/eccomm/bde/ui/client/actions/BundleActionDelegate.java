/*
 * Base for context-menu actions that apply one operation to each selected bundle. run(IAction)
 * converts the structured selection to an array. run(Object[]) runs doAction in a modal context
 * with the client's monitor, collects per-bundle failures in a shared MultiStatus, then shows and
 * logs that status if anything failed. Subclasses supply the task name, the per-bundle error text
 * and performAction. selectionChanged and setActivePart must have been called before run, since
 * run reads both selection and part.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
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

public abstract class BundleActionDelegate implements IObjectActionDelegate {

	/**
	 * Set by selectionChanged; run casts it to StructuredSelection.
	 */
	protected ISelection selection;
	protected IWorkbenchPart part;
	/**
	 * Recreated on each run(Object[]) and filled by doAction, one child entry per failure.
	 */
	protected MultiStatus status;

	public BundleActionDelegate() {
		super();
	}

	public void run(IAction action) {
		// An empty selection does nothing and shows no dialog.
		if (selection.isEmpty())
			return;
		StructuredSelection sSelection = (StructuredSelection) selection;
		final Object[] obj = sSelection.toArray();
		run(obj);
	}

	public void run(final Object[] bundles) {
		status = new MultiStatus(CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("BundleActionDelegate.Errors_occured_during_the_bundle_operation_1"), null); //$NON-NLS-1$
		IProgressMonitor monitor = 	ClientCore.getDefault().getClient().getClientMonitor();
		try {
			// With fork true, doAction runs off the calling thread while this call waits and keeps
			// processing the display's UI events.
			ModalContext.run(
				new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException	{
						doAction(bundles, monitor);
					}
				},
				true,
				monitor,
				part.getSite().getShell().getDisplay());
		} catch (InvocationTargetException e) {
			// ModalContext wraps exceptions thrown by the runnable in InvocationTargetException.
			// Adding an error makes the dialog below appear, and done() ends the monitor in case
			// doAction never reached its own done() call.
			status.add(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("BundleActionDelegate.An_exception_occured_during_the_operation_1"), e)); //$NON-NLS-1$
			monitor.done();
		} catch (InterruptedException e) {
			status.add(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("BundleActionDelegate.The_operation_was_interrupted_2"), e)); //$NON-NLS-1$
			monitor.done();
		}

		// isOK holds only when no error child was added, meaning every bundle succeeded.
		if (!status.isOK()) {
			Shell shell = part.getSite().getShell();
			ErrorDialog.openError(shell, null, null, status);
			CDSPlugin.log(status);
		}
	}

	protected void doAction(Object[] bundles, IProgressMonitor monitor) {
		String taskName = getTaskName();
		monitor.beginTask(taskName, IProgressMonitor.UNKNOWN);
		// For stopping and uninstalling, bundles are processed from the highest bundle number
		// down; only the first and last elements are compared to pick the direction.
		if (taskName.equalsIgnoreCase("Stopping Bundles") || taskName.equalsIgnoreCase("Uninstalling Bundles")) //$NON-NLS-2$ //$NON-NLS-1$
		{
			IClientBundle firstBundle = ((IClientBundle) bundles[0]);
			IClientBundle lastBundle = ((IClientBundle) bundles[bundles.length - 1]);
			int firstBundleNo = Integer.parseInt(new String(firstBundle.getNumber() + "")); //$NON-NLS-1$
			int lastBundleNo = Integer.parseInt(new String(lastBundle.getNumber() + "")); //$NON-NLS-1$
			for (int i = 0; i < bundles.length; i++)	{
				// k tracks the index actually processed, so the error message names the right
				// bundle when the order is reversed.
				int k = i;
				try
				{
					// Example: numbers 3,5,7 give 3 < 7, so bundles run as 7,5,3; numbers 7,5,3
					// already descend and run as given. The middle elements are not sorted.
					if (firstBundleNo > lastBundleNo)
					{
						performAction((IClientBundle) bundles[i]);
					}	else	{
						k = bundles.length - (i+1);
						performAction((IClientBundle) bundles[k]);
					}
				} catch (BundleException ex)	{
					// Each failure is wrapped in its own MultiStatus, headed by that bundle's
					// error text, and the loop goes on to the next bundle.
					MultiStatus newStatus = new MultiStatus(CDSPlugin.getPluginId(), 0, getErrorString((IClientBundle) bundles[k]), null);
					newStatus.add(ex.getStatus());
					status.add(newStatus);
				}
			}
		} else {
			for (int i = 0; i < bundles.length; i++)	{
				try	{
					performAction((IClientBundle) bundles[i]);
				} catch (BundleException ex) {
					MultiStatus newStatus = new MultiStatus(CDSPlugin.getPluginId(), 0, getErrorString((IClientBundle) bundles[i]), null);
					newStatus.add(ex.getStatus());
					status.add(newStatus);
				}
			}
		}
		monitor.done();
	}

	protected abstract String getTaskName();

	public abstract String getErrorString(IClientBundle bundle);
	
	/**
	 * Throwing BundleException records an error for that bundle without stopping the remaining
	 * bundles.
	 */
	public abstract void performAction(IClientBundle bundle) throws BundleException;

	public void selectionChanged(IAction action, ISelection sel) {
		selection = sel;
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		part = targetPart;
	}
}
