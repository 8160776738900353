/*
 * Property keys for a displayed thread element: the string naming its element type, and the names
 * of its thread name and events.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.jface.old.IBasicProperties;

public interface IDisplayThreadProperties extends IBasicProperties {
	public static final String P_TYPE_STRING = "DISPLAY_THREAD_ELEMENT"; //$NON-NLS-1$
  // Model properties
	public final static String P_THREAD_NAME = "threadName"; //$NON-NLS-1$
	public final static String P_EVENTS = "events"; //$NON-NLS-1$
}
