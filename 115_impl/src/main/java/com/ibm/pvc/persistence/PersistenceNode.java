package com.ibm.pvc.persistence;

/**
 * A node of a persistent tree of named values. Changes are kept in memory until flush.
 * Paths are separated by '/'; a path starting with '/' is taken from the root of the tree.
 */
public interface PersistenceNode {

	public PersistenceNode node(String path);

	/**
	 * This is the only method that also declares IllegalStateException, so callers must expect it
	 * besides PersistenceException.
	 */
	public boolean nodeExists(String path) throws PersistenceException, IllegalStateException;

	public void removeNode() throws PersistenceException;

	public String name();

	public String absolutePath();

	public PersistenceNode parent();

	public String[] childrenNames() throws PersistenceException;

	public String[] keys() throws PersistenceException;

	/**
	 * remove and the put methods declare no PersistenceException: their changes stay in memory
	 * until flush.
	 */
	public void remove(String key);

	public void clear() throws PersistenceException;

	public void put(String key, String value);

	public String get(String key, String def);

	public void putInt(String key, int value);

	public int getInt(String key, int def);

	public void putLong(String key, long value);

	public long getLong(String key, long def);

	public void putBoolean(String key, boolean value);

	public boolean getBoolean(String key, boolean def);

	public void putByteArray(String key, byte[] value);

	public byte[] getByteArray(String key, byte[] def);

	public void sync() throws PersistenceException;

	/**
	 * Only flush is described as writing the changes kept in memory, so a write failure surfaces
	 * here.
	 */
	public void flush() throws PersistenceException;
}
