package com.ibm.ive.eccomm.bde.client;

/**
 * <code>ClientListener</code> is told when the bundles or services of a client change.
 */
public interface ClientListener {

	/**
	 * A bundle was added, changed or removed.
	 * @param bundle the bundle, or <code>null</code> if the whole list changed
	 * @param eventType the kind of change
	 */
	public void bundleListChanged(IClientBundle bundle, int eventType);

	/**
	 * The registered services changed.
	 */
	public void serviceListChanged();
}
