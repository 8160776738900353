/*
 * Sends a text for each viewer selection change to the status line manager given at construction.
 * Each event rebuilds the text from the new selection through formatMessage, so the manager is the
 * only state kept. Subclasses can override formatMessage to change the text.
 */
package com.ibm.ive.eccomm.bde.ui.common;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Shows the label of the single selected element of a viewer in the status line
 * (nothing for an empty or multiple selection).
 */
public class StatusBarUpdater implements ISelectionChangedListener {

	private IStatusLineManager fStatusLineManager;

	public StatusBarUpdater(IStatusLineManager statusLineManager) {
		fStatusLineManager = statusLineManager;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		fStatusLineManager.setMessage(formatMessage(event.getSelection()));
	}

	protected String formatMessage(ISelection selection) {
		// Text is made only for a structured selection of exactly one element. Any other selection
		// returns an empty string, which clears the message.
		if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).size() == 1) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IAdaptable) {
				// The element's workbench adapter supplies the label when the element adapts to
				// one. Otherwise the line below falls back to String.valueOf, which calls
				// toString.
				IWorkbenchAdapter adapter = (IWorkbenchAdapter) ((IAdaptable) element).getAdapter(IWorkbenchAdapter.class);
				if (adapter != null)
					return adapter.getLabel(element);
			}
			return String.valueOf(element);
		}
		return ""; //$NON-NLS-1$
	}
}
