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
    public static final int[] THREAD_HEIGHT_INTERVALS = {10, 15, 20, 25, 30, 35, 40, 45, 50};
}
