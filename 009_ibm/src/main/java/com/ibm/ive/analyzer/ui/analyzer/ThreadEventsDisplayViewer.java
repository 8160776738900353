/*
 * Shows trace data as a two-level table tree, with the visible threads as top rows and their
 * filtered events beneath them, in five columns: event, info, time, duration and memory. Display
 * options are copied from the preference store into fields that the inline content, label and
 * sorter providers read on every call. A change to any of the four preferences it watches reloads
 * those fields and refreshes the tree. When new settings arrive, the viewer replaces its input,
 * re-expands threads whose names match, and reselects the earlier thread or event. Selection
 * changes are passed on as a structured selection through updatePropertyView.
 */
package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.TraceAnalyzerViewPart;
import com.ibm.ive.analyzer.ui.AnalyzerTableContentProvider;
import com.ibm.ive.analyzer.ui.AnalyzerTableLabelProvider;
import com.ibm.ive.analyzer.AnalyzerViewerSorter;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;
import com.ibm.ive.analyzer.ui.model.DisplayEvent;
import com.ibm.ive.analyzer.ui.model.DisplayThread;

import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableTreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableTree;
import org.eclipse.swt.custom.TableTreeItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * An events viewer that lists the events of each thread in a table tree
 * and displays their attributes.
 */
public class ThreadEventsDisplayViewer extends TraceAnalyzerViewer {

	/**
	 * the selected element
	 */
	Object currentSelection;

	/**
	 * the table
	 */
	TableTree tableTree;

	/**
	 * the table tree viewer
	 */
	TableTreeViewer tableTreeViewer;

	/**
	 * show time stamp as miliseconds
	 */
	boolean showAsMilliseconds;

	/**
	 * show memory alloc in events only
	 */
	boolean showMemoryInEventOnly;

	/**
	 * show packages
	 */
	boolean showPackageNames;

	/**
	 * controls which events to show
	 */
	int eventFilter;

	/**
	 * titles for the columns
	 */
	private static final String[] COLUMN_TITLES =
		new String[] {
			AnalyzerPluginMessages.getString("TraceEvent.Event"),//$NON-NLS-1$
			AnalyzerPluginMessages.getString("TraceEvent.Info"),//$NON-NLS-1$
			AnalyzerPluginMessages.getString("TraceEvent.Time"),//$NON-NLS-1$
			AnalyzerPluginMessages.getString("TraceEvent.Duration"),//$NON-NLS-1$
			AnalyzerPluginMessages.getString("TraceEvent.Memory")};//$NON-NLS-1$

	/**
	 * default weights for the columns
	 */
	private static final int[] WEIGHT_DEFAULTS = new int[] { 20, 40, 15, 15, 10 };

	/**
	 * default aligments for te columns
	 */
	private static final int[] COLUMN_ALIGNMENTS =
		new int[] { SWT.LEFT, SWT.LEFT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT };

