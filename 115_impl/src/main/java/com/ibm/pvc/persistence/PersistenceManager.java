package com.ibm.pvc.persistence;

/**
 * Gives the root node of a named persistent tree.
 */
public interface PersistenceManager {

	/**
	 * @return the root node of the tree of the given name, created when it does not exist yet
	 */
	public PersistenceNode getUserNode(String name);
}
