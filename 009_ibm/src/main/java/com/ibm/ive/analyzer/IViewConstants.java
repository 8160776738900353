/*
 * View IDs for the analyzer's view parts, each the package name followed by a part name, so
 * MEMORY_SEGMENTS_VIEW_ID is "com.ibm.ive.analyzer.MemorySegmentsViewPart". Code that opens or
 * finds a view by ID must pass the string exactly as written.
 */
package com.ibm.ive.analyzer;

public interface IViewConstants {
	String TRACERULES_VIEW_ID = "com.ibm.ive.analyzer.TraceRulesViewPart"; //$NON-NLS-1$
	String THREADINFO_VIEW_ID = "com.ibm.ive.analyzer.ThreadInfoViewPart"; //$NON-NLS-1$
	String THREAD_VIEW_GLOBAL_ID = "com.ibm.ive.analyzer.ThreadViewGlobalPart"; //$NON-NLS-1$
	String THREAD_VIEW_LOCAL_ID = "com.ibm.ive.analyzer.ThreadViewLocalPart"; //$NON-NLS-1$
	String MEMORY_SPACES_VIEW_ID = "com.ibm.ive.analyzer.MemorySpacesViewPart"; //$NON-NLS-1$
	String MEMORY_SPACE_TOTALS_VIEW_ID = "com.ibm.ive.analyzer.MemorySpaceTotalsViewPart";//$NON-NLS-1$	
	String MEMORY_SEGMENTS_VIEW_ID = "com.ibm.ive.analyzer.MemorySegmentsViewPart";//$NON-NLS-1$	
    String VM_STATS_VIEW_ID = "com.ibm.ive.analyzer.VmStatsViewPart";//$NON-NLS-1$	
    String THREAD_NAMES_GLOBAL_VIEW_ID = "com.ibm.ive.analyzer.ThreadNamesGlobalViewPart";
}
