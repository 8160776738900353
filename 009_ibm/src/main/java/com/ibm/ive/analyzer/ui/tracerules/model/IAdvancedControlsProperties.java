/*
 * Declares the property-name keys that AdvancedControlsElement switches on in getElementProperty
 * and setElementProperty, plus the key used for its event when the whole rule set is replaced.
 */
package com.ibm.ive.analyzer.ui.tracerules.model;

import com.ibm.jface.old.IBasicProperties;

/**
 * Implemented by Trace Control Rules from the model. 
 */
public interface IAdvancedControlsProperties extends IBasicProperties {
	
	public static final String P_TRACE_RULES = "traceRules"; //$NON-NLS-1$
	/**
	 * Matching uses these string values, not the constant names. Each key must differ from the
	 * others here, or the earlier branch in the element's if-chains would capture it.
	 */
	public static final String P_START_TRIGGERS = "triggerMask"; //$NON-NLS-1$
	public static final String P_STOP_TRIGGERS = "rearmCount"; //$NON-NLS-1$
	public static final String P_USE_TIME_BEFORE_TRIGGERS = "useTimeBeforeTriggers"; //$NON-NLS-1$
	public static final String P_TIME_BEFORE_TRIGGERS = "timeBeforeTriggers"; //$NON-NLS-1$
	public static final String P_USE_TIME_AFTER_TRIGGERS = "useTimeAfterTriggers"; //$NON-NLS-1$
	public static final String P_USE_STOP_BUTTON = "useStopButton"; //$NON-NLS-1$
	public static final String P_TIME_AFTER_TRIGGERS = "timeAfterTriggers"; //$NON-NLS-1$
}
