/*
 * Starts the Requestor listening on a separate thread and stores any failure as a BundleException
 * instead of throwing it, so the caller can join the thread and rethrow the stored error.
 */
package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.pvc.messaging.MessageException;
import com.ibm.pvc.messaging.RemoteException;
import com.ibm.pvc.messaging.Requestor;

public class RemoteClientConnect implements Runnable {
	
	protected Requestor client;

	/**
	 * Set only when listening fails with a MessageException; null on success.
	 */
	BundleException bundleError;

	/**
	 * Set only when listening fails with a RemoteException.
	 */
	BundleException bundleErrorOther;

	protected RemoteClientConnect(Requestor client) {
		this.client = client;
		bundleError = null;
		bundleErrorOther = null;
	}

	public void run() {
		try {
			client.startListening();
		} catch (MessageException exp) {
			bundleError = new BundleException(exp.getMessage() == null
					? ""
					: exp.getMessage(), exp);
		} catch (RemoteException exp) {
			bundleErrorOther = new BundleException(exp.getMessage() == null
					? ""
					: exp.getMessage(), exp);
		}

	}
}
