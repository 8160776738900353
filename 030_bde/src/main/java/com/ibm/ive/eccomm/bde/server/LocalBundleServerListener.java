package com.ibm.ive.eccomm.bde.server;

/**
 * <code>LocalBundleServerListener</code> is a simple listener for launched bundle server events
 */
public interface LocalBundleServerListener {
	/**
	 * The only state code defined; fired by LocalBundleServerCore.stopServer.
	 */
	public static final int SERVER_STOPPED= 0;

	/**
	 * This method will get called when the bundle server is stopped or started.  
	 * @param server The server
	 * @param state The state change
	 * @see #SERVER_STOPPED
	 */
	public void serverStateChanged(IBundleServer server, int state);
}
