package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.ui.model.IRendererSettings;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

import java.text.NumberFormat;
import java.util.Vector;

import org.eclipse.swt.graphics.GC;

/**
 * Base for the views that paint one thread's trace events and report its CPU, memory and GC
 * statistics over three spans: the visible view, the span between markers, and the whole trace.
 */
public abstract class ThreadRenderer {

	IRendererSettings settings;

	/**
	 * Shared by every renderer: each constructor call replaces it with a new percent formatter, so
	 * the last renderer built decides the instance in use.
	 */
	static public NumberFormat numberFormat;

	public ThreadRenderer() {
		// Percent format multiplies by 100 and two fraction digits are forced, so a ratio of
		// 0.12345 prints as "12.35%" (rounded by the locale's rules).
		numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
	}

	protected abstract void addToDisplayedChildrenList(Vector v);

	/**
	 * Returns all events for this thread within the global time period specified. Events might
	 * exist outside of the time period if the time period starts in between two sub-traces.
	 * 
	 * If a sub-trace exists within these bounds the FILE trace event is excluded
	 */
	public abstract TraceFileEvent[] getEvents(AnalyzerTime startTime,
			AnalyzerTime stopTime);

	public abstract int getKeyValue();

	public abstract String getName();
	
	/**
	 * Returns the percentage of time that isTime represents of maxTime
	 */
	public String getPercentage(AnalyzerTime isTime, AnalyzerTime maxTime) {
		// Ratio is taken as doubles, so a zero maxTime gives Infinity or NaN rather than an
		// exception, and the formatter prints those as text. Example: 250 ns of 1000 ns gives
		// 0.25, shown as "25.00%".
		double percent = (double)isTime.getTotalNanoseconds()/(double)maxTime.getTotalNanoseconds();
		// Output follows the default locale of the percent instance, both its digits and its
		// percent sign.
		return numberFormat.format(percent);
	}
	
	public abstract String getPriorityString();

	public abstract String getThreadId();
	public abstract IRendererSettings getAnalyzerSettings();

	public String getThreadName() {
		return getName();
	}

	/** The selection handed to the properties view for this thread. */
	public IStructuredSelection getStructuredSelection() {
		return new StructuredSelection(this);
	}

	public abstract boolean containsThreadSwitches();
	
