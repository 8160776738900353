/*
 * Extends the bundle's identifying information with the raw bytes of its file, kept in a single
 * array field.
 */
package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.interfaces.Bundle;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;

/**
 * A bundle: its identifying information together with the bytes of its file.
 */
public class BundleImpl extends BundleInfoImpl implements Bundle {
	private byte[] bundleData = null;

	public BundleImpl() {
		super();
	}

	public BundleImpl(DataConnection connect) {
		super(connect);
	}

	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes to it are seen here.
	 */
	public byte[] getBundleData() {
		return bundleData;
	}

	public void setBundleData(byte[] data) {
		bundleData = data;
	}
}
