package com.ibm.ive.eccomm.bde.server;

import com.ibm.ive.eccomm.bde.base.BundleException;

/**
 * <code>IBundleListProvider</code> is a server element that lists bundles:
 * a bundle name or a snapshot.
 */
public interface IBundleListProvider {

	/**
	 * @return the bundles of this element
	 */
	public IServerBundle[] getBundles() throws BundleException;
}
