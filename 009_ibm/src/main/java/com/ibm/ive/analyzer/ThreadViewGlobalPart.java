/*
 * Shows one analyzer trace in two interchangeable viewers, a thread drawing and an event list,
 * stacked in a PageBook so that only one is visible at a time. createPartControl builds the
 * drawing viewer first, gives it the analyzer element from the plugin model, and then hands its
 * threadDrawing to the event viewer so both show the same drawing state. It also fills the
 * toolbar, the pull-down menu and the status line. init makes this part its site's selection
 * provider, and setSelection stores each selection and passes it to the registered listeners.
 * Three shared ActionLibrary actions register this part as a dependency, and dispose removes it
 * again.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.actions.ShowEventDisplayAction;
import com.ibm.ive.analyzer.ui.actions.ShowThreadViewerAction;
import com.ibm.ive.analyzer.ui.analyzer.ThreadViewerGlobal;
import com.ibm.ive.analyzer.ui.eventdisplay.EventDisplayShowPackageNamesAction;
import com.ibm.ive.analyzer.ui.eventdisplay.SaveEventsAsTextAction;
import com.ibm.ive.analyzer.ui.eventdisplay.ShowNanosecondsAction;
import com.ibm.ive.analyzer.ui.eventdisplay.ThreadEventsDisplayViewer;
import com.ibm.jface.old.IElement;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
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
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.ViewPart;

public class ThreadViewGlobalPart
		extends ViewPart
		implements ISelectionProvider, IElementViewPart {

	/**
	 * Holds both viewer controls as pages; showPage decides which one is visible.
	 */
	PageBook pageBook;
	ThreadViewerGlobal drawingViewer;
	ThreadEventsDisplayViewer eventDisplayViewer;

	// actions
	ShowEventDisplayAction showEventDisplayAction;
	ShowThreadViewerAction showThreadViewerAction;
	ShowNanosecondsAction showNanosecondsAction;
	EventDisplayShowPackageNamesAction eventDisplayShowPackageNamesAction;
	SaveEventsAsTextAction saveEventsAsTextAction;

	/**
	 * Filled by addSelectionChangedListener; fireSelectionChanged notifies every entry.
	 */
	private ListenerList selectionChangedListeners= new ListenerList();
	private ISelection currentSelection;

	public void createPartControl(Composite parent) {

		// the page book for the two views
		pageBook= new PageBook(parent, 5);
		WorkbenchHelp.setHelp(pageBook, "com.ibm.ive.analyzer.trace_analyzer_view_context"); //$NON-NLS-1$

		// the 2 views
		drawingViewer= new ThreadViewerGlobal(this);
		drawingViewer.createControl(pageBook);
		drawingViewer.getControl().setVisible(false);
		// The drawing viewer gets the analyzer element as input before the event viewer is built
		// from its threadDrawing.
		IElement analyzer= AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
		drawingViewer.inputChanged(analyzer);

		// This must come after the drawing viewer exists, because it reads
		// drawingViewer.threadDrawing.
		eventDisplayViewer=
			new ThreadEventsDisplayViewer(drawingViewer.threadDrawing, this);
		eventDisplayViewer.createControl(pageBook);
		eventDisplayViewer.getControl().setVisible(false);

		// show default page
		pageBook.showPage(drawingViewer.getControl());

		// create toolbar buttons
		IToolBarManager tbmanager= getViewSite().getActionBars().getToolBarManager();

		// create actions from action library
		showEventDisplayAction= new ShowEventDisplayAction(this);
		showThreadViewerAction= new ShowThreadViewerAction(this);
		showNanosecondsAction= ActionLibrary.showNanosecondsAction;
		// Registers this part on a shared library action; dispose calls removeDependancy with the
		// same argument.
		showNanosecondsAction.addDependancy(this);
		eventDisplayShowPackageNamesAction= ActionLibrary.eventDisplayShowPackageNamesAction;
		eventDisplayShowPackageNamesAction.addDependancy(this);

		// add them to the toolbar
		tbmanager.add(showEventDisplayAction);
		tbmanager.add(showThreadViewerAction);
		tbmanager.add(new Separator());
		AnalyzerPlugin.getDefault().addCommonActions(tbmanager);
		tbmanager.add(ActionLibrary.zoomFullAction);
		tbmanager.add(new Separator());
		tbmanager.add(ActionLibrary.openTraceFileAction);
		tbmanager.add(ActionLibrary.saveTraceFileAction);
		tbmanager.add(ActionLibrary.saveTraceAsTextAction);
		tbmanager.add(ActionLibrary.drawUserEventNumbersAction);
		tbmanager.add(ActionLibrary.drawVerboseThreadNamesAction);
		tbmanager.add(ActionLibrary.setColorsAction);
		tbmanager.add(ActionLibrary.setEventDisplayFiltersAction);
		tbmanager.add(ActionLibrary.setThreadHeightAction);
		tbmanager.add(ActionLibrary.nextThreadSwitchAction);
		tbmanager.add(new Separator());
		tbmanager.add(showNanosecondsAction);
		tbmanager.add(eventDisplayShowPackageNamesAction);

		// create actions for pull down menu
		IMenuManager menuManager= getViewSite().getActionBars().getMenuManager();
		menuManager.add(ActionLibrary.setColorsAction);
		menuManager.add(ActionLibrary.setEventDisplayFiltersAction);
		menuManager.add(ActionLibrary.setThreadHeightAction);
		menuManager.add(new Separator());
		menuManager.add(ActionLibrary.relocateThreadsAction);
		menuManager.add(ActionLibrary.addThreadsAction);
		menuManager.add(ActionLibrary.removeThreadsAction);
		menuManager.add(ActionLibrary.combineThreadsAction);
		menuManager.add(ActionLibrary.separateThreadsAction);
		menuManager.add(ActionLibrary.nextThreadSwitchAction);
		menuManager.add(new Separator());
		// The menu's save action is kept in a field so that dispose can remove this part's
		// dependency from it.
		saveEventsAsTextAction= ActionLibrary.saveEventsAsTextAction;
		saveEventsAsTextAction.addDependancy(this);
		menuManager.add(ActionLibrary.saveEventsAsTextAction);

		// status line items
		IStatusLineManager slmanager=
			getViewSite().getActionBars().getStatusLineManager();
		AnalyzerPlugin.getDefault().addGlobalStatusLineItems(slmanager);
		AnalyzerPlugin.getDefault().addMarkerStatusItem(slmanager);

	}

	/**
	 * If the event list is hidden, this shows it and flips the thread-viewer button's checked
	 * state. If it is already visible, it keeps its own button checked, so pressing the active
	 * button again does not uncheck it.
	 */
	public void showEventDisplay() {
		if (!eventDisplayViewer.getControl().isVisible()) {
			pageBook.showPage(eventDisplayViewer.getControl());
			showThreadViewerAction.setChecked(!showThreadViewerAction.isChecked());
		} else {
			showEventDisplayAction.setChecked(true);
		}
	}

	/**
	 * This mirrors showEventDisplay with the roles swapped: it shows the drawing and flips the
	 * event button, or it re-checks its own button if the drawing is already showing.
	 */
	public void showThreadViewer() {
		if (!drawingViewer.getControl().isVisible()) {
			pageBook.showPage(drawingViewer.getControl());
			showEventDisplayAction.setChecked(!showEventDisplayAction.isChecked());
		} else {
			showThreadViewerAction.setChecked(true);
		}
	}

	/**
	 * Each field is checked for null because createPartControl may never have run, which leaves
	 * the actions and viewers unset.
	 */
	public void dispose() {
		super.dispose();

		// these may be null if the control never gets created
		if (showNanosecondsAction != null)
			showNanosecondsAction.removeDependancy(this);
		if (eventDisplayShowPackageNamesAction != null)
			eventDisplayShowPackageNamesAction.removeDependancy(this);
		if (saveEventsAsTextAction != null)
			saveEventsAsTextAction.removeDependancy(this);

		// dispose of the two drawings
		if (drawingViewer != null)
			drawingViewer.dispose();
		if (eventDisplayViewer != null)
			eventDisplayViewer.dispose();

	}

	/**
	 * Registering on the site lets the workbench read and track this part's selection through
	 * getSelection and the listener methods.
	 */
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		// add ourselves to the selection provider of the page site
		IWorkbenchSite st= site;
		st.setSelectionProvider(this);
	}

	/**
	 * This relies on createPartControl having already created drawingViewer.
	 */
	public void setFocus() {
		drawingViewer.threadDrawing.setFocus();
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

	/**
	 * The selection is stored before listeners are told, so a listener that calls getSelection
	 * sees the new value.
	 */
	public void setSelection(ISelection selection) {
		currentSelection = selection;
		fireSelectionChanged(selection);		
	}
	
	/**
	 * Builds one event with this part as source and delivers it in turn to each listener in the
	 * array returned by getListeners.
	 */
	protected void fireSelectionChanged(ISelection selection) {
		SelectionChangedEvent event= new SelectionChangedEvent(this, selection);
		Object[] listeners= selectionChangedListeners.getListeners();
		for (int i= 0; i < listeners.length; ++i) {
			ISelectionChangedListener l= (ISelectionChangedListener) listeners[i];
			l.selectionChanged(event);
		}
	}
	/**
	 * The input comes from the event display viewer, not from the drawing viewer.
	 */
	public IElement getInput() {
		return eventDisplayViewer.getInput();
	}
}
