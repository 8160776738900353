package com.ibm.pvc.persistence.impl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The root of a persistent tree kept in a directory. It knows every node created below it by
 * absolute path, so that a path always gives the same node object.
 */
class PNodeRoot extends PNodeAny {

	private Hashtable nodes;

	/**
	 * @param rootPath the directory of the tree, ending with the file separator
	 */
	PNodeRoot(String rootPath) {
		super("", null, rootPath);
	}

	synchronized void addNode(PNodeAny node) {
		// The map is made on the first node; getNode and deleteNode treat a null map as empty.
		if (nodes == null)
			nodes = new Hashtable();
		// A later node with the same absolute path replaces the earlier one.
		nodes.put(node.absolutePath(), node);
	}

	synchronized PNodeAny getNode(String absolutePath) {
		return nodes == null ? null : (PNodeAny)nodes.get(absolutePath);
	}

	/**
	 * Forgets the node of the path and the nodes below it.
	 */
	synchronized void deleteNode(String absolutePath) {
		if (nodes == null)
			return;
		// The trailing '/' keeps a sibling: deleting "/a/b" leaves "/a/bc" in place.
		String prefix = absolutePath + "/";
		for (Enumeration e = nodes.keys(); e.hasMoreElements();) {
			String path = (String)e.nextElement();
			if (path.equals(absolutePath) || path.startsWith(prefix))
				nodes.remove(path);
		}
	}
}
