package com.ibm.ive.eccomm.resman;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The default MemorySpaceAdapter simply creates Hashtable and Vector instances. It is selected if
 * multiple memory spaces aren't supported by the resource manager.
 * 
 */

public class DefaultMemorySpaceAdapter implements MemorySpaceAdapter {
	
	/**
	 * One shared instance is returned for every request, since only a single memory space exists
	 * here.
	 */
	private static MemorySpaceReference msr = new DummyMemorySpaceReference();
	
	/**
	 * Constructs a Hashtable with a default capacity and load factor.
	 * @return the newly created Hashtable
	 */
	public Hashtable createHashtable() {
		return new Hashtable();
	}
	
	/**
	 * Constructs a Hashtable with the specified initial capacity and a default load factor.
	 * @param capacity The initial capacity of the Hashtable
	 * @return the newly created Hashtable
	 */
	public Hashtable createHashtable(int capacity) {
		return new Hashtable(capacity);
	}
	
	/**
	 * Constructs a Vector with a default capacity and capacity increment.
	 * @return the newly created Vector
	 */
	public Vector createVector() {
		return new Vector();
	}
	
	/**
	 * Constructs a Vector with the specified initial capacity and a default capacity increment.
	 * @param capacity The initial capacity of the Vector
	 * @return the newly created Vector
	 */
	public Vector createVector(int capacity) {
		return new Vector(capacity);
	}
	
	/**
	 * @return a dummy MemorySpaceReference
	 */
	public MemorySpaceReference getCurrentMemorySpace() {
		return msr;
	}
	
	/**
	 * @return a dummy MemorySpaceReference
	 */
	public MemorySpaceReference selectMemorySpaceOf(Object obj) {
		return msr;
	}
	
	/**
	 * <p>Note: This implementation only checks for <code>null</code>, since multiple memory spaces aren't supported.
	 * @param ms Must not be <code>null</code>, otherwise ignored
	 */
	public void setCurrentMemorySpace(MemorySpaceReference ms) {
		// Null is rejected for consistency with the interface; any other reference is accepted and
		// ignored because there is no memory space to switch to.
		if (ms == null) {
			throw new NullPointerException ("MemorySpaceReference is null");
		}
	}
	
	/**
	 * @return <code>false</code>
	 */
	public boolean supportsMultipleMemorySpaces() {
		// Callers can use this to tell this adapter apart from ResmanMemorySpaceAdapter, which
		// returns true.
		return false;
	}
}