	/**
	 * @param viewPart
	 */
	public ThreadEventsDisplayViewer(TraceAnalyzerViewPart viewPart) {
		// The preference fields are loaded here so the providers have values before the first
		// render, not only after a preference change.
		super(viewPart);
		refreshPreferences();
	}
	/**
	 * @see TraceAnalyzerViewer#createControlPanel(Composite)
	 */
	public Composite createControlPanel(Composite parent) {
		//GridLayout
		Composite panel = super.createControlPanel(parent);
		// The cast assumes the superclass panel uses a GridLayout. The margins are zeroed so the
		// scroll bar and the table tree reach the panel edges.
		GridLayout glayout = (GridLayout) panel.getLayout();
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;

		createZoomScrollBar(panel);

		//TableLayout
		TableLayout layout = new TableLayout();

		//TableTree
		tableTree = new TableTree(panel, SWT.NONE);

		//Table
		Table table = tableTree.getTable();

		//Columns
		int[] columnWidths = getColumnWidths();
		// When getColumnWidths returns null, the TableLayout shares the table width by the weights
		// 20/40/15/15/10. For example, a 500-pixel table gives about 200 pixels to the info
		// column. Otherwise the pixel widths are applied directly and the layout gets no column
		// data.
		int[] columnWeights = getDefaultColumnWeights();
		for (int i = 0; i < COLUMN_TITLES.length; i++) {
			TableColumn tc = new TableColumn(table, SWT.NONE, i);
			tc.setText(COLUMN_TITLES[i]);
			tc.setAlignment(COLUMN_ALIGNMENTS[i]);
			if (columnWidths == null)
				layout.addColumnData(new ColumnWeightData(columnWeights[i], true));
			else {
				tc.setResizable(true);
				tc.setWidth(columnWidths[i]);
			}
			tc.addSelectionListener(this);
			// Every column reports header clicks and resizes back to this viewer.
			tc.addListener(SWT.Resize, this);
		}
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayout(layout);
		tableTree.setLayoutData(new GridData(GridData.FILL_BOTH));

		//TableTreeViewer
		tableTree.addSelectionListener(this);
		tableTreeViewer = new TableTreeViewer(tableTree);
		tableTreeViewer.setContentProvider(new AnalyzerTableContentProvider() {
			public Object[] getChildren(Object element) {
				// Only rows that hasChildren accepted as DisplayThread can have children, so this
				// cast holds. The events are filtered by the current eventFilter value.
				return ((DisplayThread) element).getEvents(eventFilter);
			}
			public Object[] getElements(Object inputElement) {
				return inputElement instanceof AnalyzerSettings
					? ((AnalyzerSettings) inputElement).getVisibleEvents()
					: IAnalyzerConstants.EMPTY_ARRAY;
			}
			// A thread with no event that passes the filter shows no expand toggle.
			public boolean hasChildren(Object element) {
				return element instanceof DisplayThread
					? ((DisplayThread) element).getEvents(eventFilter).length > 0
					: false;
			}
		});
		tableTreeViewer.setLabelProvider(new AnalyzerTableLabelProvider() {
			public String getColumnText(Object element, int columnIndex) {
				if (element instanceof DisplayThread) {
					DisplayThread thread = (DisplayThread) element;
					// A thread row fills only the first column. Its other columns fall through to
					// the superclass text.
					if (columnIndex == 0)
						return thread.getThreadName();
				}

				if (element instanceof DisplayEvent) {
					DisplayEvent de = (DisplayEvent) element;
					switch (columnIndex) {
						case 0 :
							return de.getEventName();
						case 1 :
							return de.getInfo(showPackageNames);
						case 2 :
							return de.getTime(showAsMilliseconds);
						case 3 :
							return de.getDuration(showAsMilliseconds);
						case 4 :
							// Depending on the preference, the memory column shows either the
							// event's own usage or the total usage.
							return String.valueOf(
								showMemoryInEventOnly
									? de.getLocalMemoryUsage()
									: de.getMemoryUsage());
					}
				}
				return super.getColumnText(element, columnIndex);
			}
		});
		tableTreeViewer.setSorter(new AnalyzerViewerSorter() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				// Returning 0 whenever a thread is involved leaves the top-level thread rows in
				// content-provider order, so only events are reordered by column.
				if (e1 instanceof DisplayThread || e2 instanceof DisplayThread)
					return 0;
				return super.compare(viewer, e1, e2);
			}

			protected int compareColumn(int columnNumber, Object e1, Object e2) {
				DisplayEvent m1 = (DisplayEvent) e1;
				DisplayEvent m2 = (DisplayEvent) e2;
				switch (columnNumber) {
					case 0 :
						return m1.getEventName().compareTo(m2.getEventName());
					case 1 :
						return m1.getInfo(showPackageNames).compareTo(m2.getInfo(showPackageNames));
					case 2 :
						// Equal times or durations compare as equal.
						return m1.getTime() > m2.getTime() ? 1 : (m1.getTime() < m2.getTime() ? -1 : 0);
					case 3 :
						// Durations compare the same way as times: the larger value sorts later,
						// and equal values are ties.
						return m1.getDuration() > m2.getDuration() ? 1 : (m1.getDuration() < m2.getDuration() ? -1 : 0);
					case 4 :
						return showMemoryInEventOnly
							? m1.getLocalMemoryUsage() - m2.getLocalMemoryUsage()
							: m1.getMemoryUsage() - m2.getMemoryUsage();
				}
				return super.compareColumn(columnNumber, e1, e2);
			}
		});
		tableTreeViewer.addSelectionChangedListener(this);
		// Hash lookup maps elements to items quickly, but it relies on equals and hashCode staying
		// consistent for the elements.
		tableTreeViewer.setUseHashlookup(true);

		WorkbenchHelp.setHelp(panel, "com.ibm.ive.analyzer.traceAnalyzerTable_view_context");//$NON-NLS-1$
		return panel;
	}

	protected int[] getDefaultColumnWeights() {
		return WEIGHT_DEFAULTS;
	}

	public Table getTable() {
		return tableTree.getTable();
	}

	public Viewer getTableViewer() {
		return tableTreeViewer;
	}
	public void setAnalyzerSettings(AnalyzerSettings settings) {
		super.setAnalyzerSettings(settings);
		if (settings != null && tableTreeViewer != null) {

			// Expanded state and selection are captured before setInput, because replacing the
			// input rebuilds the items.
			Object[] expandedElements = tableTreeViewer.getExpandedElements();
			Object selection = currentSelection;
			tableTreeViewer.setInput(settings);

			// The new settings bring different DisplayThread objects, so threads are matched by
			// name. Every new thread with a matching name is expanded, so when names repeat, all
			// of those threads expand.
			if(expandedElements.length > 0){
				Vector newExpandedElements = new Vector();
				DisplayThread[] threadList = settings.getVisibleEvents();
				for(int j = 0; j < expandedElements.length; j++){
					for(int i = 0; i < threadList.length; i++){
						String threadName = threadList[i].getThreadName();						
						if(threadName.equals(((DisplayThread)expandedElements[j]).getThreadName())){
							newExpandedElements.add(threadList[i]);
						}
					}
				}
				tableTreeViewer.setExpandedElements(newExpandedElements.toArray());				
			}


			// The selection is restored from the copy taken before setInput.
			if (selection != null)
				select(selection);
		}
	}

	/**
	 * Try to select the equivalent of selection
	 * @param selection
	 */
	private void select(Object selection) {
		// A thread is matched by its id and an event only by its timestamp. Only top-level items
		// are scanned, and the first match wins. For example, a selected event at time 1500
		// reselects the first event with time 1500 found in any thread, scanning in item order.
		boolean wasThreadSelected = selection instanceof DisplayThread;
		String threadId =
			wasThreadSelected ? ((DisplayThread) selection).getThreadId() : null;
		boolean wasEventSelected = selection instanceof DisplayEvent;
		long eventTime =
			wasEventSelected ? ((DisplayEvent) selection).getTime() : 0;
		TableTreeItem[] items = tableTreeViewer.getTableTree().getItems();
		for (int i = 0; i < items.length; i++) {
			Object item = items[i].getData();
			if (item instanceof DisplayThread) {
				DisplayThread thread = (DisplayThread) item;
				if (wasThreadSelected) {
					if (thread.getThreadId().equals(threadId)) {
						tableTreeViewer.setSelection(
							new StructuredSelection(item));
						return;
					}
				} else if (wasEventSelected) {
					// The search walks the thread's getEvents() list, not the filtered list used
					// for its child rows.
					DisplayEvent[] events = thread.getEvents();
					for (int j = 0; j < events.length; j++) {
						DisplayEvent event = events[j];
						if (event.getTime() == eventTime) {
							tableTreeViewer.setSelection(new StructuredSelection(event));
							return;
						}
					}
				}
			}
		}

	}

	public void propertyChangeUI(PropertyChangeEvent e) {
		String property = e.getProperty();
		// Only these four preferences change what this viewer shows. Any other property is ignored
		// here.
		if (property.equals("com.ibm.ive.analyzer.showPackageNames") //$NON-NLS-1$
			|| property.equals("com.ibm.ive.analyzer.showMemoryInEventOnly") //$NON-NLS-1$
			|| property.equals("com.ibm.ive.analyzer.showTimesAs") //$NON-NLS-1$
			|| property.equals("com.ibm.ive.analyzer.showEventTypes")) { //$NON-NLS-1$
			refreshPreferences();
			refresh();
		}
	}

	public void refresh() {
		// Turning redraw off during the refresh avoids repainting the tree once for each updated
		// row.
		tableTreeViewer.getTableTree().setRedraw(false);
		tableTreeViewer.refresh();
		tableTreeViewer.getTableTree().setRedraw(true);
	}
	/**
	 * Refresh the preferences that this viewer cares about.
	 *
	 */
	private void refreshPreferences() {
		IPreferenceStore preferenceStore = getPreferenceStore();
		showPackageNames = preferenceStore.getBoolean("com.ibm.ive.analyzer.showPackageNames"); //$NON-NLS-1$
		showMemoryInEventOnly =
			preferenceStore.getBoolean("com.ibm.ive.analyzer.showMemoryInEventOnly"); //$NON-NLS-1$
		// a value of 1 means times are shown as milliseconds
		showAsMilliseconds =
			preferenceStore.getInt("com.ibm.ive.analyzer.showTimesAs") //$NON-NLS-1$
				== 1;
		// This value is passed unchanged to DisplayThread.getEvents to choose which events appear
		// as children.
		eventFilter = preferenceStore.getInt("com.ibm.ive.analyzer.showEventTypes"); //$NON-NLS-1$

	}

	/**
	 * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		// Only selection events from this viewer's own table tree update currentSelection.
		if (event.getSource() == tableTreeViewer)
			selectionChanged();
	}

	private void selectionChanged() {
		// With several rows selected, only the first row's element is kept as currentSelection.
		if (tableTreeViewer.getTableTree().getSelection().length > 0)
			currentSelection =
				tableTreeViewer.getTableTree().getSelection()[0].getData();
		else
			currentSelection = null;
		updatePropertyView();
	}



	/**
	* Update the PropertyViewer with the selection made in the TableViewer
	*/
	public void updatePropertyView() {
		// A thread supplies its own structured selection, an event is wrapped in one, and anything
		// else, including null, sends the empty selection.
		setSelection(
			currentSelection instanceof DisplayThread
				? ((DisplayThread) currentSelection).getStructuredSelection()
				: currentSelection instanceof DisplayEvent
				? (ISelection) (new StructuredSelection(currentSelection))
				: StructuredSelection.EMPTY);
	}

}
