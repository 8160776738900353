/*
 * Declares property-name keys for the trace-control mode and for each per-mode settings section.
 */
package com.ibm.ive.analyzer.ui.tracerules.model;

import com.ibm.jface.old.IBasicProperties;

/**
 * Implemented by Trace Control Rules from the model. 
 */
public interface ITraceControlProperties extends IBasicProperties {
	
	public static final String P_CONTROL_MODE = "tracingMode"; //$NON-NLS-1$

	public static final String P_MANUAL_SETTINGS = "manualSettings"; //$NON-NLS-1$
	/**
	 * StartStopEventsControlsElement fires its events under this key when either of its event
	 * numbers changes.
	 */
	public static final String P_START_STOP_EVENTS_SETTINGS = "startStopEventsSettings"; //$NON-NLS-1$
	public static final String P_LIGHTWEIGHT_SETTINGS = "lightweightSettings"; //$NON-NLS-1$
	/**
	 * Equals the name that AdvancedControlsElement passes to its superclass constructor. The other
	 * keys here use lower camel case instead.
	 */
	public static final String P_ADVANCED_SETTINGS = "AdvancedControlRules"; //$NON-NLS-1$
	public static final String P_CODE_COVERAGE_SETTINGS = "codeCoverageSettings"; //$NON-NLS-1$
	public static final String P_METHOD_CALL_SETTINGS = "methodCallSettings"; //$NON-NLS-1$
}
