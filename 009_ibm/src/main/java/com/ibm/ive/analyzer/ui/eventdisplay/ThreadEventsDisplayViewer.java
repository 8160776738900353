/*
 * Builds a tree table of the drawing's displayed threads, each expanding to the events that fall
 * between the drawing's start and stop times. createControlPanel creates the tree, its five
 * columns and its content and label providers, then fills it and fills it again each time the
 * panel is shown. refresh gathers the drawing's renderers and passes them to createSelectedEvents,
 * whose root element goes both to inputChanged and to the tree. A header click swaps in a new
 * sorter, and domainChanged queues a label refresh on the UI thread.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.IElementViewPart;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.ui.analyzer.ThreadDrawing;
import com.ibm.ive.analyzer.ui.analyzer.ThreadRenderer;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer;
import com.ibm.jface.old.DomainEvent;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * The event display of the global thread view: the displayed threads of the thread drawing, each
 * with its events in the time the drawing shows, in a tree table (event, info, time, duration,
 * memory) that sorts on a header click (ThreadEventSorter). Its input is the SelectedEventsElement
 * of those threads (the view part hands it to the save-events and display-option actions); it is
 * made again each time the display is shown.
 */
public class ThreadEventsDisplayViewer extends AbstractElementViewer {

	/**
	 * The drawing's renderers and start and stop times are read again on every refresh, so the
	 * tree follows what the drawing currently shows.
	 */
	ThreadDrawing threadDrawing;
	IElementViewPart viewPart;
	/**
	 * Null until createControlPanel runs; domainChanged checks for that before touching it.
	 */
	TreeViewer treeViewer;

	/**
	 * Titles and widths are paired by index, so COLUMN_WIDTHS needs at least as many entries as
	 * this array; the label provider's switch maps indexes 0 to 4 to event type, info, time,
	 * duration and memory.
	 */
	private static final String[] COLUMN_TITLES = new String[] {
		AnalyzerPluginMessages.getString("EventDisplayViewer.Event_1"), //$NON-NLS-1$
		AnalyzerPluginMessages.getString("EventDisplayViewer.Info_2"), //$NON-NLS-1$
		AnalyzerPluginMessages.getString("EventDisplayViewer.Time_3"), //$NON-NLS-1$
		AnalyzerPluginMessages.getString("EventDisplayViewer.Duration_4"), //$NON-NLS-1$
		AnalyzerPluginMessages.getString("EventDisplayViewer.Memory_Usage_5")}; //$NON-NLS-1$

	/**
	 * Pixel widths, one for each title, in the same order.
	 */
	private static final int[] COLUMN_WIDTHS = new int[] {150, 300, 100, 100, 80};

	public ThreadEventsDisplayViewer(ThreadDrawing drawing, IElementViewPart aViewPart) {
		threadDrawing = drawing;
		viewPart = aViewPart;
	}

