/*
 * Draws one thread's trace events as coloured bars, one column per pixel, and totals its CPU,
 * memory and garbage collection figures. Events from the EventSource are bucketed into two
 * EventArrayCache arrays: processGlobalEventsTo fills the global cache over the global view range,
 * and processLocalEventsTo fills the local cache over the local view range. globalPaint and
 * localPaint refill a cache only when it is stale, then hand it to paint, which draws each event
 * category from its mask in fixed bands whose heights come from setLineHeights.
 * getThreadStatistics reads localStart and localStop through getVisibleTime, so it needs
 * processLocalEventsTo to have run first.
 */
package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.IEventTypeConstants;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.ui.model.IRendererSettings;
import com.ibm.ive.analyzer.ui.model.ColorSettings;
import com.ibm.ive.analyzer.ui.model.EventArrayCache;
import com.ibm.ive.analyzer.ui.model.EventSource;
import com.ibm.ive.analyzer.ui.model.IEventArrayMasks;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

//***********************************************************************************
/**
* The SingleThreadRenderer renders graphics for a single trace file thread. It knows
* how to access and filter event data from a specific thread and remembers its settings. 
*/
public class SingleThreadRenderer extends ThreadRenderer {
//***********************************************************************************
	boolean globalArraysAreDirty = true;
	EventSource eventSource;
	/**
	 * Per-pixel event masks for the global view, rebuilt by globalPaint only while
	 * globalArraysAreDirty is set.
	 */
	EventArrayCache globalEvents;		
	/**
	 * Per-pixel event masks for the local view, rebuilt by localPaint whenever the local range in
	 * the settings moves.
	 */
	EventArrayCache localEvents;		
	/**
	 * With localStop, the local range the localEvents cache was built for; null until the first
	 * processLocalEventsTo, and also the range getVisibleTime clips against.
	 */
	AnalyzerTime localStart;
	AnalyzerTime localStop;
	/**
	 * User events inside the local range, kept so their numbers can be drawn over the bars.
	 */
	Vector localUserEvents;

	/*
	 * Pre-compute line locations.
	 */
	static public int lineHeight;
	/**
	 * Multiples of lineHeight giving the top of each band inside a thread row; static, so every
	 * renderer shares them.
	 */
	static public int height2;
	static public int height3;
	static public int height4;
	static public int height5;
	static public int height6;
	static public int height7;

	/**
	 * The global arrays start dirty, so the first globalPaint fills the global cache; the local
	 * cache is filled on the first localPaint because localStart is still null.
	 */
	public SingleThreadRenderer(EventSource events, IRendererSettings newSettings) {
		eventSource = events;
		settings    = newSettings;
		globalEvents = new EventArrayCache();
		localEvents = new EventArrayCache();
	}
	
	/**
	 * Splits a row into eighths with integer division: a height of 40 gives lineHeight 5 and
	 * height7 35, while 30 gives lineHeight 3, so the bands cover only 24 pixels.
	 */
	public static void setLineHeights(int newHeight) {
		lineHeight = newHeight / 8;
		height2    = 2 * lineHeight;	
		height3    = 3 * lineHeight;	
		height4    = 4 * lineHeight;	
		height5    = 5 * lineHeight;	
		height6    = 6 * lineHeight;	
		height7    = 7 * lineHeight;	
	}
	
	/**
	 * Adds a collection event's memory and full duration to the whole-trace totals, and to the
	 * visible and marker totals when it overlaps those ranges; memory counts in full on any
	 * overlap, while time counts only the overlapping part.
	 */
	private void addMemoryRecoveredEvent(ThreadStatistics stats, TraceFileEvent nextEvent) {
		AnalyzerTime visibleTime = getVisibleTime(nextEvent);
		AnalyzerTime markerTime = getMarkerTime(stats, nextEvent);
			
		stats.memoryRecoveredAll += nextEvent.getMemoryUsage();
		stats.gcTimeAll.addInTime(nextEvent.getDuration());
			
		if(visibleTime != null) {
			stats.memoryRecoveredVisible += nextEvent.getMemoryUsage();
			stats.gcTimeVisible.addInTime(visibleTime);
		}
		if(markerTime != null) {
			stats.memoryRecoveredMarkers += nextEvent.getMemoryUsage();
			stats.gcTimeMarkers.addInTime(markerTime);
		}
	}
	
