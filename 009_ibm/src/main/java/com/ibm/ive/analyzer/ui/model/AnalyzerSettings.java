package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.traceprocessing.TraceFileHeader;
import com.ibm.ive.analyzer.ui.analyzer.SingleThreadRenderer;
import com.ibm.ive.analyzer.ui.analyzer.ThreadRenderer;
import com.ibm.ive.analyzer.ui.dialogs.AnalyzerMessageDialog;
import com.ibm.ive.analyzer.ui.dialogs.UserEventTypeDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.help.WorkbenchHelp;

public class AnalyzerSettings implements IRendererSettings {

	Vector fChangedListeners;
	private AnalyzerTime fMarkerOneTime;
	private AnalyzerTime fMarkerTwoTime;
	private AnalyzerTime fGlobalViewStartTime;
	private double fGlobalViewResolution; // nanoseconds per pixel

	private AnalyzerTime fLocalViewStartTime;
	private int fViewWidth;
	private double fLocalViewResolution; // nanoseconds per pixel
	private int fLocalViewFirstVisibleIndex;

	private String fTraceFilePath;
	private TraceFileReader fTraceFile;
	private ThreadNamesNode fRootNode;
	private EventSource[] fEventSources;

	int[] fUserEventTypes;
	private boolean fContainsThreadSwitches;
	private int fThreadSwitchRendererIndex;
	private DisplayThread[] fVisibleEvents;

	// Constants
	public static final int MARGIN_PIXELS = 20;

	public static final int MARKER_ONE = 1;
	public static final int MARKER_TWO = 2;

	/**
	 * The listener vector has to exist before the first fireDomainChanged call, which enumerates
	 * it.
	 */
	public AnalyzerSettings() {
		super();
		initialize();
		fChangedListeners = new Vector();
		fireDomainChanged("rootNode"); //$NON-NLS-1$

	}

	/**
	 * The view settings that the thread height, user event numbers and colors actions set (the
	 * analyzer element's); none without the running plug-in.
	 */
	private static AnalyzerSettingsElement getViewSettings() {
		if (AnalyzerPlugin.getDefault() == null || AnalyzerPlugin.getAnalyzerModel() == null)
			return null;
		return AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
	}

	public int getThreadHeight() {
		AnalyzerSettingsElement settings = getViewSettings();
		// 25 is the trace view's default height
		return settings == null || settings.getThreadHeight() == 0 ? 25 : settings.getThreadHeight();
	}

	public boolean getDrawUserEventNumbers() {
		AnalyzerSettingsElement settings = getViewSettings();
		return settings != null && settings.getDrawUserEventNumbers();
	}

	public ColorSettings getColorSettings() {
		AnalyzerSettingsElement settings = getViewSettings();
		return settings == null ? new ColorSettings() : settings.getColorSettings();
	}

	public void addDomainListener(IAnalyzerModelListener listener) {
		fChangedListeners.addElement(listener);
	}

	/**
	 * The new start is clamped so the local window stays inside the global range. The outer min is
	 * applied last, so when the window is longer than the global range, the latest allowed start
	 * wins.
	 */
	public void centerOn(AnalyzerTime pointTime) {
		// find max and min start times
		AnalyzerTime minTime = getGlobalViewStartTime();
		AnalyzerTime maxTime = getGlobalViewStopTime().subtractTime(getLocalViewTotalTime());

		// create a rough start time, centered on aTime for the current resolution
		AnalyzerTime totalTime = getLocalViewTotalTime();
		// For example, with a 1,000 ns window and a point at 5,000 ns, the rough start is 4,500
		// ns.
		AnalyzerTime halfOfTotal = new AnalyzerTime(totalTime.getTotalNanoseconds() / 2);
		AnalyzerTime newRoughStart = pointTime.subtractTime(halfOfTotal);

		// weed out time values outside the allowed range
		AnalyzerTime newStart = maxTime.min(minTime.max(newRoughStart));

		// view the window
		setLocalViewStartTime(newStart);

	}

	/**
	 * The search starts from the trace start time, and a candidate replaces it only when strictly
	 * closer. On a tie, the earlier candidate is kept.
	 */
	public AnalyzerTime closestEventTimeTo(AnalyzerTime aTime) {
		AnalyzerTime closestTime = getTraceFileHeader().getStartTime(); // start with total range
		if (getThreadRenderers() == null) {
			return closestTime;
		}
		Enumeration procs = getThreadRenderers().elements();
		while (procs.hasMoreElements()) { // check each renderer for its closest time
			ThreadRenderer renderer = (ThreadRenderer) procs.nextElement();
			AnalyzerTime procTime = renderer.timeForClosestEventTo(aTime);
			if ((procTime != null) && (aTime.difference(procTime).lessThan(aTime.difference(closestTime)))) { // new closest time!
				closestTime = procTime;
			}
		}
		return closestTime;
	}

