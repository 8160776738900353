/*
 * Restricts one bundle's preference storage to the subtree /<bundleId> under the shared prefs
 * root, with system preferences at /<id>/system and each user's at /<id>/user/<name>. Every node
 * lookup runs inside doPrivileged, so it uses this code's permissions rather than the calling
 * bundle's. Once destroy clears alive, the public methods throw IllegalStateException.
 */
package com.ibm.osg.service.prefs;

import com.ibm.osg.util.LogTracker;
import com.ibm.pvc.persistence.PersistenceException;
import com.ibm.pvc.persistence.PersistenceManager;
import com.ibm.pvc.persistence.PersistenceNode;

import java.security.AccessController;
import java.security.PrivilegedAction;

import org.osgi.framework.Bundle;

public class PreferencesService implements org.osgi.service.prefs.PreferencesService {
	protected PersistenceNode rootNode;
	protected String bundlePath;
	protected String systemPath;
	protected String userPathPrefix;
	protected LogTracker log;
	protected boolean alive;

	protected static final String prefsNodeName = "com.ibm.osg.service.prefs";

	protected PreferencesService(Bundle bundle, LogTracker log, final PersistenceManager persistenceManager) {
		this.log = log;
		rootNode = (PersistenceNode) AccessController.doPrivileged(
			new PrivilegedAction() {
				public Object run() {
					return persistenceManager.getUserNode(prefsNodeName);
				}
			}
		);

		StringBuffer pathBuffer = new StringBuffer(256);
		pathBuffer.append('/').append(bundle.getBundleId());
		bundlePath = pathBuffer.toString();
		// pos marks the end of "/<id>", so setLength(pos) strips "/system" before "/user" is
		// appended. For bundle 42 this yields "/42", "/42/system" and "/42/user".
		int pos = pathBuffer.length();
		pathBuffer.append("/system");
		systemPath = pathBuffer.toString();
		pathBuffer.setLength(pos);
		pathBuffer.append("/user");
		userPathPrefix = pathBuffer.toString();
		alive = true;
	}

	public org.osgi.service.prefs.Preferences getSystemPreferences() {
		checkAlive();
		PersistenceNode node = node(systemPath);
		return new Preferences(node, node.absolutePath(), this);
	}

	public org.osgi.service.prefs.Preferences getUserPreferences(String name) {
		checkAlive();
		// For user "alice" in bundle 42 the path is "/42/user/alice".
		PersistenceNode node = node(userPathPrefix + "/" + name);
		return new Preferences(node, node.absolutePath(), this);
	}

	public String[] getUsers() {
		checkAlive();
		PersistenceNode usersNode = node(userPathPrefix);
		try {
			return usersNode.childrenNames();
		} catch (PersistenceException e) {
			log.log(1, Text.NAMES_READ_EXCEPTION, e);
		}
		// Returns null, not an empty array, when reading the names fails.
		return null;
	}

	/**
	 * Performs necessary cleanup.  Called by the prefs factory.
	 */
	protected void destroy() {
		// Cleared before the flush, so calls made from now on fail even if the flush fails.
		alive = false;
		try {
			// Flushes the bundle's node so its pending changes are written when the service is
			// released.
			node(bundlePath).flush();
		} catch(PersistenceException e) {
			log.log(1,Text.REMOVE_NODE_ERROR_EXCEPTION, e);
		}
	}

	protected void checkAlive() {
		if (!alive)
			throw new IllegalStateException(Text.PREFS_UNREGISTERED_EXCEPTION);
	}
	
	protected PersistenceNode node(final String path)
	{
		return (PersistenceNode) AccessController.doPrivileged(
				new PrivilegedAction() {
					public Object run() {
						return rootNode.node(path);
					}
				}
		);

	}

}
