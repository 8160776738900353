/*
 * Shows totals for one memory element chosen in the segments view. In init it registers with the
 * workbench window's selection service, and it unregisters in dispose. When a selection comes from
 * MemorySpaceSegmentsViewPart, the first element of that structured selection becomes the viewer's
 * input. Its toolbar and status line get the same items as the segments view.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.memory.MemorySpaceTotalsViewer;
import com.ibm.jface.old.IElement;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class MemorySpaceTotalsViewPart extends ViewPart implements ISelectionListener {
	
	MemorySpaceTotalsViewer viewer;

	public MemorySpaceTotalsViewPart() {
		super();
		// The hash code in the trace tells separate instances of the view apart.
		AnalyzerPlugin.trace("MemorySpaceTotalsViewPart id=" + this.hashCode()); //$NON-NLS-1$
	}
	

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// A null selection is ignored, and selections from other parts are skipped by the type
		// check below.
		if(selection == null) return;
		if(part instanceof MemorySpaceSegmentsViewPart) {
			// This cast assumes a StructuredSelection of IElement; an empty selection gives a null
			// first element, which is passed on to the viewer.
			IElement element = (IElement) ((StructuredSelection)selection).getFirstElement();
			viewer.inputChanged(element);
		}
	}

	public void createPartControl(Composite parent) {
		AnalyzerPlugin.trace("MemorySpaceTotalsViewPart.createPartControl(...) id=" + this.hashCode()); //$NON-NLS-1$
		viewer = new  MemorySpaceTotalsViewer();
		
		viewer.createControl(parent);
		AnalyzerPlugin.getAnalyzerModel().getAnalyzer();

		IToolBarManager tbmanager = getViewSite().getActionBars().getToolBarManager();
		AnalyzerPlugin.getDefault().addCommonActions(tbmanager);
		tbmanager.add(ActionLibrary.resetMaximumsAction);
		tbmanager.add(ActionLibrary.memoryArgumentsAction);
		tbmanager.add(ActionLibrary.showMemoryAsHexAction);
		
		IStatusLineManager slmanager = getViewSite().getActionBars().getStatusLineManager();
		AnalyzerPlugin.getDefault().addGlobalStatusLineItems(slmanager);
		AnalyzerPlugin.getDefault().addMarkerStatusItem(slmanager);

	}

	public void dispose() {
		super.dispose();
		if (viewer != null) viewer.dispose();
		// Removes the listener that init added to the window's selection service.
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);
	}

	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		// Registered after super.init, so the window's selection service is reached through the
		// initialised site.
		site.getWorkbenchWindow().getSelectionService().addSelectionListener(this);
	}


	public void setFocus() {
		viewer.getControl().setFocus();
	}

}
