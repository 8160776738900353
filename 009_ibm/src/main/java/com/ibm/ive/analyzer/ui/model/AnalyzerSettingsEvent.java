/*
 * Carries a notice that a named property of an AnalyzerSettings object changed, with an optional
 * new value. The P_ constants are the property names used for the property field. toString turns
 * the property and any value into text.
 */
package com.ibm.ive.analyzer.ui.model;

public class AnalyzerSettingsEvent {

	protected String fProperty;
	protected AnalyzerSettings fParent;
	protected Object fValue;

	public static final String P_TRACE_FILE = "traceFile"; //$NON-NLS-1$
	public static final String P_TRACE_FILE_NAME = "traceFileName"; //$NON-NLS-1$
	public static final String P_ROOT_NODE = "rootNode"; //$NON-NLS-1$
	public static final String P_MARKER_ONE_TIME = "markerOneTime"; //$NON-NLS-1$
	public static final String P_MARKER_TWO_TIME = "markerTwoTime"; //$NON-NLS-1$
	public static final String P_LOCAL_VIEW_START_TIME = "localViewStartTime"; //$NON-NLS-1$
	public static final String P_LOCAL_VIEW_RESOLUTION = "localViewResolution"; //$NON-NLS-1$
	public static final String P_LOCAL_VIEW_FIRST_VISIBLE_INDEX = "localViewFirstVisibleIndex"; //$NON-NLS-1$
	public static final String P_NEXT_THREAD_SWITCH = "nextThreadSwitch"; //$NON-NLS-1$
	/**
	 * Constructor for AnalyzerSettingsEvent.
	 */
	public AnalyzerSettingsEvent(AnalyzerSettings parent, String property) {
		// Passes a null value, so toString prints only the property name.
		this(parent, property, null);
	}

	/**
	 * Constructor for AnalyzerSettingsEvent.
	 */
	public AnalyzerSettingsEvent(AnalyzerSettings parent, String property, Object value) {
		super();
		fProperty = property;
		fParent = parent;
		fValue = value;
	}
	/**
	 * Returns the analyzer settings that generated the event
	 */
	public AnalyzerSettings getAnalyzerSettings() {
		return fParent;
	}

	/**
	 * Returns the property.
	 * @return String
	 */
	public String getProperty() {
		return fProperty;
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// 80 is only the starting capacity, and the buffer grows for longer values.
		StringBuffer sb = new StringBuffer(80);
		sb.append("AnalyzerSettingsEvent "); //$NON-NLS-1$
		sb.append(fProperty);
		// The value part is added only when it is non-null. For example, markerOneTime with value
		// 42 gives "AnalyzerSettingsEvent markerOneTime: 42".
		if (fValue != null) {
			sb.append(": "); //$NON-NLS-1$
			sb.append(fValue);
		}
		return sb.toString();
	} 
}
