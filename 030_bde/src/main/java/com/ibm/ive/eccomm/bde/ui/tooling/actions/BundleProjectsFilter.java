package com.ibm.ive.eccomm.bde.ui.tooling.actions;

import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides projects without bundlepath entries of kind 4.
 */
public class BundleProjectsFilter extends ViewerFilter {

	public BundleProjectsFilter() {

	}

	/**
	 * Keeps projects that have bundlepath entries of kind 4; elements that
	 * are not projects always pass.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		IProject project = null;
		if (element instanceof IJavaProject)
			project = ((IJavaProject)element).getProject();
		else if (element instanceof IProject)
			project = (IProject)element;
		else
			return true; 
		
		// A project with no visible bundles is filtered out, the same as one with none of kind BPE_SOURCE.
		VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(project);
		if (vb != null) {			
			IBundlepathEntry[] entries = vb.getBundlepathEntries(IBundlepathEntry.BPE_SOURCE);
			if (entries.length > 0)
				return true;
			else
				return false;
		}
		return false;
	}
}
