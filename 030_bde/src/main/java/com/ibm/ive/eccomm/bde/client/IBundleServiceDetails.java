package com.ibm.ive.eccomm.bde.client;

/**
 * <code>IBundleServiceDetails</code> lists the services a client bundle registers and uses.
 */
public interface IBundleServiceDetails {

	/**
	 * Services this bundle registers on the client.
	 */
	public IServiceReference[] getRegisteredServices();

	/**
	 * Services this bundle uses.
	 */
	public IServiceReference[] getServicesInUse();
}
