/*
 * Recaches every bundle in the workspace through the model manager while an indeterminate progress
 * dialog is shown.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.debug;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.actions.AbstractActionDelegate;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This action causes the BundleModelManager to recache all resources in the workspace.
 */
public class CacheAllAction extends AbstractActionDelegate {

	public CacheAllAction() {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(final IAction action) {
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(final IProgressMonitor monitor) {

				// UNKNOWN leaves the task length open, since recacheAll is given no monitor and
				// reports no steps.
				monitor.beginTask(
					CDSBundleToolUIMessages.getString("CacheAllAction.progress.Recaching_workspace"),
					IProgressMonitor.UNKNOWN);

				try {
					BundleModelManager.recacheAll();
				} catch (BundleException e) {
					e.printStackTrace();
				}
				// Reached after a BundleException as well, so the task is ended in that case too.
				monitor.done();
			}
		};
		try {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
			// fork=true runs the runnable in a separate thread and cancelable=true offers Cancel;
			// exceptions escaping the runnable arrive wrapped in InvocationTargetException and are
			// printed.
			dialog.run(true, true, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
		}
	}
}
