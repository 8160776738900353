package com.ibm.ive.eccomm.client.http.common;

import java.util.EventListener;

/**
 * Defines the interface that objects interested in monitoring network activity implement
 */
public interface NetworkActivityListener extends EventListener {
	/**
	 * Called by an object to inform listeners of the initiation of network activity
	 */
	public void beginNetworkActivity ();
	/**
	 * Called by an object to inform listeners of the termination of network activity
	 */
	public void endNetworkActivity ();
}