	/**
	 * Returns a string indicating various stats about a thread.
	 */
	public String getThreadInfo2(AnalyzerTime startLocal, AnalyzerTime endLocal) {
		
		// Visible time is used to calculate percentages for the visible time column
		AnalyzerTime visibleTime = settings.getLocalViewStartTime().difference(settings.getLocalViewStopTime());
		
		// Marker time is used to calculate percentages for the Between Markers column
		AnalyzerTime markerTime = startLocal.difference(endLocal);
		
		// Total time is used to calculate percentages for the All column
		AnalyzerTime totalTime = new AnalyzerTime(settings.getTraceFile().getTotalNanoseconds());
		
		// Statistics are gathered once and reused for every line below, so all three columns
		// describe the same marker range.
		ThreadStatistics stats = getThreadStatistics(startLocal, endLocal);
		
		// Builds a multi-line text block: priority, then CPU time, memory and GC time, each with
		// Visible, Between markers and All lines indented three spaces. CPU and GC lines carry a
		// percentage of their span; memory lines are raw counts with no percentage.
		StringBuffer info = new StringBuffer();
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.Priority_1")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(getPriorityString());
		info.append("\n\n"); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.CPU_Time_4")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.Visible_7")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.cpuTimeVisible);
		info.append(" ("); //$NON-NLS-1$
		// Visible CPU time is measured against the visible window length, not the whole trace.
		info.append(getPercentage(stats.cpuTimeVisible,visibleTime));
		info.append(")"); //$NON-NLS-1$
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.Between_markers_1")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.cpuTimeMarkers);
		info.append(" ("); //$NON-NLS-1$
		info.append(getPercentage(stats.cpuTimeMarkers, markerTime));
		info.append(")"); //$NON-NLS-1$
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.All_16")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.cpuTimeAll);
		info.append(" ("); //$NON-NLS-1$
		info.append(getPercentage(stats.cpuTimeAll,totalTime));
		info.append(")"); //$NON-NLS-1$
		info.append("\n\n"); //$NON-NLS-1$
		
		// Memory lines list Visible, All and Between markers in that order, unlike the CPU and GC
		// blocks, which put Between markers before All.
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.Memory_Usage_21")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.Visible_24")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.memoryUsedVisible);
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.Visible_Recovered_27")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.memoryRecoveredVisible);
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.All_30")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.memoryUsedAll);
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.All_Recovered_33")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.memoryRecoveredAll);
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.Between_Markers_36")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.memoryUsedMarkers);
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.Recovered_Between_Markers_39")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.memoryRecoveredMarkers);
		info.append("\n\n"); //$NON-NLS-1$
		
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.GC_Time_42")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.Visible_45")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.gcTimeVisible);
		info.append(" ("); //$NON-NLS-1$
		info.append(getPercentage(stats.gcTimeVisible,visibleTime));
		info.append(")"); //$NON-NLS-1$
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.Between_markers_50")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.gcTimeMarkers);
		info.append(" ("); //$NON-NLS-1$
		info.append(getPercentage(stats.gcTimeMarkers,markerTime));
		info.append(")"); //$NON-NLS-1$
		info.append("\n   "); //$NON-NLS-1$
		info.append(AnalyzerPluginMessages.getString("ThreadRenderer.All_55")); //$NON-NLS-1$
		info.append(": "); //$NON-NLS-1$
		info.append(stats.gcTimeAll);
		info.append(" ("); //$NON-NLS-1$
		info.append(getPercentage(stats.gcTimeAll,totalTime));
		info.append(")"); //$NON-NLS-1$
		
		return info.toString();
	}


	/**
	 * Builds the same statistics as getThreadInfo2 but as a property source tree: name and
	 * priority, then one child each for CPU, memory and GC, so a property sheet can expand them.
	 */
	public ThreadRendererPropertySource getThreadInfo(AnalyzerTime startLocal, AnalyzerTime endLocal) {
		ThreadRendererPropertySource psource = new ThreadRendererPropertySource();
		psource.setPriority(getPriorityString());
		psource.setThreadName(this.getName());
		
		// Visible time is used to calculate percentages for the visible time column
		AnalyzerTime visibleTime = settings.getLocalViewStartTime().difference(settings.getLocalViewStopTime());
		
		// Marker time is used to calculate percentages for the Between Markers column
		AnalyzerTime markerTime = startLocal.difference(endLocal);
		
		// Total time is used to calculate percentages for the All column
		AnalyzerTime totalTime = new AnalyzerTime(settings.getTraceFile().getTotalNanoseconds());
		
		// Spans above must match those used in getThreadInfo2 so the text and the property sheet
		// agree.
		ThreadStatistics stats = getThreadStatistics(startLocal, endLocal);

		
		ThreadRendererMemoryPropertySource memoryProps = new ThreadRendererMemoryPropertySource();
		memoryProps.setVisible(stats.memoryUsedVisible);
		memoryProps.setRecoveredVisible(stats.memoryRecoveredVisible);
		memoryProps.setUsedAll(stats.memoryUsedAll);
		memoryProps.setRecoveredAll(stats.memoryRecoveredAll);
		memoryProps.setUsedMarkers(stats.memoryUsedMarkers);
		memoryProps.setRecoveredMarkers(stats.memoryRecoveredMarkers);
		psource.setMemoryProperties(memoryProps);
		
		ThreadRendererChildPropertySource cpuProperties = new ThreadRendererChildPropertySource();
		// Each CPU and GC value is stored as one preformatted string "time (percent)", so the
		// child sources hold display text, not numbers.
		String cpuTimeText = stats.cpuTimeVisible+" ("+getPercentage(stats.cpuTimeVisible,visibleTime)+")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		cpuProperties.setVisible(cpuTimeText);

		cpuTimeText = stats.cpuTimeAll+" ("+getPercentage(stats.cpuTimeAll,totalTime)+")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		cpuProperties.setUsedAll(cpuTimeText);

		cpuTimeText = stats.cpuTimeMarkers+" ("+getPercentage(stats.cpuTimeMarkers,markerTime)+")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		cpuProperties.setUsedMarkers(cpuTimeText);

		psource.setCpuProperties(cpuProperties);
		
		ThreadRendererChildPropertySource gcProperties = new ThreadRendererChildPropertySource();
		// The cpuTimeText variable is reused here for GC values; it only holds the current display
		// string.
		cpuTimeText = stats.gcTimeVisible+" ("+getPercentage(stats.gcTimeVisible,visibleTime)+")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		gcProperties.setVisible(cpuTimeText);

		cpuTimeText = stats.gcTimeAll+" ("+getPercentage(stats.gcTimeAll,totalTime)+")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		gcProperties.setUsedAll(cpuTimeText);

		cpuTimeText = stats.gcTimeMarkers+" ("+getPercentage(stats.gcTimeMarkers,markerTime)+")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		gcProperties.setUsedMarkers(cpuTimeText);

		psource.setGcProperties(gcProperties);
		
		return psource;
	}

	
	/**
	 * Returns a ThreadStatistics object loaded with one line of stats for this thread.
	 */
	public abstract ThreadStatistics getThreadStatistics(AnalyzerTime startLocal, AnalyzerTime endLocal);

	/**
	 * if scale is 1.0, time points map to integers 1 to n
	 * 
	 * @param baseLine -
	 *            the number on the Y axis to paint the thread's rectangle
	 */
	public abstract void globalPaint(GC gc, int baseLine, int rectangleHeight);

	/**
	 * Returns true if the thread is composite and has composite children.
	 */
	public abstract boolean isComposite();

	/**
	 * Paints events that lie in the range localModelStartTime to localModelEndTime
	 */
	public abstract void localPaint(GC gc, int startX, int stopX);

	/**
	 * Returns the next user event after time.
	 */
	public abstract TraceFileEvent nextUserEventAfter(AnalyzerTime time);

	/**
	 * Returns the next event after time that is a user event or +traceEndMarker number.
	 */
	public abstract TraceFileEvent nextUserEventAfter(AnalyzerTime time,
			int traceEndMarker);

	/**
	 * Returns true if the thread has a thread switch event for time.
	 */
	public abstract boolean containsThreadSwitchFor(AnalyzerTime time);

	/**
	 * Returns the next thread switch event after time. If none is found, it returns the empty
	 * event.
	 */
	public abstract TraceFileEvent nextThreadSwitchAfter(AnalyzerTime time);

	/**
	 * Removes the thread's renderer, and its subtree from the renderer list.
	 */
	public abstract void removeFrom(Vector list);

	/**
	 * Sets the flag that tells the thread that its array of "or" rectangles needs to be refreshed.
	 */
	public abstract void setGlobalArraysAreDirty(boolean value);

	/**
	 * Returns the time of the event nearest to 'time' If two events are equidistant, it returns the
	 * earlier event. If there are no other events, it returns 'time'.
	 */
	public abstract AnalyzerTime timeForClosestEventTo(AnalyzerTime time);

	/**
	 * Finds the first drawable event (before an empty event) whose time is greater than or equal
	 * to 'time'.
	 */
	public abstract AnalyzerTime timeOfFirstEventAfter(AnalyzerTime time);
	
	
	/**
	 * Used as the label wherever the renderer is shown as text, so it follows getName.
	 */
	public String toString() {
		return getName();
	}

}
