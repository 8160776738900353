package com.ibm.ive.eccomm.bde.client;

/**
 * <code>FrameworkListener</code> is told when a client's framework starts or stops.
 */
public interface FrameworkListener {

	/**
	 * @param started <code>true</code> if the framework is now running
	 */
	public void frameworkStateChanged(boolean started);
}
