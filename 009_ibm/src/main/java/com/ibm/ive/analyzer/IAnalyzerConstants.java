package com.ibm.ive.analyzer;

/**
 * Analyzer interface that describes various types
 * of general constants used in the Analyzer.
 */
public interface IAnalyzerConstants {

	/**
	 * The unique identifier constant of this plug-in.
	 */
	public static final String PLUGIN_ID= "com.ibm.ive.analyzer"; //$NON-NLS-1$
	
	/**
	 * The string prefix.
	 */
	public static final String PREFIX = "com.ibm.ive.analyzer." ; //$NON-NLS-1$
	
	/**
	 * The standard analyzer extension.
	 */
	public static final String EXTENSION		= "analyzer";
    
    /**
     * Preference key built from the plug-in prefix, giving
     * "com.ibm.ive.analyzer.analyzerInfoPath".
     */
    public static final String PREF_INFOPATH = PREFIX + "analyzerInfoPath";

    /**
     * The empty string, shown where a value is missing.
     */
    public static final String EMPTY_STRING = ""; //$NON-NLS-1$
    public static final Object[] EMPTY_ARRAY = new Object[0];
    /** The thread heights (pixels) the trace view offers: 10 to 50 in steps of 5. */
    /**
     * {event number, trace view filter bit}: the bits of SetTraceViewFiltersDialog (JNI 1, GC 2,
     * monitor 4, thread switch 8, analyzer 16, user 32, class load 64, jxe load 128). Event
     * numbers not listed always pass.
     */
    public static final int[][] EVENT_TYPES_PER_FILTER = {
        {4, 1}, {5, 1},
        {9, 2}, {10, 2}, {11, 2}, {12, 2},
        {17, 4}, {18, 4}, {19, 4}, {20, 4}, {21, 4},
        {22, 8}, {23, 8}, {56, 8}, {57, 8}, {59, 8}, {62, 8},
        {51, 16}, {52, 16}, {53, 16}, {54, 16}, {55, 16}, {58, 16}, {60, 16}, {99, 16},
        {24, 128}, {25, 128}, {61, 128}};
    public static final int[] THREAD_HEIGHT_INTERVALS = {10, 15, 20, 25, 30, 35, 40, 45, 50};
}
