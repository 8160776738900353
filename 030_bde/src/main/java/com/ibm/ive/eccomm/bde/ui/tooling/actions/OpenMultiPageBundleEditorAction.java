/*
 * An object-menu action that opens one selected bundle in the editor with id EDITOR_ID.
 * selectionChanged records the bundle only when exactly one element is selected and it is an
 * IBundle, and enables the action only in that case. run then opens an editor on a
 * BundleEditorInput wrapping that bundle, in the page of the last active part.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleEditorInput;
import com.ibm.ive.eccomm.bde.base.IBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

/**
 * Opens the selected bundle (of a client or a bundle server) in the multi-page
 * bundle editor (its manifest, attributes and resources, read only).
 */
public class OpenMultiPageBundleEditorAction implements IObjectActionDelegate {

	public static final String EDITOR_ID = "com.ibm.ive.eccomm.bde.ui.tooling.editors.MultiPageBundleEditor"; //$NON-NLS-1$

	private IWorkbenchPart fPart;
	private IBundle fBundle;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		fPart = targetPart;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Cleared first so that a selection of several elements, or of a non-bundle, leaves no
		// stale bundle from an earlier selection.
		fBundle = null;
		if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).size() == 1) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IBundle)
				fBundle = (IBundle) element;
		}
		action.setEnabled(fBundle != null);
	}

	public void run(IAction action) {
		// Does nothing when no part has been set yet or when the selection did not hold exactly
		// one bundle.
		if (fBundle == null || fPart == null)
			return;
		try {
			fPart.getSite().getPage().openEditor(new BundleEditorInput(fBundle), EDITOR_ID);
		} catch (PartInitException e) {
			CDSPlugin.log(e.getStatus());
		}
	}
}
