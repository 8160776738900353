/*
 * Validates every source-kind resolved bundle in the workspace inside a cancelable progress
 * dialog. For each bundle it takes up to four storages (manifest, attributes, resource definition
 * and bundle description) and passes each one that is a workspace file to the validator. Progress
 * advances one unit per bundle, with a subtask label naming the bundle being processed.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.debug;

import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.validation.BundleValidator;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.actions.AbstractActionDelegate;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This action validates the files of all resolved bundles in the workspace.
 */
public class ValidateAllAction extends AbstractActionDelegate {

	public ValidateAllAction() {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(final IAction action) {
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(final IProgressMonitor monitor) {

				BundleModelManager bmm = BundleModelManager.getBundleModelManager();

				// Only bundles of kind BPE_SOURCE are validated, matching the entry kind checked by
				// CacheAction.
				IResolvedBundle[] bundles = bmm.getResolvedBundles(IBundlepathEntry.BPE_SOURCE);

				// Total work equals the bundle count, so with 4 bundles each worked(1) below adds
				// a quarter and the bar fills after the last one.
				monitor.beginTask(
					CDSBundleToolUIMessages.getString("ValidateAllAction.Validating_Bundles"),
					bundles.length);

				for (int i = 0; i < bundles.length; i++) {
					
					// The subtask label names the bundle by the path of its classpath entry.
					monitor.subTask(CDSBundleToolUIMessages.getFormattedString("ValidateAllAction.Validating_bundle", bundles[i].getClasspathEntry().getPath().toString()));
					
					IStorage storage;
										
					storage = bundles[i].getManifestStorage();
					// The instanceof test skips both null storages and storages that are not
					// workspace files.
					if (storage instanceof IFile) {
						BundleValidator.validate(bundles[i], (IFile)storage);
					}

					storage = bundles[i].getAttributesStorage();
					if (storage instanceof IFile) {
						BundleValidator.validate(bundles[i], (IFile)storage);
					}

					storage = bundles[i].getResourceDefinitionStorage();
					if (storage instanceof IFile) {
						BundleValidator.validate(bundles[i], (IFile)storage);
					}
					
					storage = bundles[i].getBundleDescriptionStorage();
					if (storage instanceof IFile) {
						BundleValidator.validate(bundles[i], (IFile)storage);
					}
					// Counted once per bundle, whether or not any of its storages were validated.
					monitor.worked(1);

				}
				monitor.done();
			}
		};
		try {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
			// fork=true runs validation in a separate thread; exceptions escaping the runnable
			// come back as InvocationTargetException and are printed, and an InterruptedException
			// ends the action without output.
			dialog.run(true, true, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
		}
	}
}
