/*
 * Property keys for a displayed event element: the string naming its element type, and the names
 * of its info, event type, time, duration and memory usage values.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.jface.old.IBasicProperties;

public interface IDisplayEventProperties extends IBasicProperties {
	public static final String P_TYPE_STRING = "DISPLAY_EVENT_ELEMENT"; //$NON-NLS-1$
    // Model properties
	public final static String P_INFO = "info"; //$NON-NLS-1$
	public final static String P_EVENT_TYPE = "eventType"; //$NON-NLS-1$
	public final static String P_TIME = "time"; //$NON-NLS-1$
	public final static String P_DURATION = "duration"; //$NON-NLS-1$
	public final static String P_MEMORY_USAGE = "memoryUsage"; //$NON-NLS-1$
}
