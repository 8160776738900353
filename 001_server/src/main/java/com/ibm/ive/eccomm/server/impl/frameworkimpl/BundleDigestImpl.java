package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.framework.interfaces.BundleDigest;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;

/**
 * The download key of a bundle: "expiry-signature", made by the bundle manager
 * and checked when the bundle is downloaded.
 */
public class BundleDigestImpl implements BundleDigest {
	/**
	 * Null until setSignature is called.
	 */
	private String signature = null;

	public BundleDigestImpl() {
		super();
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * No context is kept, so this call has no effect.
	 */
	public void setContext(Object context) throws ServerException {
	}

	/**
	 * Stored as given; the "expiry-signature" form is not checked here.
	 */
	public void setSignature(String value) {
		signature = value;
	}
}
