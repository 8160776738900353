/*
 * Carries a single change notice: the element that changed and a property name, normally one of
 * the constants below. The class only stores these two values and offers no setters.
 */
package com.ibm.ive.analyzer.ui.model;

public class PollingEvent {

	protected String fProperty;
	protected AnalyzerElement fParent;
	public static final String P_MEMORY_SPACES = "memorySpaces"; //$NON-NLS-1$
	public static final String P_MEMORY_MAXIMUMS = "memoryMaxs";	 //$NON-NLS-1$
	public static final String P_VM_STATS_SETTINGS = "vmStatsSettings"; //$NON-NLS-1$ 
	public static final String P_THREAD_INFO_SETTINGS = "threadInfoSettings"; //$NON-NLS-1$ 
    public static final String P_POLLING_RESET = "pollingSettings"; //$NON-NLS-1$
 
	public PollingEvent(AnalyzerElement parent, String property) {
		fProperty= property;
		fParent= parent;
	}
	
	public AnalyzerElement getAnalyzerElement() {
		return fParent;
	}
	
	public String getProperty() {
		return fProperty;
	}	

	/**
	 * Text used for debugging output: the prefix followed by the property name.
	 */
	public String toString() {
		return new StringBuffer("PollingEvent ").append(fProperty).toString(); //$NON-NLS-1$
	}
}
