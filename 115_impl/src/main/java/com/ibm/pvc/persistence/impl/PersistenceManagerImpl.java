/*
 * Hands out one PNodeRoot per tree name and keeps it in roots; because the method is synchronized,
 * concurrent first calls for a name still share one root.
 */
package com.ibm.pvc.persistence.impl;

import com.ibm.pvc.persistence.PersistenceManager;
import com.ibm.pvc.persistence.PersistenceNode;

import java.io.File;
import java.util.Hashtable;

/**
 * Keeps each named tree in its own directory below a base directory.
 */
public class PersistenceManagerImpl implements PersistenceManager {

	private String baseDir;
	private Hashtable roots = new Hashtable();

	public PersistenceManagerImpl(File baseDir) {
		this.baseDir = baseDir.getAbsolutePath();
	}

	public synchronized PersistenceNode getUserNode(String name) {
		PersistenceNode root = (PersistenceNode)roots.get(name);
		if (root == null) {
			// The path ends with the separator that PNodeRoot expects of its directory, so base
			// /data and name prefs give /data/prefs/.
			root = new PNodeRoot(baseDir + File.separator + name + File.separator);
			roots.put(name, root);
		}
		return root;
	}
}
