/*
 * Validates the bundle files chosen in a structured selection. adaptSelection reduces the
 * selection to the IFiles it holds or adapts to. isEnabled allows the action only when every
 * element became a file and every file has a resolved bundle in the model manager. run then
 * validates each file against its resolved bundle under a busy cursor on the UI thread.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.debug;

import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.validation.BundleValidator;
import com.ibm.ive.eccomm.bde.ui.tooling.actions.AbstractActionDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * This action validates selected bundle files.
 */
public class ValidateAction extends AbstractActionDelegate {

	/**
	 * Model manager used to look up the resolved bundle that owns each file.
	 */
	private BundleModelManager fBMM = BundleModelManager.getBundleModelManager();

	public ValidateAction() {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(final IAction action) {
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			public void run() {

				final IStructuredSelection selection = getSelection();

				IFile[] files = adaptSelection(selection);

				for (int i = 0; i < files.length; i++) {
					// The bundle is looked up again at run time, and a file that has no resolved
					// bundle is skipped.
					IResolvedBundle rb = fBMM.getResolvedBundle(files[i]);
					if (rb != null) {
						BundleValidator.validate(rb, files[i]);
					}
				}
			}
		});
	}

	/**
	 * @see AbstractActionDelegate#isEnabled(IStructuredSelection)
	 */
	protected boolean isEnabled(IStructuredSelection selection) {
		if (selection.isEmpty())
			return false;

		IFile[] files = adaptSelection(selection);

		// make sure that we are only enabled if all selections are IFiles
		if (files.length != selection.size())
			return false;

		// Now make sure the files belong to a bundle project
		for (int i = 0; i < files.length; i++) {

			// Returns false at the first file without a resolved bundle, so a selection mixing
			// bundle and other files disables the action.
			IResolvedBundle rb = fBMM.getResolvedBundle(files[i]);
			if (rb == null) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Filled lazily with the IResource class object on first adaptation and shared across
	 * instances as the getAdapter key.
	 */
	static Class resourceClass;

	/**
	 * Adapt the selected objects to an array of IFile(s)
	 * 
	 * @param selection
	 * @return IFile[]
	 */
	IFile[] adaptSelection(IStructuredSelection selection) {
		List files = new ArrayList();

		Iterator iter = selection.iterator();

		while (iter.hasNext()) {
			Object object = iter.next();

			// first try to convert it to an IResource.
			IResource resource = null;
			
			if (object instanceof IResource)
				resource = (IResource) object;

			// For adaptable elements the adapter result overrides the direct cast; a null adapter
			// leaves the element out.
			if (object instanceof IAdaptable) {
				IAdaptable element = (IAdaptable) object;

				Class cls = resourceClass;
				if (cls == null) {
					try {
						cls = Class.forName("org.eclipse.core.resources.IResource");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					resourceClass = cls;
				}

				resource = (IResource) element.getAdapter(cls);
			}


			// Folders, projects and non-resource elements are dropped here, and isEnabled sees
			// them as a size mismatch.
			if (resource != null && resource instanceof IFile) {
				files.add(resource);
			}
		}

		return (IFile[]) files.toArray(new IFile[files.size()]);
	}
}
