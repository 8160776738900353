package com.ibm.osg.service.prefs;

import com.ibm.pvc.persistence.impl.PersistenceManagerImpl;

import java.io.File;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Registers the preferences service (one per bundle, from PreferencesFactory) over a persistence
 * store kept in the bundle's data area, or in the folder the property
 * com.ibm.osg.service.prefs.dir names.
 */
public class PreferencesActivator implements BundleActivator {
	protected PreferencesFactory factory;
	protected ServiceRegistration registration;

	public void start(BundleContext context) throws Exception {
		// The property name is prefsNodeName followed by ".dir".
		String dir = context.getProperty(PreferencesService.prefsNodeName + ".dir");
		File base = dir != null ? new File(dir) : context.getDataFile("store");
		factory = new PreferencesFactory(context, new PersistenceManagerImpl(base));
		// A single factory is registered; it hands each bundle its own service.
		registration = context.registerService(org.osgi.service.prefs.PreferencesService.class.getName(), factory, null);
	}

	public void stop(BundleContext context) throws Exception {
		// Unregistered first, so no bundle gets a service from a factory being destroyed.
		registration.unregister();
		factory.destroy();
	}
}
