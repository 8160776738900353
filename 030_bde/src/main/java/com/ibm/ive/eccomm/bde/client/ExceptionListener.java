package com.ibm.ive.eccomm.bde.client;

import com.ibm.ive.eccomm.bde.base.BundleException;

/**
 * <code>ExceptionListener</code> is told of an exception a bundle threw on the client.
 */
public interface ExceptionListener {

	/**
	 * The name of the bundle that threw the exception on the client.
	 */
	public void bundleExceptionOccurred(BundleException exp, String bundleName);
}