	/**
	 * Adds a non-collection event's memory to the used totals; the visible and marker totals get
	 * the same full amount on any overlap.
	 */
	private void addMemoryUsedEvent(ThreadStatistics stats, TraceFileEvent nextEvent) {
		AnalyzerTime visibleTime = getVisibleTime(nextEvent);
		AnalyzerTime markerTime = getMarkerTime(stats, nextEvent);
		
		// Only thread switch events count toward CPU time, matching getCpuTime.
		if(nextEvent.getEvent() == IEventTypeConstants.Thread_Switch) {
			stats.cpuTimeAll.addInTime(nextEvent.getDuration());
			if(visibleTime != null) 
				stats.cpuTimeVisible.addInTime(visibleTime);
			if(markerTime != null)
				stats.cpuTimeMarkers.addInTime(markerTime);
		}
		stats.memoryUsedAll += nextEvent.getMemoryUsage();
		if(visibleTime != null) 
			stats.memoryUsedVisible += nextEvent.getMemoryUsage();
		if(markerTime != null)
			stats.memoryUsedMarkers += nextEvent.getMemoryUsage();
	}
	
	/**
	 * A single thread renderer has no children, so it lists itself.
	 */
	protected void addToDisplayedChildrenList(Vector list) {
		list.addElement(this);
	}

	/**
	 * Merges each run of consecutive columns having the mask bit into one rectangle instead of one
	 * per pixel: with columns 3, 4 and 5 set and 6 clear, one rectangle three pixels wide is
	 * filled when column 6 is reached.
	 */
	private void drawArray(short[] anArray, short mask, int yPosition, int lineHeight, GC g) {
		boolean drawRect = false;
		int x     = 0;
		int width = 0;
		int eventTrue;
	
		for(int i = 0; i < Array.getLength(anArray); i++) {
				
			eventTrue = anArray[i] & mask;
			if ((eventTrue > 0) && (!drawRect)) {
				drawRect = true;
				x        = i;
				width    = 1;
			} else if ((eventTrue > 0) && (drawRect)) {
				width++;
			}
			if((drawRect) && (eventTrue <= 0)) {
				drawRect = false;
				g.fillRectangle(x-1, yPosition, width, lineHeight);
			}
		}
		// A run still open at the last column is filled here, since the loop fills only runs
		// closed by a clear column.
		if(drawRect) {
			g.fillRectangle(x, yPosition, width, lineHeight);
		}
	}

	/**
	 * Each marked column gets a vertical line up the full thread height, topped by a flag whose
	 * points are (i, top), (i+6, top+4) and (i, top+8).
	 */
	private void drawEventArray(short[] anArray, short mask, int yPosition, int lineHeight, GC gc) {
		int eventTrue;
	
		for (int i = 0; i < Array.getLength(anArray); i++) {
				
			eventTrue = anArray[i] & mask;
			if (eventTrue > 0) {
				int[] points = new int[6];
				points[0] = i;
				points[1] = yPosition - settings.getThreadHeight();
				points[2] = i + 6;
				points[3] = yPosition - settings.getThreadHeight() + 4;
				points[4] = i;
				points[5] = yPosition - settings.getThreadHeight() + 8;
				gc.drawLine(i, yPosition, i, yPosition - settings.getThreadHeight());
				gc.drawPolygon(points);
				
			}
		}
	}

	/**
	 * Like drawEventArray but with a bare vertical line for each marked column and no flag.
	 */
	private void drawThreadEventArray(short[] anArray, short mask, int yPosition, int lineHeight, GC gc) {
		int eventTrue;
	
		for(int i = 0; i < Array.getLength(anArray); i++) {
				
			eventTrue = anArray[i] & mask;
			if (eventTrue > 0) {
				gc.drawLine(i, yPosition, i, yPosition - settings.getThreadHeight());
			}
		}
	}
	
