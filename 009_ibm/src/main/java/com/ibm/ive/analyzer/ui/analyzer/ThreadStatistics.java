/*
 * Holds one thread's CPU time, memory used and recovered, and GC time, each for the whole trace,
 * the visible range and the span between markers. ThreadRenderer reads these fields directly to
 * build its info text and property sheets, and addStats folds one instance into another.
 */
package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.collector.AnalyzerTime;

public class ThreadStatistics {
	
	AnalyzerTime cpuTimeAll = new AnalyzerTime();
	AnalyzerTime cpuTimeVisible = new AnalyzerTime();
	AnalyzerTime cpuTimeMarkers = new AnalyzerTime();
	int memoryUsedAll = 0;
	int memoryUsedVisible = 0;
	int memoryUsedMarkers = 0;
	int memoryRecoveredAll = 0;
	int memoryRecoveredVisible = 0;
	int memoryRecoveredMarkers = 0;
	AnalyzerTime gcTimeAll = new AnalyzerTime();
	AnalyzerTime gcTimeVisible = new AnalyzerTime();
	AnalyzerTime gcTimeMarkers = new AnalyzerTime();

	/**
	 * Set only by the two-argument constructor, which stores the caller's objects rather than
	 * copies; addStats leaves them untouched.
	 */
	AnalyzerTime markerOneTime = new AnalyzerTime();
	AnalyzerTime markerTwoTime = new AnalyzerTime();

	public ThreadStatistics() {}
	
	public ThreadStatistics(AnalyzerTime markerOne, AnalyzerTime markerTwo) {
		markerOneTime = markerOne;
		markerTwoTime = markerTwo;
	}
	
	/**
	 * Sums each counter of stats into this one in place, so repeated calls give running totals.
	 */
	public void addStats(ThreadStatistics stats) {
		cpuTimeAll.addInTime(stats.cpuTimeAll);
		cpuTimeVisible.addInTime(stats.cpuTimeVisible);
		cpuTimeMarkers.addInTime(stats.cpuTimeMarkers);
		
		memoryUsedAll += stats.memoryUsedAll;
		memoryUsedVisible += stats.memoryUsedVisible;
		memoryUsedMarkers += stats.memoryUsedMarkers;
		
		memoryRecoveredAll += stats.memoryRecoveredAll;
		memoryRecoveredVisible += stats.memoryRecoveredVisible;
		memoryRecoveredMarkers += stats.memoryRecoveredMarkers;
		
		gcTimeAll.addInTime(stats.gcTimeAll);
		gcTimeVisible.addInTime(stats.gcTimeVisible);
		gcTimeMarkers.addInTime(stats.gcTimeMarkers);
	}

}
