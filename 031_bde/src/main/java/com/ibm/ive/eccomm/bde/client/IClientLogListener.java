package com.ibm.ive.eccomm.bde.client;

/**
 * Interface for client log listeners. Instances that provide implementations
 * of this interface can be registered with a {@link com.ibm.ive.eccomm.bde.client.IClient}
 * in order to receive client log notifications.
 *  
 */
public interface IClientLogListener {

	/**
	 * Called when the client logging capability is enabled.
	 * 
	 * @param events Array of log entries that may have occurred prior
	 * to the registration of the listener.
	 */
	public void clientLogStarted(IClientLogEntry[] events);

	/**
	 * Called when the client logging capability is disabled.
	 *
	 */
	public void clientLogStopped();

	/**
	 * Called whenever a log entry is received for the client
	 * being observed.
	 * 
	 * @param entry Log entry that was received.
	 */
	public void clientLogEntry(IClientLogEntry entry);

}