	/**
	 * Only thread switch events add to CPU time; an empty vector gives zero time.
	 */
	public AnalyzerTime getCpuTime(Vector selectedEvents) {
		AnalyzerTime cpuTime = new AnalyzerTime(0);
		for(int i = 0; i < selectedEvents.size(); i++) {
			TraceFileEvent nextEvent = (TraceFileEvent)selectedEvents.elementAt(i);
			if(nextEvent.getEvent() == IEventTypeConstants.Thread_Switch)
				cpuTime.addInTime(nextEvent.getDuration());
		}
		return cpuTime;
	}
	
	public TraceFileEvent[] getEvents(AnalyzerTime startTime, AnalyzerTime stopTime) {
		return getEventSource().getEvents(startTime, stopTime);
	}
	
	public IRendererSettings getAnalyzerSettings() {
		return settings;
	}

	public EventSource getEventSource() {
		return eventSource;
	}
	
	/**
	 * Sums the durations of garbage collect and scavenge events only.
	 */
	public AnalyzerTime getGcTime(Vector selectedEvents) {
		AnalyzerTime gcTime = new AnalyzerTime(0);
		for(int i = 0; i < selectedEvents.size(); i++) {
			TraceFileEvent nextEvent = (TraceFileEvent)selectedEvents.elementAt(i);
			if(nextEvent.isGarbageCollect() || nextEvent.isScavenge())
				gcTime.addTime(nextEvent.getDuration());
		}
		return gcTime;
	}
	
	public boolean getGlobalArraysAreDirty() {
		return globalArraysAreDirty;
	}

	public int getKeyValue() {
		return eventSource.getKeyValue();
	}
	
	/**
	 * Orders the two markers so either may be the earlier, then returns the part of the event
	 * inside them or null when it lies wholly outside. With markers 100 and 40 and an event from
	 * 30 to 60, the left marker is 40 and the result is the difference between 40 and 60.
	 */
	private AnalyzerTime getMarkerTime(ThreadStatistics stats, TraceFileEvent event) {
		AnalyzerTime leftMarker;
		AnalyzerTime rightMarker;
		if(stats.markerOneTime.lessThan(stats.markerTwoTime))
		{
			leftMarker = stats.markerOneTime;
			rightMarker = stats.markerTwoTime;
		} else {
			leftMarker = stats.markerTwoTime;
			rightMarker = stats.markerOneTime;
		}
		// The comparisons are strict, so an event ending exactly on the left marker still counts,
		// with a zero-length overlap.
		if( (event.getStopTime().lessThan(leftMarker)) || (event.getStartTime().greaterThan(rightMarker)) )
			return null;
		else {
			AnalyzerTime startTime = leftMarker.max(event.getStartTime());
			AnalyzerTime stopTime = rightMarker.min(event.getStopTime());
			return startTime.difference(stopTime);
		}
	}
	
	public int getMemoryRecovered(Vector selectedEvents) {
		int memoryRecovered = 0;
		for(int i = 0; i < selectedEvents.size(); i++) {
			TraceFileEvent nextEvent = (TraceFileEvent)selectedEvents.elementAt(i);
			if(nextEvent.isGarbageCollect() || nextEvent.isScavenge())				
				memoryRecovered += nextEvent.getMemoryUsage();
		}
		// The sum is negated before returning, so collection events totalling -500 give 500.
		return -memoryRecovered;
	}
	
	public int getMemoryUsed(Vector selectedEvents) {
		int memoryUsed = 0;
		for(int i = 0; i < selectedEvents.size(); i++) {
			TraceFileEvent nextEvent = (TraceFileEvent)selectedEvents.elementAt(i);
			// Counts every event that is neither a garbage collect nor a scavenge.
			if(!(nextEvent.isGarbageCollect() || nextEvent.isScavenge()))
				memoryUsed += nextEvent.getMemoryUsage();
		}
		return memoryUsed;
	}
		
	public String getName() {
		return eventSource.getThreadName();
	}

	public boolean containsThreadSwitches() {
		return !eventSource.getThreadSwitches().isEmpty();
	}

	public String getPriorityString() {
		return Integer.toString(eventSource.getPriority());
	}

	public String getThreadId() {
		return Integer.toString(eventSource.getThreadId());
	}
	
