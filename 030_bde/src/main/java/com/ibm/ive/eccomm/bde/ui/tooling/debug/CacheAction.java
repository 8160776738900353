/*
 * Recaches the bundle projects chosen in a structured selection, as a workbench action delegate.
 * adaptSelection turns each selected element into an IProject and keeps only projects whose
 * visible bundles include at least one source bundlepath entry. isEnabled and run both go through
 * adaptSelection, so the enablement check and the set of projects recached use the same filter.
 * run does the recaching under a busy cursor on the UI thread.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.debug;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.ui.tooling.actions.AbstractActionDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * This action causes the BundleModelManager to recache the resources belonging to the
 * selected project.
 */
public class CacheAction extends AbstractActionDelegate {

	/**
	 * Model manager fetched once per action instance; adaptSelection asks it for each candidate
	 * project's visible bundles.
	 */
	private BundleModelManager fBMM = BundleModelManager.getBundleModelManager();

	public CacheAction() {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(final IAction action) {
		// showWhile runs the runnable synchronously on the calling UI thread and shows a busy
		// cursor until the loop over projects ends.
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			public void run() {

				final IStructuredSelection selection = getSelection();

				IProject[] projects = adaptSelection(selection);
				
				for (int i = 0; i < projects.length; i++) {
					try {
						// A BundleException for one project is printed and the loop goes on to the
						// next project.
						BundleModelManager.recacheProject(projects[i]);
					} catch (BundleException e) {
						e.printStackTrace();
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

		IProject[] projects = adaptSelection(selection);

		// Enabled only when every selected element qualifies; three selected items of which two
		// are source bundle projects give 2 != 3, so false.
		if (projects.length == selection.size())
			return true;

		return false;
	}


	/**
	 * Filled lazily with the IResource class object on first use, then shared by all instances as
	 * the getAdapter key.
	 */
	static Class resourceClass;

	/**
	 * Adapt the selected objects to an array of IProject(s)
	 * 
	 * @param selection
	 * @return IProject[]
	 */
	IProject[] adaptSelection(IStructuredSelection selection) {
		List projects = new ArrayList();

		Iterator iter = selection.iterator();

		while (iter.hasNext()) {
			Object object = iter.next();

			// first try to convert it to an IResource.
			IResource resource = null;

			if (object instanceof IResource)
				resource = (IResource) object;

			// For an adaptable element the adapter result replaces any resource set by the direct
			// cast above, and it may be null.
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

			if (resource != null && resource instanceof IProject) {
				// Check to see if it's a bundle project
				VisibleBundles vb = fBMM.getVisibleBundles((IProject)resource);
				
				// A project with no visible bundles, or with no source entries among them, is left
				// out.
				if (vb != null && vb.getBundlepathEntries(IBundlepathEntry.BPE_SOURCE).length > 0)
					projects.add(resource);
			}
		}

		return (IProject[]) projects.toArray(new IProject[projects.size()]);
	}
}
