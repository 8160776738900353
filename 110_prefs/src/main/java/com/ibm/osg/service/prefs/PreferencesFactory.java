/*
 * Gives each bundle that requests the service its own PreferencesService, all sharing one
 * persistence manager and log, and deletes stored preference nodes that belong to bundles which no
 * longer exist. The constructor first registers as a bundle listener and then sweeps the prefs
 * root, whose child names are bundle IDs. bundleChanged removes a bundle's node when it is
 * uninstalled.
 */
package com.ibm.osg.service.prefs;

import com.ibm.osg.util.LogTracker;
import com.ibm.pvc.persistence.PersistenceException;
import com.ibm.pvc.persistence.PersistenceManager;
import com.ibm.pvc.persistence.PersistenceNode;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class PreferencesFactory implements ServiceFactory, BundleListener {
	protected BundleContext context;
	protected PersistenceManager persistenceManager;
	protected PersistenceNode rootNode;
	protected LogTracker log;

	public PreferencesFactory(BundleContext context, PersistenceManager persistenceManager) throws PersistenceException {
		this.context = context;
		this.persistenceManager = persistenceManager;
		this.log = new LogTracker(context, System.out);
		// Registering before the sweep means a bundle uninstalled after the sweep has run still
		// gets its node removed by bundleChanged.
		context.addBundleListener(this);

		// Find all orphaned nodes.  Children of Root node not represented by an
		// active Bundle.
		rootNode = persistenceManager.getUserNode(PreferencesService.prefsNodeName);
		String[] children = rootNode.childrenNames();
		// Each child name must parse as a long; a non-numeric name throws NumberFormatException
		// out of the constructor.
		for (int i = 0, limit = children.length; i < limit; i++)
			if (context.getBundle(Long.parseLong(children[i])) == null)
				removeNode(children[i]);
	}

	public Object getService(Bundle bundle, ServiceRegistration registration) {
		// Each call builds a separate instance scoped to the calling bundle's ID.
		return new PreferencesService(bundle, log, persistenceManager);
	}

	public void ungetService(Bundle bundle, ServiceRegistration registration, Object service) {
		((PreferencesService) service).destroy();
	}

	/**
	 * Performs necessary cleanup.
	 */
	protected void destroy() {
		context.removeBundleListener(this);
		log.close();
	}

	//
	// BundleListener method(s) for clean up of the prefs nodes of uninstalled bundles
	//
	public void bundleChanged(BundleEvent event) {
		if (event.getType() == BundleEvent.UNINSTALLED) {
			long bundleID = event.getBundle().getBundleId();
			try {
				removeNode(String.valueOf(bundleID));
			} catch (PersistenceException e) {
				// bundleChanged cannot throw a checked exception, so a failed removal is only
				// logged at level 1.
				log.log(1, Text.REMOVE_NODE_ERROR_EXCEPTION, e);
			}
		}
	}

	protected void removeNode(String name) throws PersistenceException {
		// A name with no node is a no-op, so uninstall events for bundles that never stored
		// preferences do nothing.
		if (rootNode.nodeExists(name)) {
			PersistenceNode node = rootNode.node(name);
			try {
				node.removeNode();
			} catch(IllegalStateException ise) {}
			// Flushing the root makes the removal persistent.
			rootNode.flush();
		}
	}
}
