/*
 * Shows the event pair a user picks in the user-events controls view. The part registers with the
 * window's selection service in init, unregisters in dispose, and passes each matching selection
 * to an EventPairResultsViewer built in createPartControl.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.usereventdisplay.EventPairElement;
import com.ibm.ive.analyzer.ui.usereventdisplay.EventPairResultsViewer;
import com.ibm.jface.old.IElement;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class EventPairResultsViewPart extends ViewPart implements ISelectionListener {

	EventPairResultsViewer viewer;

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Only the first element of a structured selection is looked at; other selection kinds and
		// empty selections change nothing.
		if (!(selection instanceof StructuredSelection)) return;
		
		Object obj=((StructuredSelection)selection).getFirstElement();
		if (obj instanceof IElement)
		{
			IElement element=(IElement)obj;
			// Both tests must hold, so the same element selected in any other part is ignored.
			if ((element instanceof EventPairElement) && (part instanceof UserEventsControlsViewPart))
			{
				viewer.inputChanged(element);
			}
		}
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		viewer =new EventPairResultsViewer();
		viewer.createControl(parent);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		super.dispose();
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite)
	 */
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		// Listening is window-wide, which is why dispose must remove this listener again.
		site.getWorkbenchWindow().getSelectionService().addSelectionListener(this);
	}
	
	/**
	 * Sets the focus to this part.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
