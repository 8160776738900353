/*
 * Wizard that submits bundles chosen from the workbench selection. init turns the selection into
 * source bundlepath entries, so it must run before addPages, which passes them to the single
 * SubmitBundleWizardPage. performFinish delegates to that page and saves its settings only on
 * success.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.wizards;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class SubmitBundleWizard extends Wizard implements IWorkbenchWizard {

	protected SubmitBundleWizardPage fPage;
	private IWorkbench fWorkbench;
	/**
	 * Source bundlepath entries computed from the selection in init; the array is empty when no
	 * selected element qualifies.
	 */
	private IBundlepathEntry[] fBundlepaths;
	
	public SubmitBundleWizard() {
		super();
	}

	public void addPages() {
		fPage = new SubmitBundleWizardPage(fBundlepaths);
		addPage(fPage);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		fWorkbench = workbench;
		fBundlepaths = getSelectedBundlepaths(selection);

        setWindowTitle(CDSBundleToolUIMessages.getString("SubmitBundleWizard.title")); //$NON-NLS-1$
        setDefaultPageImageDescriptor(BundleToolImages.DESC_WIZBAN_SUBMITBUNDLE);
        setDialogSettings(CDSPlugin.getDefault().getDialogSettings());
        setNeedsProgressMonitor(true);
	}

	public boolean performFinish() {
		// Returning false keeps the dialog open; settings are saved only after a successful
		// finish.
		boolean success = fPage.finish();
		if (success) {
			fPage.saveWidgetValues();
		}
		return success;
	}

	IBundlepathEntry[] getSelectedBundlepaths(IStructuredSelection selection) {		
		List list = new ArrayList();
		BundleModelManager bmm = BundleModelManager.getBundleModelManager();
		for (Iterator iter = selection.iterator(); iter.hasNext();) {
			Object element = iter.next();
			
			IResource resource = null;
			if (element instanceof IResource) {
				resource = (IResource) element;
			}
			
			// An adaptable element is replaced by its IResource adapter, which may be null; the
			// IResource class is looked up once and cached in resourceClass.
			if (element instanceof IAdaptable) {
				resource= (IResource) 
					((IAdaptable) element).getAdapter(resourceClass == null ? 
						(resourceClass = classForName("org.eclipse.core.resources.IResource")) :  //$NON-NLS-1$
							resourceClass);
			}
			
			// A project contributes every source entry among its visible bundles; a folder
			// contributes only its own entry, and only when that entry is of source type. No
			// duplicate check is made on the list.
			if (resource instanceof IProject) {
				IProject project = (IProject) resource;

				VisibleBundles vb = bmm.getVisibleBundles(project);
				IBundlepathEntry[] bpe = vb.getBundlepathEntries(IBundlepathEntry.BPE_SOURCE);
				if (bpe.length > 0) {
					ArrayUtil.addAll(bpe, list);
				}
			} else if (resource instanceof IFolder) {
				IFolder folder = (IFolder) resource;
				IBundlepathEntry bpe = bmm.getBundlepathEntryForSourceFolder(folder);
				if (bpe != null && bpe.getType() == IBundlepathEntry.BPE_SOURCE ) {
				    list.add(bpe);
				}
			}
		}
		// Other resources, such as files, are ignored; the result is an empty array when nothing
		// qualifies.
		IBundlepathEntry[] result = new IBundlepathEntry[list.size()];
		list.toArray(result);
		return result;
	}

	static Class resourceClass;

	/**
	 * Same lazy class lookup as in the page: a ClassNotFoundException becomes a
	 * NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
