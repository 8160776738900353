/*
 * Adapts a persistence node to the OSGi Preferences interface for one bundle. Every call first
 * asks the service whether it is still alive, then delegates to the node, and persistence failures
 * become a BackingStoreException with the same message. Paths are translated both ways against
 * rootPath, the absolute node path of the bundle's root: incoming absolute paths get rootPath
 * prepended, outgoing paths have it stripped, and the root reports itself as "/" with an empty
 * name. Float and double values are stored as strings through put and get.
 */
package com.ibm.osg.service.prefs;

import com.ibm.pvc.persistence.PersistenceException;
import com.ibm.pvc.persistence.PersistenceNode;

import org.osgi.service.prefs.BackingStoreException;

/**
 * A bundle's view of a persistence node: the node given to the constructor is the root of the
 * bundle's preference tree, so paths and absolute paths are shown relative to it.
 */
public class Preferences implements org.osgi.service.prefs.Preferences {
	protected PersistenceNode node;
	protected String rootPath;
	protected PreferencesService service;

	protected Preferences(PersistenceNode node, String rootPath, PreferencesService service) {
		this.node = node;
		this.rootPath = rootPath;
		this.service = service;
	}

	/**
	 * Each child or parent keeps the same rootPath and service, so the whole subtree sees the same
	 * root; a null node stays null.
	 */
	protected org.osgi.service.prefs.Preferences wrap(PersistenceNode n) {
		return n == null ? null : new Preferences(n, rootPath, service);
	}

	/**
	 * Only paths starting with "/" are rebased: with rootPath "/r", "/" gives "/r" and "/a/b"
	 * gives "/r/a/b". Relative paths such as "a/b" and the empty string pass unchanged and are
	 * resolved by the node against itself.
	 */
	protected String toNodePath(String path) {
		if (path.length() > 0 && path.charAt(0) == '/')
			return path.length() == 1 ? rootPath : rootPath + path;
		return path;
	}

	protected BackingStoreException backingStore(PersistenceException e) {
		return new BackingStoreException(e.getMessage());
	}

	public void put(String key, String value) {
		service.checkAlive();
		node.put(key, value);
	}

	public String get(String key, String def) {
		service.checkAlive();
		return node.get(key, def);
	}

	public void remove(String key) {
		service.checkAlive();
		node.remove(key);
	}

	public void clear() throws BackingStoreException {
		service.checkAlive();
		try {
			node.clear();
		} catch (PersistenceException e) {
			throw backingStore(e);
		}
	}

	public void putInt(String key, int value) {
		service.checkAlive();
		node.putInt(key, value);
	}

	public int getInt(String key, int def) {
		service.checkAlive();
		return node.getInt(key, def);
	}

	public void putLong(String key, long value) {
		service.checkAlive();
		node.putLong(key, value);
	}

	public long getLong(String key, long def) {
		service.checkAlive();
		return node.getLong(key, def);
	}

	public void putBoolean(String key, boolean value) {
		service.checkAlive();
		node.putBoolean(key, value);
	}

	public boolean getBoolean(String key, boolean def) {
		service.checkAlive();
		return node.getBoolean(key, def);
	}

	public void putFloat(String key, float value) {
		// Goes through put, so the alive check still happens once here.
		put(key, Float.toString(value));
	}

	public float getFloat(String key, float def) {
		try {
			String v = get(key, null);
			// A missing key and a stored value that does not parse as a float both give def.
			return v == null ? def : Float.parseFloat(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putDouble(String key, double value) {
		put(key, Double.toString(value));
	}

	public double getDouble(String key, double def) {
		try {
			String v = get(key, null);
			return v == null ? def : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putByteArray(String key, byte[] value) {
		service.checkAlive();
		node.putByteArray(key, value);
	}

	public byte[] getByteArray(String key, byte[] def) {
		service.checkAlive();
		return node.getByteArray(key, def);
	}

	public String[] keys() throws BackingStoreException {
		service.checkAlive();
		try {
			return node.keys();
		} catch (PersistenceException e) {
			throw backingStore(e);
		}
	}

	public String[] childrenNames() throws BackingStoreException {
		service.checkAlive();
		try {
			return node.childrenNames();
		} catch (PersistenceException e) {
			throw backingStore(e);
		}
	}

	public org.osgi.service.prefs.Preferences parent() {
		service.checkAlive();
		// The bundle's root has no parent in this view, so navigation never leaves the bundle's
		// tree.
		if (node.absolutePath().equals(rootPath))
			return null;
		return wrap(node.parent());
	}

	public org.osgi.service.prefs.Preferences node(String pathName) {
		service.checkAlive();
		return wrap(node.node(toNodePath(pathName)));
	}

	public boolean nodeExists(String pathName) throws BackingStoreException {
		service.checkAlive();
		try {
			return node.nodeExists(toNodePath(pathName));
		} catch (PersistenceException e) {
			throw backingStore(e);
		}
	}

	public void removeNode() throws BackingStoreException {
		service.checkAlive();
		// The bundle's root cannot be removed through this view.
		if (node.absolutePath().equals(rootPath))
			throw new UnsupportedOperationException(Text.REMOVE_ROOT_NODE_EXCEPTION);
		try {
			node.removeNode();
		} catch (PersistenceException e) {
			throw backingStore(e);
		}
	}

	public String name() {
		return node.absolutePath().equals(rootPath) ? "" : node.name();
	}

	public String absolutePath() {
		String path = node.absolutePath();
		// With rootPath "/r", the node "/r/a/b" reports "/a/b" and the root reports "/".
		return path.equals(rootPath) ? "/" : path.substring(rootPath.length());
	}

	public void flush() throws BackingStoreException {
		service.checkAlive();
		try {
			node.flush();
		} catch (PersistenceException e) {
			throw backingStore(e);
		}
	}

	public void sync() throws BackingStoreException {
		service.checkAlive();
		try {
			node.sync();
		} catch (PersistenceException e) {
			throw backingStore(e);
		}
	}
}
