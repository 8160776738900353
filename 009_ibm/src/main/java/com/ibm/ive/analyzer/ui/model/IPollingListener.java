package com.ibm.ive.analyzer.ui.model;

/**
 * Implementations react to each polling tick.
 */
public interface IPollingListener {
	/**
	 * Notification that we should do a gui update of some sort.
	 */

	public void pollingEvent(PollingEvent event);
}
