package com.ibm.ive.eccomm.bde.server;

/**
 * <code>BundleServerListener</code> is told by BundleServerCore when a bundle server
 * is added or removed, and when a server's contents (bundles, users, stations,
 * snapshots) change.
 */
public interface BundleServerListener {

	/**
	 * The list of servers changed.
	 * @param server the server added or removed
	 * @param eventCode 0 added, 1 removed
	 */
	public void serverListChanged(IBundleServer server, int eventCode);

	/**
	 * The contents of a server changed.
	 * @param server the server, or <code>null</code> if more than one changed
	 * @param reason the reason code
	 */
	public void serverContentsChanged(IBundleServer server, int reason);
}
