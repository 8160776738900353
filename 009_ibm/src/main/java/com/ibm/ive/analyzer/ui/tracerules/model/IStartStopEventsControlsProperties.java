package com.ibm.ive.analyzer.ui.tracerules.model;

import com.ibm.jface.old.IBasicProperties;

/**
 * Implemented by Trace Control Rules from the model. 
 */
public interface IStartStopEventsControlsProperties extends IBasicProperties {
	
	/**
	 * Start and stop events are kept as ints and validated in StartStopEventsControlsElement.
	 */
	public static final String P_START_EVENT = "startEvent"; //$NON-NLS-1$
	public static final String P_STOP_EVENT = "stopEvent"; //$NON-NLS-1$
}
