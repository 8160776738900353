package com.ibm.ive.analyzer.ui.tracerules.model;

import com.ibm.jface.old.IBasicProperties;

/**
 * Implemented by Trace Control Rules from the model. 
 */
public interface ILightweightControlsProperties extends IBasicProperties {
	
	/**
	 * Shares its value with P_START_TRIGGERS in IAdvancedControlsProperties.
	 */
	public static final String P_TRIGGER_MASK = "triggerMask"; //$NON-NLS-1$
	public static final String P_TRIGGER_USER_EVENT = "triggerUserEvent"; //$NON-NLS-1$
	/**
	 * Shares its value with P_STOP_TRIGGERS in IAdvancedControlsProperties.
	 */
	public static final String P_REARM_COUNT = "rearmCount"; //$NON-NLS-1$
	public static final String P_TRIGGER_POSITION = "triggerPosition"; //$NON-NLS-1$
}
