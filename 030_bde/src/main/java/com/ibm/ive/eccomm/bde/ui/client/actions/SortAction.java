package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientImages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Toggles alphabetical sorting of a client view page; off, the viewer shows the
 * elements in the order the client gives them.
 */
public class SortAction extends Action {

	private StructuredViewer fViewer;
	/**
	 * One sorter instance is reused each time sorting is turned on.
	 */
	private ViewerSorter fSorter = new AlphebiticalSort();

	public SortAction(StructuredViewer viewer) {
		super(CDSClientMessages.getString("SortAction.label"), IAction.AS_CHECK_BOX); //$NON-NLS-1$
		fViewer = viewer;
		setToolTipText(CDSClientMessages.getString("SortAction.tooltip")); //$NON-NLS-1$
		setImageDescriptor(ClientImages.DESC_CLCL_SORT);
		setDisabledImageDescriptor(ClientImages.DESC_DLCL_SORT);
		// Starts checked if the viewer already has any sorter, even one other than fSorter.
		setChecked(viewer.getSorter() != null);
	}

	public void run() {
		// With no sorter the viewer falls back to the content provider's order.
		fViewer.setSorter(isChecked() ? fSorter : null);
	}
}
