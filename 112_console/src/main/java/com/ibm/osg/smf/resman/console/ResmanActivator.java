package com.ibm.osg.smf.resman.console;

import com.ibm.osg.smf.SMF;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers the memory space console commands; they go away with the bundle.
 */
public class ResmanActivator implements BundleActivator {

	public void start(BundleContext context) throws Exception {
		// The provider is not kept, and stop has nothing to undo.
		new ResmanCommandProvider(new SMF(context));
	}

	public void stop(BundleContext context) throws Exception {
	}
}
