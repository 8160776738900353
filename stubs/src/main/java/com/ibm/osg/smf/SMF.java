/*
 * Stand-in for the device framework object (framework internal) that its services are handed:
 * it hands on to the running framework through the standard API (the system bundle).
 */
package com.ibm.osg.smf;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class SMF {
	protected BundleContext context;

	public SMF(BundleContext context) {
		this.context = context;
	}

	public BundleContext getBundleContext() {
		return context;
	}

	public boolean isActive() {
		return context.getBundle(0).getState() == Bundle.ACTIVE;
	}

	public void launch() {
		try {
			context.getBundle(0).start();
		} catch (BundleException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public void shutdown() {
		try {
			context.getBundle(0).stop();
		} catch (BundleException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
