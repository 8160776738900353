/*
 * Splits the view with a SashForm between a user-events controls viewer and an event-pair results
 * viewer. The controls viewer is handed this part, and setSelection passes a selection straight to
 * the pairs viewer. The launch action from ActionLibrary registers the controls viewer, not this
 * part, as its dependency, and dispose removes it. The toolbar has only that action, and the
 * status line gets the plugin's global and marker items.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.actions.LaunchUserEventAnalyzerAction;
import com.ibm.ive.analyzer.ui.usereventdisplay.EventPairResultsViewer;
import com.ibm.ive.analyzer.ui.usereventdisplay.UserEventsControlsViewer;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;

public class UserEventsControlsViewPart
		extends ViewPart
		implements ISelectionProvider {

	/**
	 * Kept so that setFocus can give focus to the whole view area.
	 */
	Composite parent;
	UserEventsControlsViewer userEventsViewer;
	EventPairResultsViewer pairsViewer;

	private ListenerList selectionChangedListeners= new ListenerList();
	private ISelection currentSelection;

	private LaunchUserEventAnalyzerAction launchUserEventAnalyzerAction;
	
	public UserEventsControlsViewPart()
	{
		super();
	}

	public void createPartControl(Composite aParent) {

		this.parent= aParent;
		// create the sash
		SashForm horizontalSplitter= new SashForm(parent, SWT.BORDER | SWT.VERTICAL);

		// the 2 drawings
		userEventsViewer= new UserEventsControlsViewer(this);
		userEventsViewer.createControl(horizontalSplitter);
		pairsViewer= new EventPairResultsViewer();
		pairsViewer.createControl(horizontalSplitter);
		
		WorkbenchHelp.setHelp(parent,
			"com.ibm.ive.analyzer.user_events_analyzer_view_context"); //$NON-NLS-1$


		// create toolbar buttons
		IToolBarManager tbmanager= getViewSite().getActionBars().getToolBarManager();

		// create actions from action library
		launchUserEventAnalyzerAction= ActionLibrary.launchUserEventAnalyzerAction;
		// The dependency is the viewer, so the removeDependancy call in dispose must pass the same
		// userEventsViewer.
		launchUserEventAnalyzerAction.addDependancy(userEventsViewer);

		// add them to the toolbar
		tbmanager.add(ActionLibrary.launchUserEventAnalyzerAction);

		// status line items
		IStatusLineManager slmanager=
			getViewSite().getActionBars().getStatusLineManager();
		AnalyzerPlugin.getDefault().addGlobalStatusLineItems(slmanager);
		AnalyzerPlugin.getDefault().addMarkerStatusItem(slmanager);
		
	}

	/**
	 * Guards against null because the action and viewers stay unset if createPartControl never
	 * ran.
	 */
	public void dispose() {
		super.dispose();
		// these may be null if the control never gets created
		if (launchUserEventAnalyzerAction != null)
			launchUserEventAnalyzerAction.removeDependancy(userEventsViewer);

		// dispose of the viewers
		if (userEventsViewer!= null)
			userEventsViewer.dispose();			
		if (pairsViewer!= null)
			pairsViewer.dispose();			
	}

	public void init(IViewSite site) throws PartInitException {
		super.init(site);
	}

	/**
	 * This relies on createPartControl having stored parent.
	 */
	public void setFocus() {
		parent.setFocus();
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
	 * Stores the selection and hands it only to pairsViewer; registered listeners are not notified
	 * here. It needs createPartControl to have created pairsViewer.
	 */
	public void setSelection(ISelection selection) {
		currentSelection = selection;
		pairsViewer.selectionChanged(selection);
	}
	
	/**
	 * Builds one event with this part as source and calls each listener returned by getListeners
	 * in order.
	 */
	protected void fireSelectionChanged(ISelection selection) {
		SelectionChangedEvent event= new SelectionChangedEvent(this, selection);
		Object[] listeners= selectionChangedListeners.getListeners();
		for (int i= 0; i < listeners.length; ++i) {
			ISelectionChangedListener l= (ISelectionChangedListener) listeners[i];
			l.selectionChanged(event);
		}
	}

}
