package com.ibm.ive.eccomm.bde.client;

/**
 * <code>ClientCoreListener</code> is told when the current client changes.
 */
public interface ClientCoreListener {

	/**
	 * @param oldClient the previous client, or <code>null</code>
	 * @param newClient the new client, or <code>null</code>
	 */
	public void clientChanged(IClient oldClient, IClient newClient);
}
