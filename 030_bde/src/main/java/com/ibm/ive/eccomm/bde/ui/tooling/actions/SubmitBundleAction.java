package com.ibm.ive.eccomm.bde.ui.tooling.actions;

import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.ui.tooling.wizards.SubmitBundleWizard;

import java.util.Iterator;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * Submit action that is enabled only when every selected element qualifies.
 */
public class SubmitBundleAction extends AbstractOpenWizardAction {

	private BundleModelManager fBMM = BundleModelManager.getBundleModelManager();  

	protected IWorkbenchWizard getWizard() {
		return new SubmitBundleWizard();
	}
	
	protected boolean isEnabled(IStructuredSelection selection)
	{
		if (selection.isEmpty())
			return false;
		
		// A single element that fails any check disables the action for the whole selection.
		for (Iterator i = selection.iterator(); i.hasNext();) 
		{
			Object element = i.next();
			IResource resource = null;
			
			if (element instanceof IResource)
				resource = (IResource)element;
		
			// The adapter result replaces a direct IResource match and may be null, which falls
			// through to the final rejection.
			if (element instanceof IAdaptable) 
			{
				resource = (IResource) ((IAdaptable) element).getAdapter(IResource.class);
			} 
			if (resource instanceof IProject) 
			{
				VisibleBundles vb = fBMM.getVisibleBundles((IProject)resource);
				
				// if the project has no bundles than bail out.
				if (vb == null)
					return false;
				
				// if the project has no bundlepath entries of kind BPE_SOURCE do not allow the submit.
				if (vb.getBundlepathEntries(IBundlepathEntry.BPE_SOURCE).length == 0)
					return false;
				
				// we do not allow submitting of web projects.  
				if (isWebProject((IProject)resource))
					return false;
			}
			else if (resource instanceof IFolder) 
			{
				// display the submit bundle for a container only if the container
				// is on the bundlepath.
				if (!fBMM.isBundlepathContainer((IFolder)resource))
					return false;
				
				// we do not allow submitting of web projects.  
				if (isWebProject((IFolder)resource))
					return false;
			} else 
			{
				// Anything that is neither a project nor a folder blocks the submit.
				return false; 
			}
		}
		return true;
	}

	private boolean isWebProject(IFolder folder) {
		// we do not submit web bundles.
		return isWebProject(folder.getProject());
	}

	private boolean isWebProject(IProject project) {
		// we do not submit web bundles.
		try {
			// A CoreException, for example from a closed project, counts as not a web project.
			if (project.hasNature("com.ibm.etools.j2ee.WebNature")) //$NON-NLS-1$
				return true;
		} catch (CoreException e) {
		}
		return false;
		
	}
}