	/**
	 * Walks every event of the thread, not just the visible ones, sending collection events to the
	 * recovered totals and all others to the used totals.
	 */
	public ThreadStatistics getThreadStatistics(AnalyzerTime markerOneTime, AnalyzerTime markerTwoTime) {	
		ThreadStatistics stats = new ThreadStatistics(markerOneTime, markerTwoTime);
		TraceFileEvent[]  allEvents = eventSource.getEvents();
		TraceFileEvent nextEvent;
		
		for(int i = 0; i < allEvents.length; i++) {
			nextEvent = allEvents[i];
			if( !(nextEvent.isGarbageCollect() || nextEvent.isScavenge()) ) {
				addMemoryUsedEvent(stats, nextEvent);
			} else {
				// A collection event with negative memory usage is printed to standard output and
				// still counted.
				if(nextEvent.getMemoryUsage() < 0)
					System.out.println(nextEvent);
				addMemoryRecoveredEvent(stats, nextEvent);
			}
		}
		return stats;
	}
	
	/**
	 * Same clipping as getMarkerTime but against the local range last processed; null means the
	 * event is wholly outside it.
	 */
	private AnalyzerTime getVisibleTime(TraceFileEvent event) {
		if( (event.getStopTime().lessThan(localStart)) || (event.getStartTime().greaterThan(localStop)))
			return null;
		else {
			AnalyzerTime startTime = localStart.max(event.getStartTime());
			AnalyzerTime stopTime = localStop.min(event.getStopTime());
			return startTime.difference(stopTime);
		}
	}
	
	/**
	 * Only the dirty flag triggers a rebuild, so a new width alone keeps the old global cache
	 * until setGlobalArraysAreDirty(true) is called.
	 */
	public void globalPaint(GC gc, int width, int baseY) {
		if (getGlobalArraysAreDirty()) {
			processGlobalEventsTo(width);
			setGlobalArraysAreDirty(false);
		}
		paint(gc, width, baseY, globalEvents);
	}
	
	public boolean isComposite() {
		return false;
	}
	
	/**
	 * Rebuilds when no range has been processed yet or either end of the local range changed; a
	 * width change alone does not rebuild.
	 */
	public void localPaint(GC gc, int width, int baseY) {
		if (localStart == null
			|| localStop == null
			|| !localStart.equals(settings.getLocalViewStartTime())
			|| !localStop.equals(settings.getLocalViewStopTime())) {
			processLocalEventsTo(width);
		}
		paint(gc, width, baseY, localEvents);
		// User event numbers are drawn after paint so they sit on top of the bars.
		if (settings.getDrawUserEventNumbers())
			paintLocalUserEventsText(gc, width, baseY);
	}
	
	public TraceFileEvent nextUserEventAfter(AnalyzerTime aTime) {
		return getEventSource().nextUserEventAfter(aTime);
	}

	public TraceFileEvent nextUserEventAfter(AnalyzerTime aTime, int eventType) {
		return getEventSource().nextUserEventAfter(aTime,eventType);
	}

