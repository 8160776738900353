/*
 * Property key under which an event pair element exposes its results element.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.jface.old.IBasicProperties;

public interface IEventPairElementProperties extends IBasicProperties {
	String P_RESULTS = "results";
}
