/*
 * Shows the memory space segments in a MemorySpaceSegmentsViewer and also acts as the selection
 * provider for its own workbench site. init registers the part as the provider. createPartControl
 * builds the viewer, passing it this part, and fills it with the analyzer model's memory settings.
 * It then sets help and adds the shared toolbar actions and status line items. A selection passed
 * to setSelection is stored and then sent to every registered listener.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.memory.MemorySpaceSegmentsViewer;
import com.ibm.ive.analyzer.ui.model.MemorySettingsElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;

public class MemorySpaceSegmentsViewPart extends ViewPart implements ISelectionProvider {

	MemorySpaceSegmentsViewer viewer;
	Action connectAction;
	Action setAnalyzerInfoFilePathAction;
	Action pollOnceAction;
	Action showMemoryAsHexAction;
	Action disconnectAction;
	Action resetMaximumsAction;
	MemorySettingsElement memorySettings;

	/**
	 * Listeners added and removed through the ISelectionProvider methods; fireSelectionChanged
	 * reads them as an array.
	 */
	private ListenerList selectionChangedListeners = new ListenerList();
	/**
	 * Stays null until setSelection is first called, and getSelection returns it unchanged.
	 */
	private ISelection currentSelection;


	public void createPartControl(Composite parent) {
		viewer = new MemorySpaceSegmentsViewer(this);

		// The control is created before the input is set, so inputChanged has widgets to fill.
		viewer.createControl(parent);

		viewer.inputChanged(AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getMemorySettings());

		// add ourselves to the context sensitive help list
		WorkbenchHelp.setHelp(viewer.getControl(), "com.ibm.ive.analyzer.memory_information_view_context"); //$NON-NLS-1$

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
		// The null check covers a part that is disposed before createPartControl has run.
		if (viewer != null) viewer.dispose();
	}

	public void init(IViewSite site) throws PartInitException {
		// The part becomes the site's selection provider before the superclass initialises the
		// site.
		site.setSelectionProvider(this);
		super.init(site);
	}

	public void setFocus() {
		// Depends on createPartControl having created the viewer.
		viewer.getControl().setFocus();
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.add(listener);
	}

	public ISelection getSelection() {
		return currentSelection;
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.remove(listener);
	}

	public void setSelection(ISelection selection) {
		currentSelection = selection;
		// The selection is stored first, so a listener that calls getSelection during notification
		// sees the new value.
		fireSelectionChanged(selection);
	}

	protected void fireSelectionChanged(ISelection selection) {
		final SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		// getListeners returns an array snapshot, so a listener that removes itself during the
		// loop does not disturb it.
		Object[] listeners = selectionChangedListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((ISelectionChangedListener)listeners[i]).selectionChanged(event);
		}
	}
}
