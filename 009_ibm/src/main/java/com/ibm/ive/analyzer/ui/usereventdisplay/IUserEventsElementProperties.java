/*
 * Property keys for a user events element's event pairs and its controls.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.jface.old.IBasicProperties;

public interface IUserEventsElementProperties extends IBasicProperties {
	String P_EVENT_PAIRS = "eventPairs";
	String P_CONTROLS = "controls";
}