	protected Composite createControlPanel(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new FillLayout());
		// SINGLE with FULL_SELECTION selects one whole row at a time; the scroll styles let the
		// five columns grow wider than the panel.
		final Tree tree = new Tree(panel, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		treeViewer = new TreeViewer(tree);
		for (int i = 0; i < COLUMN_TITLES.length; i++) {
			// The two text columns (indexes 0 and 1) are left-aligned; time, duration and memory
			// (indexes 2 to 4) are right-aligned so their numbers line up.
			final TreeColumn column = new TreeColumn(tree, i < 2 ? SWT.LEFT : SWT.RIGHT);
			column.setText(COLUMN_TITLES[i]);
			column.setWidth(COLUMN_WIDTHS[i]);
			// Copied into a final local because the anonymous listener cannot capture the changing
			// loop variable.
			final int columnNumber = i;
			column.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					ThreadEventSorter old = (ThreadEventSorter) treeViewer.getSorter();
					ThreadEventSorter sorter = new ThreadEventSorter(ThreadEventsDisplayViewer.this, columnNumber);
					// Clicking the same column again flips the direction, and clicking another
					// column starts unreversed: clicking Time twice gives a reversed Time sort,
					// then clicking Memory gives an unreversed Memory sort.
					if (old != null && old.getColumnNumber() == columnNumber)
						sorter.setReversed(!old.isReversed());
					treeViewer.setSorter(sorter);
				}
			});
		}
		treeViewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				// Any input that is not a SelectedEventsElement, null included, shows an empty
				// tree.
				return input instanceof SelectedEventsElement ? ((SelectedEventsElement) input).getThreads().toArray() : IAnalyzerConstants.EMPTY_ARRAY;
			}
			public Object[] getChildren(Object element) {
				return element instanceof DisplayThreadElement ? ((DisplayThreadElement) element).getEvents().toArray() : IAnalyzerConstants.EMPTY_ARRAY;
			}
			public Object getParent(Object element) {
				return element instanceof DisplayEventElement ? null : getInput();
			}
			public boolean hasChildren(Object element) {
				// Threads with no events in the time range get no expand arrow; events are leaves.
				return element instanceof DisplayThreadElement && !((DisplayThreadElement) element).getEvents().isEmpty();
			}
			public void dispose() {
			}
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		});
		treeViewer.setLabelProvider(new EventLabelProvider());
		// made again whenever the page book shows the display
		panel.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event e) {
				refresh();
			}
		});
		// Fills the tree as soon as it is created instead of waiting for a Show event.
		refresh();
		return panel;
	}

	/**
	 * Takes the threads the drawing displays, with their events between its start and stop time,
	 * as the new input.
	 */
	public void refresh() {
		// Starts empty, so a disposed drawing, or one without renderers, gives a root element with
		// no threads.
		Vector renderers = new Vector();
		if (!threadDrawing.isDisposed() && threadDrawing.getThreadRenderers().size() > 0)
			renderers = threadDrawing.getThreadRenderers();
		// With no renderers, null start and stop times are passed and the drawing's times are
		// never read; createSelectedEvents then loops over nothing, so the nulls are never used.
		SelectedEventsElement element = createSelectedEvents(AnalyzerPlugin.getAnalyzerModel(), renderers,
			renderers.isEmpty() ? null : threadDrawing.getStartTime(), renderers.isEmpty() ? null : threadDrawing.getStopTime());
		// The base viewer gets the new element first, then the tree takes it as its input.
		inputChanged(element);
		treeViewer.setInput(element);
	}

	/**
	 * The display's input: a thread a renderer, with its events between start and stop time.
	 */
	public static SelectedEventsElement createSelectedEvents(AnalyzerModel analyzerModel, Vector renderers, AnalyzerTime start, AnalyzerTime stop) {
		Vector threads = new Vector();
		for (Enumeration e = renderers.elements(); e.hasMoreElements();) {
			ThreadRenderer renderer = (ThreadRenderer) e.nextElement();
			// Each renderer adds one DisplayThread holding the events it reports between start and
			// stop, in renderer order.
			threads.addElement(new DisplayThread(renderer, renderer.getEvents(start, stop)));
		}
		SelectedEventsModel model = new SelectedEventsModel(analyzerModel);
		model.setDisplayThreads(threads);
		SelectedEventsElement element = (SelectedEventsElement) model.getRootElement();
		// Each thread element builds its event elements here, so getChildren and hasChildren later
		// read a filled list.
		for (Enumeration e = element.getThreads().elements(); e.hasMoreElements();)
			((DisplayThreadElement) e.nextElement()).createEvents();
		return element;
	}

	/** The display options (nanoseconds, package names) of the input changed. */
	public void domainChanged(DomainEvent e) {
		// Ignores events that come before the panel exists or after it is disposed.
		if (treeViewer != null && !treeViewer.getControl().isDisposed()) {
			// asyncExec runs the refresh on the SWT UI thread, so the domain event may arrive from
			// any thread; disposal is checked again because the control can go away before the
			// runnable runs.
			treeViewer.getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!treeViewer.getControl().isDisposed())
						treeViewer.refresh(true);
				}
			});
		}
	}

	class EventLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		public String getColumnText(Object element, int columnIndex) {
			// A thread row carries only its name, in the first column, and leaves the other
			// columns empty.
			if (element instanceof DisplayThreadElement)
				return columnIndex == 0 ? ((DisplayThreadElement) element).getThreadName() : IAnalyzerConstants.EMPTY_STRING;
			// Any element that is not a thread is taken to be an event; the content provider
			// supplies only these two kinds.
			DisplayEventElement event = (DisplayEventElement) element;
			switch (columnIndex) {
				case 0 :
					return event.getEventType();
				case 1 :
					return event.getInfo();
				case 2 :
					return event.getTime();
				case 3 :
					return event.getDuration();
				default :
					// Index 4, and any higher index, shows the memory usage turned into a string.
					return String.valueOf(event.getMemoryUsage());
			}
		}
	}
}
