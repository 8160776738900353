/*
 * Property keys for the selected-events element: its type string, its thread list, and the
 * package-name and nanosecond toggles whose change events the event viewer reacts to.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.jface.old.IBasicProperties;

public interface ISelectedEventsProperties extends IBasicProperties {
		public static final String P_TYPE_STRING = "SELECTED_EVENTS_ELEMENT"; //$NON-NLS-1$
    // Model properties
		public final static String P_SHOW_PACKAGE_NAMES = "showPackageNames"; //$NON-NLS-1$
		public final static String P_SHOW_NANOSECONDS = "showNanoseconds"; //$NON-NLS-1$
		public final static String P_THREADS = "threads"; //$NON-NLS-1$
}