	public boolean containsThreadSwitchFor(AnalyzerTime aTime) {
		return getEventSource().containsThreadSwitchFor(aTime);
	}
	public TraceFileEvent nextThreadSwitchAfter(AnalyzerTime aTime) {
		return getEventSource().nextThreadSwitchAfter(aTime);
	}

	
	/**
	 * Paint this renderer's event bars starting at the given Y position, followed by the thread separator line. 
	 * @param events The cache filled by processLocalEventsTo() or processGlobalEventsTo().
	 */
	public void paint(GC gc, int width, int baseY, EventArrayCache events) {
		// Bands sharing a row are drawn in order, so later ones cover earlier ones in the same
		// column: scavenge covers garbage collect, and running covers missing thread switch and
		// kernel call. Missing packets fill almost the whole row first and act as a background.
		ColorSettings colors = settings.getColorSettings();

		short[] eventArray = events.getEventArray();

		// A null array means the cache was never filled; nothing is drawn, not even the separator
		// line.
		if (eventArray == null)
			return;

		gc.setBackground(colors.getMissingPacketColor());
		drawArray(eventArray, IEventArrayMasks.MISSING_PACKET_MASK, baseY+1, settings.getThreadHeight()-1, gc);		
		gc.setForeground(colors.getUserEventColor());
		drawEventArray(eventArray, IEventArrayMasks.USER_EVENT_MASK, baseY+settings.getThreadHeight(), lineHeight, gc);		
		gc.setBackground(colors.getJniColor());
		drawArray(eventArray, IEventArrayMasks.JNI_MASK, baseY+height4, lineHeight, gc);		
		gc.setBackground(colors.getGarbageCollectorColor());
		drawArray(eventArray, IEventArrayMasks.GC_MASK, baseY+height5, lineHeight, gc);		
		gc.setBackground(colors.getScavengeColor());
		drawArray(eventArray, IEventArrayMasks.SCAVENGE_MASK, baseY+height5, lineHeight, gc);
		gc.setForeground(colors.getThreadEventColor());
		drawThreadEventArray(eventArray, IEventArrayMasks.THREAD_EVENT_MASK, baseY+settings.getThreadHeight(), lineHeight, gc);		
		gc.setBackground(colors.getPollAndSocketColor());
		drawArray(eventArray, IEventArrayMasks.PACKET_SEND_MASK, baseY+height3, lineHeight, gc);		
		gc.setBackground(colors.getMonitorColor());
		drawArray(eventArray, IEventArrayMasks.MONITOR_MASK, baseY+height2, lineHeight, gc);		
		gc.setBackground(colors.getKernelCallColor());
		drawArray(eventArray, IEventArrayMasks.KERNEL_CALL_MASK, baseY+lineHeight, lineHeight, gc);		
		gc.setBackground(colors.getMissingEventColor());
		drawArray(eventArray, IEventArrayMasks.MISSING_THREAD_SWITCH_MASK, baseY+lineHeight, lineHeight, gc);		
		gc.setBackground(colors.getRunningColor());
		drawArray(eventArray, IEventArrayMasks.RUNNING_MASK, baseY+lineHeight, lineHeight, gc);
		gc.setForeground(colors.getThreadSeparatorColor());
		// The separator runs along the bottom of the row, one thread height below baseY.
		int bottom = baseY+settings.getThreadHeight();
		gc.drawLine(0, bottom, width, bottom);
	}