	public boolean containsThreadSwitches() {
		return fContainsThreadSwitches;
	}

	public boolean containsUserEvents() {
		if (getUserEventTypes().length > 0) {
			return true;
		} else {
			return false;
		}
	}

	public Menu createMarkerPopupMenu(Control parent, Listener listener, boolean includeFind) {
		Menu markerPopupMenu = new Menu(parent);
		MenuItem item = new MenuItem(markerPopupMenu, SWT.PUSH);
		item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Next")); //$NON-NLS-1$
		item.setData("markerNext"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(item, "com.ibm.ive.analyzer.nextEvent_action_context"); //$NON-NLS-1$
		item.addListener(SWT.Selection, listener);

		item = new MenuItem(markerPopupMenu, SWT.PUSH);
		item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Next_User_Event")); //$NON-NLS-1$
		item.setData("markerNextUserEvent"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(item, "com.ibm.ive.analyzer.nextUserEvent_action_context"); //$NON-NLS-1$
		item.addListener(SWT.Selection, listener);
		item = new MenuItem(markerPopupMenu, SWT.PUSH);
		item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Find_User_Event")); //$NON-NLS-1$
		item.setData("markerFindUserEvent"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(item, "com.ibm.ive.analyzer.findUserEvent_action_context"); //$NON-NLS-1$
		item.addListener(SWT.Selection, listener);
		if (includeFind) {
			item = new MenuItem(markerPopupMenu, SWT.PUSH);
			item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Find")); //$NON-NLS-1$
			item.setData("markerFind"); //$NON-NLS-1$
			WorkbenchHelp.setHelp(item, "com.ibm.ive.analyzer.findMarker_action_context"); //$NON-NLS-1$
			item.addListener(SWT.Selection, listener);
		}
		item = new MenuItem(markerPopupMenu, SWT.PUSH);
		item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Set_As_Time_0")); //$NON-NLS-1$
		item.setData("markerSetAsTimeZero"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(item, "com.ibm.ive.analyzer.setTimeAs0_action_context"); //$NON-NLS-1$
		item.addListener(SWT.Selection, listener);

		return markerPopupMenu;

	}

	/**
	 * The table values must be TraceFileEvent instances that are mutually comparable, or the sort
	 * or the cast fails.
	 */
	private int[] createSortedArray(Hashtable table) {
		int length = table.size();
		Object[] objectArray = new Object[length];
		Enumeration elements = table.elements();

		for (int i = 0; i < length; i++) {
			objectArray[i] = elements.nextElement();
		}
		Arrays.sort(objectArray);
		int[] intArray = new int[length];
		for (int i = 0; i < length; i++) {
			intArray[i] = ((TraceFileEvent) objectArray[i]).getEvent();
		}
		return intArray;
	}

	private void createTreeFromFile() {

		fRootNode.removeAllChildren();

		// copy trace file event sources into an array, sort it
		readEventSources(fTraceFile);
		for (int i = 0; i < fEventSources.length; i++) {
			SingleThreadRenderer newRenderer = new SingleThreadRenderer(fEventSources[i], this);
			ThreadNamesNode newNode = new ThreadNamesNode(newRenderer);
			fRootNode.addChild(newNode);

		}
	}

	/*
	 * Does nothing if the time is already on the screen.
	 * Centers the time if it's not visible.
	 */
	public void ensureVisible(AnalyzerTime time) {
		if (time.lessThan(getLocalViewStartTime()) || time.greaterThan(getLocalViewStopTime())) {
			centerOn(time);
		}
	}

	public void fireDomainChanged(String property) {
		fireDomainChanged(new AnalyzerSettingsEvent(this, property, null));
	}

	public void fireDomainChanged(String property, Object value) {
		fireDomainChanged(new AnalyzerSettingsEvent(this, property, value));
	}

	/**
	 * Each listener's exception is logged and the loop goes on, so one failing listener does not
	 * stop the others from being notified.
	 */
	public void fireDomainChanged(AnalyzerSettingsEvent event) {
		if (event != null) {
			AnalyzerPlugin.getDefault().trace(String.valueOf(event));
			Enumeration e = fChangedListeners.elements();
			while (e.hasMoreElements()) {
				IAnalyzerModelListener listener = (IAnalyzerModelListener) e.nextElement();
				try {
					listener.domainChanged(event);
				} catch (Exception ex) {
					AnalyzerPlugin.getDefault().logErrorMessage(ex);
				}
			}
		}
	}

	public void fireMarkerChanged(int marker, AnalyzerTime newTime) {
		fireDomainChanged(marker == MARKER_ONE ? "markerOneTime" : "markerTwoTime", newTime); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The visible-event cache is cleared before notifying, so listeners that ask for visible
	 * events see the new tree.
	 */
	public void fireRootNoteModifiedEvent() {
		fVisibleEvents = null;
		fireDomainChanged("rootNode"); //$NON-NLS-1$
	}

	public DisplayThread[] getAllEvents() {
		Vector selectedRenderers = getRootNode().getThreadRenderers();
		Vector threads = new Vector(selectedRenderers.size());

		if (!selectedRenderers.isEmpty()) {
			AnalyzerTime startTime = getGlobalViewStartTime();
			AnalyzerTime stopTime = getGlobalViewStopTime();
			Enumeration renderers = selectedRenderers.elements();
			while (renderers.hasMoreElements()) {
				Vector events = new Vector();
				ThreadRenderer nextRenderer = (ThreadRenderer) renderers.nextElement();
				DisplayThread thread = new DisplayThread(nextRenderer);
				TraceFileEvent[] rendererEvents = nextRenderer.getEvents(startTime, stopTime);
				for (int i = 0; i < rendererEvents.length; i++) {
					TraceFileEvent processEvent = rendererEvents[i];
					if (processEvent != null) {
						events.addElement(new DisplayEvent(this, processEvent));
					}
				}
				DisplayEvent[] displayEvents = new DisplayEvent[events.size()];
				events.toArray(displayEvents);
				thread.setEvents(displayEvents);
				threads.addElement(thread);
			}
		}
		DisplayThread[] answer = new DisplayThread[threads.size()];
		threads.toArray(answer);
		return answer;
	}

	/**
	 * These are the sources of the file whose key value is not yet in the tree. The result is
	 * empty when no file is loaded.
	 */
	public Vector getAvailableEventSources() {

		Vector eventSources = new Vector();
		TraceFileReader file = getTraceFile();
		if (file != null) {
			Enumeration allEventSources = file.getEventSources().elements();
			Hashtable visibleKeyValues = getRootNode().getAllChildKeyValues();
			while (allEventSources.hasMoreElements()) {
				EventSource source = (EventSource) allEventSources.nextElement();
				if (!visibleKeyValues.containsKey(new Integer(source.getKeyValue()))) {
					eventSources.addElement(source);
				}
			}
			return eventSources;
		}
		return eventSources;
	}

	/**
	 * This is the last pixel offset, in global-view pixels, at which the local window can start.
	 * For example, a 10,000 ns global range, a 2,000 ns window and 20 ns per pixel give 400.
	 */
	public int getEndPosition() {
		return (int) ((getGlobalViewTotalTime().getTotalNanoseconds() - getLocalViewTotalTime().getTotalNanoseconds()) / getGlobalViewResolution());
	}

	public EventSource[] getEventSources() {
		return fEventSources;
	}

	/**
	 * This returns -1 when no renderer has a thread switch at marker one.
	 */
	public int getCurrentThreadSwitchIndex() {
		Vector renderers = getThreadRenderers();
		for (int i = 0; i < renderers.size(); i++) {
			ThreadRenderer next = (ThreadRenderer) renderers.elementAt(i);
			if (next.containsThreadSwitchFor(getMarkerTime(MARKER_ONE))) {
				return i;
			}
		}
		return -1;
	}

	public double getGlobalViewResolution() {
		return fGlobalViewResolution;
	}

	public AnalyzerTime getGlobalViewStartTime() {
		return fGlobalViewStartTime;
	}

	public AnalyzerTime getGlobalViewStopTime() {
		return fGlobalViewStartTime.addTime(getGlobalViewTotalTime());
	}

	/**
	 * The global range is the trace plus one buffer at each end. Its length is therefore (width -
	 * 40) * resolution + 40 * resolution, which fills exactly the view width after
	 * setGlobalViewResolution.
	 */
	public AnalyzerTime getGlobalViewTotalTime() {
		return getTraceFileHeader() == null
			? new AnalyzerTime()
			: new AnalyzerTime(getTraceFileHeader().getTotalNanoseconds() + (2 * getTimeBufferForTraceEnds().getTotalNanoseconds()));
	}

	public int getLocalViewFirstVisibleIndex() {
		return fLocalViewFirstVisibleIndex;
	}

	public double getLocalViewResolution() {
		return fLocalViewResolution;
	}

	public AnalyzerTime getLocalViewStartTime() {
		return fLocalViewStartTime;
	}

	public AnalyzerTime getLocalViewStopTime() {
		return fLocalViewStartTime.addTime(getLocalViewTotalTime());
	}

	public AnalyzerTime getLocalViewTotalTime() {
		return new AnalyzerTime((long) (getLocalViewResolution() * getViewWidth()));
	}

	public AnalyzerTime getMarkerTime(int marker) {
		switch (marker) {
			case MARKER_ONE :
				return fMarkerOneTime;
			case MARKER_TWO :
				return fMarkerTwoTime;
			default :
				throw new IllegalArgumentException(AnalyzerPluginMessages.getString("ThreadDrawing.IllegalMarker", String.valueOf(marker))); //$NON-NLS-1$
		}
	}

	/*
	 * Get events in the file whose type and info match the parameter
	 */
	public TraceFileEvent[] getOccurrences(TraceFileEvent event) {
		Vector occurences = new Vector();
		for (int i = 0; i < fEventSources.length; i++) {
			TraceFileEvent[] events = fEventSources[i].getEvents();
			for (int j = 0; j < events.length; j++) {
				if (events[j].isSameTypeAndInfo(event)) {
					occurences.addElement(events[j]);
				}
			}
		}
		TraceFileEvent[] events = new TraceFileEvent[occurences.size()];
		occurences.copyInto(events);
		return events;
	}

	public ThreadNamesNode getRootNode() {
		return fRootNode;
	}

	public int getThreadSwitchRendererIndex() {
		return fThreadSwitchRendererIndex;
	}

	public TargetInfo getTargetInfo() {
		TraceFileHeader fileHeader = getTraceFileHeader();
		return fileHeader == null ? null : fileHeader.getTargetInfo();
	}

	public Vector getThreadRenderers() {
		if (getRootNode() == null) {
			return new Vector();
		} else {
			return getRootNode().getThreadRenderers();
		}
	}

	/*
	 * When the global or local view range changes due to an explicit jump,
	 * we arrange it so that there is always a gap of this many pixels between the time
	 * that begins (or ends) the currently loaded trace and the end of the currently
	 * viewed window.
	 * 
	 * As this is not something the user controls on the screen in an obvious
	 * way, we don't need to stick to pixels here.
	 * 
	 */
	public AnalyzerTime getTimeBufferForTraceEnds() {
		// For example, at 20,000 ns per pixel the buffer is 20 * 20,000 = 400,000 ns.
		return new AnalyzerTime((long) (MARGIN_PIXELS * getGlobalViewResolution()));
	}

	/**
	* Returns the time at the x coordinate clicked.
	* 
	*/
	public AnalyzerTime getTimeForX(int x) {
		// For example, x = 100 at 50 ns per pixel lands 5,000 ns after the local view start.
		long offsetTime = (long) (x * getLocalViewResolution());
		return new AnalyzerTime(getLocalViewStartTime().getTotalNanoseconds() + offsetTime);
	}

	public TraceFileReader getTraceFile() {
		return fTraceFile;
	}

	public TraceFileHeader getTraceFileHeader() {
		return fTraceFile == null ? null : fTraceFile.getFileHeader();
	}

	public File getTraceFilePath() {
		return fTraceFilePath == null ? null : new File(fTraceFilePath);
	}

	/*
	 * See comment in {@link #setViewWidth(int)}}.
	 */
	public int getViewWidth() {
		return fViewWidth;
	}

	/**
	 * The cache is cleared whenever the local start time, the local resolution or the root node
	 * changes, so callers get a fresh array after any of those.
	 */
	public DisplayThread[] getVisibleEvents() {
		if (fTraceFile == null) {
			return new DisplayThread[0];
		}
		if (fVisibleEvents == null) {
			fVisibleEvents = getVisibleEvents(getRootNode());
		}
		return fVisibleEvents;
	}
	private DisplayThread[] getVisibleEvents(ThreadNamesNode node) {
		Vector selectedRenderers = node.getThreadRenderers();
		Vector threads = new Vector(selectedRenderers.size());

		if (!selectedRenderers.isEmpty()) {
			AnalyzerTime startTime = getLocalViewStartTime();
			AnalyzerTime stopTime = getLocalViewStopTime();
			Enumeration renderers = selectedRenderers.elements();
			while (renderers.hasMoreElements()) {
				Vector events = new Vector();
				ThreadRenderer nextRenderer = (ThreadRenderer) renderers.nextElement();
				DisplayThread thread = new DisplayThread(nextRenderer);
				TraceFileEvent[] rendererEvents = nextRenderer.getEvents(startTime, stopTime);
				for (int i = 0; i < rendererEvents.length; i++) {
					TraceFileEvent processEvent = rendererEvents[i];
					if (processEvent != null) {
						events.addElement(new DisplayEvent(this, processEvent));
					}
				}
				DisplayEvent[] displayEvents = new DisplayEvent[events.size()];
				events.toArray(displayEvents);
				thread.setEvents(displayEvents);
				threads.addElement(thread);
			}
		}
		DisplayThread[] visibleEvents = new DisplayThread[threads.size()];
		threads.toArray(visibleEvents);
		return visibleEvents;
	}

	/*
	 * Return a sorted array of the integers representing user defined tracepoint types
	 */
	public int[] getUserEventTypes() {
		if (fUserEventTypes == null) {
			Hashtable eventTable = new Hashtable(15); // is 15 a reasonable guess for the number of user events?

			for (int i = 0; i < fEventSources.length; i++) {
				Enumeration events = fEventSources[i].getUserEvents().elements();
				while (events.hasMoreElements()) {
					TraceFileEvent nextEvent = (TraceFileEvent) events.nextElement();
					if (!eventTable.containsKey(new Integer(nextEvent.getEvent()))) {
						eventTable.put(new Integer(nextEvent.getEvent()), nextEvent);
					}
				}
			}
			fUserEventTypes = createSortedArray(eventTable);
		}
		return fUserEventTypes;
	}

	private void initialize() {
		fRootNode = new ThreadNamesNode();
		fEventSources = new EventSource[0];
		fThreadSwitchRendererIndex = -1;

		fGlobalViewStartTime = new AnalyzerTime();
		fLocalViewStartTime = new AnalyzerTime();
		fMarkerOneTime = new AnalyzerTime();
		fMarkerTwoTime = new AnalyzerTime();
	}

	public boolean isTraceAvailable() {
		return !getRootNode().getAllChildren().isEmpty();
	}

	/**
	 * Both ends of the window count as visible.
	 */
	public boolean markerOneIsVisible() {
		AnalyzerTime time = getMarkerTime(MARKER_ONE);
		if (time.compareTo(getLocalViewStartTime()) >= 0 && time.compareTo(getLocalViewStopTime()) <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * The renderer that already holds a thread switch at marker one is skipped, so repeated calls
	 * step to switches on other renderers instead of finding the same one again.
	 */
	public void moveToNextThreadSwitch() {

		if (getThreadRenderers() != null) {
			if (!markerOneIsVisible()) {
				fMarkerOneTime = getLocalViewStartTime(); // start the current marker at the furthest left we are
			}

			fThreadSwitchRendererIndex = getCurrentThreadSwitchIndex();

			// Only switches strictly before the trace stop time are accepted. When none is found,
			// the marker and index are left as computed above and no event is fired.
			AnalyzerTime closestTime = getTraceFileHeader().getStopTime(); // start with total range
			int closestRendererIndex = -1;
			Enumeration procs = getThreadRenderers().elements();
			int i = 0;
			while (procs.hasMoreElements()) { // check each renderer for its closest time
				ThreadRenderer renderer = (ThreadRenderer) procs.nextElement();
				if (i != fThreadSwitchRendererIndex) { // don't check if the renderer is the same as the one currently showing the thread switch
				TraceFileEvent event = renderer.nextThreadSwitchAfter(getMarkerTime(MARKER_ONE)); // find the next thread switch time after the current selected time
					if (event != null) {
						AnalyzerTime eventTime = event.getStartTime();
						if (eventTime.lessThan(closestTime)) {
							closestTime = eventTime;
							closestRendererIndex = i;
						}
					}
				}
				i++;
			}
			if (closestRendererIndex > -1) { // a thread switch was found
			fThreadSwitchRendererIndex = closestRendererIndex;
				setMarkerTime(MARKER_ONE, closestTime);
				if (!markerOneIsVisible()) {
					centerOn(closestTime); // if the new marker is not now showing, centre it in view
				}
				fireDomainChanged("nextThreadSwitch"); //$NON-NLS-1$
			}

		}
	}

	/**
	 * This returns the earliest matching event across all renderers, strictly before the trace
	 * stop time. On a tie, the renderer enumerated first wins. It returns null when no event
	 * matches.
	 */
	public TraceFileEvent nextUserEventAfter(AnalyzerTime aTime, int eventType) {
		TraceFileEvent closestEvent = null;
		if (getThreadRenderers() != null) {
			AnalyzerTime closestTime = getTraceFileHeader().getStopTime(); // start with total range

			Enumeration threads = getThreadRenderers().elements();
			while (threads.hasMoreElements()) {
				TraceFileEvent userEvent = ((ThreadRenderer) threads.nextElement()).nextUserEventAfter(aTime, eventType);
				if (userEvent != null) {
					AnalyzerTime eventTime = userEvent.getStartTime();
					if (eventTime.lessThan(closestTime)) {
						closestTime = eventTime;
						closestEvent = userEvent;
					}
				}
			}
			return closestEvent;
		}
		return closestEvent;
	}

	public void performMarkerAction(String actionCommand, int markerSelected) {
		if (getTraceFile() != null) {
			if (actionCommand.equals("markerNext")) { //$NON-NLS-1$
			performMarkerNext(markerSelected);
			} else
				if (actionCommand.equals("markerNextUserEvent")) { //$NON-NLS-1$
				performMarkerNextUserEvent(markerSelected);
				} else
					if (actionCommand.equals("markerFindUserEvent")) { //$NON-NLS-1$
					performMarkerFindUserEvent(markerSelected);
					} else
						if (actionCommand.equals("markerFind")) { //$NON-NLS-1$
						performMarkerFind(markerSelected);
						} else
							if (actionCommand.equals("markerSetAsTimeZero")) { //$NON-NLS-1$
							performMarkerSetAsTimeZero(markerSelected);
							}
		}
	}

	void performMarkerFind(int markerSelected) {
		// find the requested event
		AnalyzerTime time = getMarkerTime(markerSelected);
		if (time != null) {
			// redraw so that the marker is as close to centre as we can
			// (without going off the end of the trace's range)
			long localViewTime = (long) (getLocalViewResolution() * getViewWidth());
			TraceFileHeader header = getTraceFileHeader();
			// The marker is centred, then clamped to the trace's own start and stop times rather
			// than the buffered global range. The min is applied last, so it wins when the window
			// is longer than the trace.
			AnalyzerTime startTime = time.subtractNanoseconds(localViewTime / 2);
			startTime = startTime.max(header.getStartTime());
			startTime = startTime.min(header.getStopTime().subtractNanoseconds(localViewTime));
			setLocalViewStartTime(startTime);

		}
		return;
	}

	void performMarkerFindUserEvent(int markerSelected) {
		int[] userEvents = getUserEventTypes();
		if (userEvents.length > 0) {
			int selectedEvent = promptForEventType(userEvents);
			if (selectedEvent < 0) {
				return;
			}
			AnalyzerTime time = getMarkerTime(markerSelected);
			if (time != null) {
				TraceFileEvent userEvent = nextUserEventAfter(time, selectedEvent);
				// When no matching event lies after the marker, the search wraps to time zero, so
				// the search cycles through the trace.
				if (userEvent == null) {
					// search again, start from the beginning
					userEvent = nextUserEventAfter(new AnalyzerTime(), selectedEvent);
				}
				if (userEvent != null) {
					setMarkerTime(markerSelected, userEvent.getStartTime());
					ensureVisible(userEvent.getStartTime());
				}
			}
		}
	}

	void performMarkerNext(int markerSelected) {
		// The search starts one pixel's worth of time past the marker, so a marker already on an
		// event moves to a later one. For example, at 250 ns per pixel the search starts 250 ns
		// after the marker.
		AnalyzerTime startTime = getMarkerTime(markerSelected).addNanoseconds((long) getLocalViewResolution());
		AnalyzerTime nextTime = timeOfFirstEventAfter(startTime);
		// check if it's off the end of the file
		if (!nextTime.greaterThan(getTraceFileHeader().getStopTime())) {
			setMarkerTime(markerSelected, nextTime);
			ensureVisible(nextTime);
		}
	}

	void performMarkerNextUserEvent(int markerSelected) {
		AnalyzerTime time = getMarkerTime(markerSelected);
		TraceFileEvent userEvent = nextUserEventAfter(time, -1);
		if (userEvent != null) {
			AnalyzerTime startTime = userEvent.getStartTime();
			setMarkerTime(markerSelected, startTime);
			ensureVisible(startTime);
		}
	}

	void performMarkerSetAsTimeZero(int markerSelected) {
		AnalyzerTime markerTime = getMarkerTime(markerSelected);
		// Changing the trigger time shifts the times shown relative to it, so a marker event is
		// fired to make the views redraw.
		getTraceFileHeader().setTriggerTime(markerTime);
		fireMarkerChanged(markerSelected, markerTime);
	}

	/**
	 * This returns -1 when the dialog is not confirmed with OK, and callers treat a negative value
	 * as cancel.
	 */
	private int promptForEventType(int[] userEventTypes) {
		UserEventTypeDialog dialog = new UserEventTypeDialog(AnalyzerPlugin.getDefault().getActiveWorkbenchShell());
		dialog.setEventTypes(userEventTypes);
		int returnCode = dialog.open();

		if (returnCode == Window.OK) {
			return dialog.getSelectedEvent();
		} else {
			return -1;
		}

	}

	/**
	 * The sources are sorted by their natural ordering, so the renderers are added to the tree in
	 * that order.
	 */
	private void readEventSources(TraceFileReader inputFile) {
		int size = inputFile.getEventSources().size();
		Enumeration sourcesEnum = inputFile.getEventSources().elements();

		fEventSources = new EventSource[size];

		for (int i = 0; i < size; i++) {
			fEventSources[i] = (EventSource) sourcesEnum.nextElement();
		}
		Arrays.sort(fEventSources);
	}

	public boolean readNewFile(File inputFile) {
		// Clearing first drops the cached visible events and user event types of any earlier
		// trace, so nothing from the previous file survives into the new one.
		reset();

		fTraceFilePath = inputFile.getAbsolutePath();
		fTraceFile = new TraceFileReader(inputFile);

		// The tree must be built before the markers are placed, because closestEventTimeTo
		// searches the renderers held by the root node.
		createTreeFromFile();

		if (!fRootNode.getChildren().isEmpty()) {
			AnalyzerPlugin.getDefault().switchToTraceAnalyzer();

			TraceFileHeader fileHeader = fTraceFile.getFileHeader();
			AnalyzerTime startTime = fileHeader.getStartTime();
			long totalNanos = fileHeader.getTotalNanoseconds();
			// The markers start on the events nearest a quarter and three quarters of the way
			// through the trace. For example, 8,000 ns of trace puts them near 2,000 ns and 6,000
			// ns after the start.
			fMarkerOneTime = closestEventTimeTo(startTime.addNanoseconds(totalNanos / 4));
			fMarkerTwoTime = closestEventTimeTo(startTime.addNanoseconds(totalNanos * 3 / 4));
			setContainsThreadSwitches();

			fLocalViewFirstVisibleIndex = 0;

			/*
			 * Calculate the resolution of the full trace file 
			 */
			if (fViewWidth > 0) {
				setGlobalViewResolution(fViewWidth);

				// the local view is the whole view by default, when you load a new trace file
				fLocalViewResolution = fGlobalViewResolution;
				fLocalViewStartTime = fGlobalViewStartTime;
			}

			fireDomainChanged("traceFile"); //$NON-NLS-1$
			return true;

		}
		return false;
	}

	public void removeDomainListener(IAnalyzerModelListener listener) {
		fChangedListeners.removeElement(listener);
	}

	/**
	 * The fields are cleared and listeners are told the trace file changed. The view width and the
	 * listeners are kept.
	 */
	public void reset() {
		initialize();
		fTraceFilePath = null;
		fTraceFile = null;
		fVisibleEvents = null;
		fUserEventTypes = null;
		fContainsThreadSwitches = false;
		fLocalViewFirstVisibleIndex = 0;
		fLocalViewResolution = 0;
		fGlobalViewResolution = 0;
		fireDomainChanged("traceFile"); //$NON-NLS-1$

	}
	private void setContainsThreadSwitches() {
		fContainsThreadSwitches = false;
		if (getThreadRenderers() != null) {
			Enumeration procs = getThreadRenderers().elements();
			while (procs.hasMoreElements()) {
				ThreadRenderer renderer = (ThreadRenderer) procs.nextElement();
				if (renderer.containsThreadSwitches()) {
					fContainsThreadSwitches = true;
					return;
				}
			}
		}
	}

	/**
	 * The width must be more than 2 * MARGIN_PIXELS for the resolution to be positive. The trace
	 * itself fills width - 40 pixels, and a 20 pixel buffer sits on each side. For example,
	 * 9,200,000 ns across 500 pixels gives 9,200,000 / 460 = 20,000 ns per pixel, and the view
	 * starts 400,000 ns before the trace.
	 */
	public void setGlobalViewResolution(double width) {
		TraceFileHeader header = getTraceFileHeader();
		fGlobalViewResolution = header.getTotalNanoseconds() / (width - (MARGIN_PIXELS * 2));
		fGlobalViewStartTime = header.getStartTime().subtractTime(getTimeBufferForTraceEnds());
	}

	public void setLocalViewFirstVisibleIndex(int newSetting) {
		if (fLocalViewFirstVisibleIndex != newSetting) {
			fLocalViewFirstVisibleIndex = newSetting;
			fireDomainChanged("localViewFirstVisibleIndex", new Integer(newSetting)); //$NON-NLS-1$
		}
	}

	public void setLocalViewResolution(double newSetting) {
		// A zero resolution is ignored, so divisions by the local resolution never see zero from
		// this setter.
		if (fLocalViewResolution != newSetting && newSetting != 0) {
			fLocalViewResolution = newSetting;
			fVisibleEvents = null;
			fireDomainChanged("localViewResolution", new Double(newSetting)); //$NON-NLS-1$
		}
	}

	public void setLocalViewStartTime(AnalyzerTime newSetting) {
		// Setting an equal time fires nothing and keeps the cached visible events.
		if (!newSetting.equals(fLocalViewStartTime)) {
			fLocalViewStartTime = newSetting;
			fVisibleEvents = null;
			fireDomainChanged("localViewStartTime", newSetting); //$NON-NLS-1$
		}
	}

	public void setMarkerTime(int marker, AnalyzerTime newSetting) {
		switch (marker) {
			case MARKER_ONE :
				if (!newSetting.equals(fMarkerOneTime)) {
					fMarkerOneTime = newSetting;
					fireMarkerChanged(MARKER_ONE, newSetting);
				}
				break;
			case MARKER_TWO :
				if (!newSetting.equals(fMarkerTwoTime)) {
					fMarkerTwoTime = newSetting;
					fireMarkerChanged(MARKER_TWO, newSetting);
				}
				break;
			default :
				throw new IllegalArgumentException(AnalyzerPluginMessages.getString("ThreadDrawing.IllegalMarker", String.valueOf(marker))); //$NON-NLS-1$
		}

	}

	public void setTraceFilePath(File traceFile) {
		String newPath = traceFile.getAbsolutePath();
		if (!newPath.equals(fTraceFilePath)) {
			fTraceFilePath = newPath;
			fireDomainChanged("traceFileName"); //$NON-NLS-1$
		}
	}

	/*
	 * While the view width is not set (zero), readNewFile skips
	 * calculating the global and local view resolutions.
	 */
	public void setViewWidth(int newSetting) {

		// No event is fired here, and the resolutions are not recomputed until the next
		// readNewFile or zoom.
		fViewWidth = newSetting;
	}

	/*
	 * Return the first event that occurs AFTER the current time
	 * on any thread.
	 */
	public AnalyzerTime timeOfFirstEventAfter(AnalyzerTime aTime) {
		AnalyzerTime closestTime = getTraceFileHeader().getStopTime(); // start with the total range
		if (getThreadRenderers() == null) {
			return closestTime;
		}
		Enumeration procs = getThreadRenderers().elements();
		while (procs.hasMoreElements()) { // for each renderer, check first event equal to or after the current time
			ThreadRenderer renderer = (ThreadRenderer) procs.nextElement();
			AnalyzerTime procTime = renderer.timeOfFirstEventAfter(aTime);
			// only take it if it's further towards the end
			// of the trace than the current time
			if ((procTime != null) && (procTime.greaterThan(aTime)) && (procTime.lessThan(closestTime))) {
				closestTime = procTime; // new max time
			}
		}
		return closestTime;
	}

	public void zoomIn() {
		zoomIn(new Point(fViewWidth / 2, 0));
	}
	/*
	 * Halve the resolution (no less than two nanoseconds per pixel)
	 * and center the view on the time at the given point.
	 */
	public void zoomIn(Point aPoint) {
		// The check is made before halving, so a resolution of 3 still zooms, and the Math.max
		// keeps the result at the 2 ns-per-pixel floor rather than 1.5.
		if (fLocalViewResolution < 2) {
			AnalyzerMessageDialog.openError(AnalyzerPluginMessages.getString("ThreadDrawing.ZoomError")); //$NON-NLS-1$
		} else {
			// The time under the point is read at the old resolution so the same instant stays
			// centred after the zoom.
			AnalyzerTime pointTime = getTimeForX(aPoint.x);

			setLocalViewResolution(Math.max(fLocalViewResolution / 2, 2));

			// setLocalViewResolution announces the new resolution, and centerOn fires again only
			// when the start time actually changes.
			centerOn(pointTime);
		}
	}

	public void zoomOut() {
		// if zooming out completely, show the whole trace
		if (fGlobalViewResolution / fLocalViewResolution <= 2) {
			zoomToMax();
		} else {
			// otherwise keep the current centre, and increase resolution
			zoomOut(new Point(fViewWidth / 2, 0));
		}
	}

	public void zoomOut(Point aPoint) {
		// Doubling is capped at the resolution at which the whole global range fills the view
		// width.
		double newNsp =
			Math.min(fLocalViewResolution * 2, ((double) getGlobalViewTotalTime().getTotalNanoseconds() / fViewWidth));
		// When the cap is already reached nothing changes, and no event is fired.
		if (newNsp != fLocalViewResolution) {
			AnalyzerTime pointTime = getTimeForX(aPoint.x);
			setLocalViewResolution(newNsp);
			centerOn(pointTime);
		}
	}

	/*
	 * Zoom so that the time range between the two x coordinates fills the
	 * view width, limited to the global view range and to a resolution of
	 * at least two nanoseconds per pixel.
	 */
	public void zoomToBox(int leftX, int rightX) {

		// Make sure it's between the start and the end of the trace's range
		AnalyzerTime newStartTime = getTimeForX(leftX);
		if (newStartTime.lessThan(getGlobalViewStartTime())) {
			newStartTime = getGlobalViewStartTime();
		}
		AnalyzerTime newStopTime = getTimeForX(rightX);
		AnalyzerTime maxStopTime = getGlobalViewStopTime();
		if (newStopTime.greaterThan(maxStopTime)) {
			newStopTime = maxStopTime;
		}

		AnalyzerTime newDuration = newStopTime.subtractTime(newStartTime);
		// For example, a box spanning 1,000 ns on a 500 pixel view gives 2 ns per pixel. A
		// narrower box falls below the floor and is raised to 2 after the error is shown.
		double newNsp = (double) newDuration.getTotalNanoseconds() / getViewWidth();

		if (newNsp < 2) {
			AnalyzerMessageDialog.openError(AnalyzerPluginMessages.getString("ThreadDrawing.ResolutionError")); //$NON-NLS-1$
			newNsp = 2;
		}

		// The start is stored directly without an event. setLocalViewResolution fires only when
		// the resolution changes, and that event is the only one this zoom produces.
		fLocalViewStartTime = newStartTime;
		setLocalViewResolution(newNsp);
	}

	public void zoomToMax() {
		// set the local view time to the global view's start time, and increase resolution
		// so we'll be showing the whole file.
		fLocalViewStartTime = getGlobalViewStartTime();
		setLocalViewResolution(getGlobalViewResolution());
	}
}