	/**
	 * Actually paint the user events found in processLocalEventsTo();
	 * 
	 * @see #processLocalEventsTo
	 */
	public void paintLocalUserEventsText(GC gc, int width, int baseY) {
		// Null until processLocalEventsTo has run once.
		if (localUserEvents == null)
			return;
		
		// Shared system colors are used, so nothing needs disposing.
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));		

		// nsp is nanoseconds per pixel, so an event starting 5000 ns after the local start with
		// nsp 100 lands at x 50.
		double nsp = settings.getLocalViewResolution();
		long rcStart = localStart.getTotalNanoseconds();

		long rcStop = localStop.getTotalNanoseconds();

		Enumeration events = localUserEvents.elements();
		while (events.hasMoreElements()) {
			TraceFileEvent event = (TraceFileEvent) events.nextElement();
			int x = (int) ((event.getStartTime().getTotalNanoseconds() - rcStart) / nsp);
			// Events whose column lies past the right edge get no text.
			if (x <= width)
				paintUserEventText(gc, x, baseY, event);
		}
	}
	
	/**
	 * Actually paint the text for the given user event at the given location in the X axis, along the given base line. Override this if
	 * you don't like the look of user events.
	 * 
	 * @see #processLocalEventsTo
	 */
	public void paintUserEventText(GC gc, int x, int baseY, TraceFileEvent userEvent) {
		String eventString = new Integer(userEvent.getEvent()).toString();
		// The number starts 6 pixels right of x, clear of the 6-pixel flag drawn by
		// drawEventArray, and is lowered by half its text height.
		gc.drawText(eventString, x+6, baseY+1+ (gc.textExtent(eventString).y)/2);		
	}
	
	/**
	 * Process event cache in the order the events appear in the parent EventSource. This is used
	 * to fill in the global cache from the global view start with the global view resolution, one
	 * entry per pixel. Events whose stop time lies before their start time run to the end of the trace file.
	 */
	protected void processGlobalEventsTo(int width) {
		// Positions are offsets from the global start divided by nsp: with the start at 1,000,000
		// ns and nsp 1000, an event from 1,050,000 to 1,120,000 covers columns 50 to 120.
		double nsp = settings.getGlobalViewResolution();
		long globalStart = settings.getGlobalViewStartTime().getTotalNanoseconds();
		// The cache is cleared for the given width before any event is added.
		globalEvents.clearArray(width);

		TraceFileEvent[] events = eventSource.getEvents();
		for (int i = 0; i < events.length; i++) {
			double startX, stopX;
			TraceFileEvent event = events[i];
			
			// Events beginning before the global start are clamped to column 0.
			startX = Math.max((event.getStartTime().getTotalNanoseconds() - globalStart) / nsp, 0);
			// A stop time before the start time marks an event still running, so it is drawn up to
			// the trace file's stop time.
			if (event.getStopTime().lessThan(event.getStartTime())) {
				stopX = (double) (settings.getTraceFileHeader().getStopTime().getTotalNanoseconds() - globalStart) / nsp;
			} else {
				stopX = (double) (event.getStopTime().getTotalNanoseconds() - globalStart) / nsp;
			}
			
			// Events starting past the right edge are skipped; the others are cut off at the last
			// column.
			if (startX <= width) {
				stopX = Math.min(stopX, width - 1);
				globalEvents.addToArray(event, (int) startX, (int) stopX);
			}
		}
	}
	
	/**
	 * Process event cache in the order the events appear in the parent EventSource. This is used
	 * to fill in the local cache from the local start through the local stop with the local view resolution,
	 * one entry per pixel. The user events of the local range are remembered for painting their numbers. 
	 */
	protected void processLocalEventsTo(int width) {
		// Storing the range here lets localPaint tell later whether the cache still matches the
		// settings.
		localStart = settings.getLocalViewStartTime();
		localStop = settings.getLocalViewStopTime();

		localUserEvents = eventSource.getUserEvents(localStart, localStop);

		long rcStart = localStart.getTotalNanoseconds();
		long rcStop = localStop.getTotalNanoseconds();
		double nsp = settings.getLocalViewResolution();
		localEvents.clearArray(width);

		TraceFileEvent[] visibleEvents = eventSource.getEvents(localStart, localStop);
		for (int i = 0; i < visibleEvents.length; i++) {
			int startX, stopX;
			TraceFileEvent event = visibleEvents[i];
			// Casting to int truncates, and events starting before the local start are clamped to
			// column 0.
			startX = (int) Math.max((event.getStartTime().getTotalNanoseconds() - rcStart ) / nsp, 0);
			// An event still running, with its stop before its start, is stretched to the local
			// stop time.
			if (event.getStopTime().lessThan(event.getStartTime())) {
				stopX = (int) ((rcStop - rcStart ) / nsp);
			} else {
				stopX = (int) ((event.getStopTime().getTotalNanoseconds() - rcStart ) / nsp);
			}
			if (startX <= width) {
				stopX = Math.min(stopX, width - 1);
				localEvents.addToArray(event, startX, stopX);
			}
		}
	}

	public void removeFrom(Vector renderers) {
		renderers.removeElement(this);
	}

	/**
	 * This is a hint to the renderer. Most renderers will recalculate the global event arrays on the
	 * next graphing cycle if this flag is on. Subclasses, however, may not heed the hint.
	 */
	public void setGlobalArraysAreDirty(boolean state) {
		// Only globalPaint reads this flag, and it clears it after each rebuild.
		globalArraysAreDirty = state;
	}
	
	public AnalyzerTime timeForClosestEventTo(AnalyzerTime aTime) {
		return getEventSource().timeForClosestEventTo(aTime);
	}
	
	/**
	 * Falls back to the trace file's stop time when the event source returns null for a time past
	 * the last event.
	 */
	public AnalyzerTime timeOfFirstEventAfter(AnalyzerTime aTime) {
		AnalyzerTime answer = getEventSource().timeOfFirstEventAfter(aTime);
		if(answer == null) {
			answer = settings.getTraceFile().getFileHeader().getStopTime();
		}
		return answer;
	}
	
	/**
	 * Shows the thread name, as given by getName.
	 */
	public String toString() {
		return getName();
	}

}
