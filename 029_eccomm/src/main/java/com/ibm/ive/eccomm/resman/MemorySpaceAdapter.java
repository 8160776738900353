package com.ibm.ive.eccomm.resman;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A MemorySpaceAdapter is used to set, get and create MemorySpaceReferences and
 * to create memory space aware collections. This interface allows applications
 * using collections and only supporting one memory space to run without
 * modification.
 */
public interface MemorySpaceAdapter {

	/**
	 * @return A Hashtable which is aware of the current memory space
	 */
	public Hashtable createHashtable();

	/**
	 * @param capacity
	 *            The initial capacity of the Hashtable
	 * @return A Hashtable which is aware of the current memory space
	 */
	public Hashtable createHashtable(int capacity);

	/**
	 * @return A Vector which is aware of the current memory space
	 */
	public Vector createVector();

	/**
	 * @param capacity
	 *            The initial capacity of the Vector
	 * @return A Vector which is aware of the current memory space
	 */
	public Vector createVector(int capacity);

	/**
	 * The SecurityManager should perform security permission checks on all
	 * methods requiring access to a MemorySpaceReference.
	 * 
	 * @return A MemorySpaceReference to the current memory space
	 */
	public MemorySpaceReference getCurrentMemorySpace();

	/**
	 * Returns a MemorySpaceReference for the memory space the object has been
	 * allocated in. Special Objects such as strings or arrays will not have a
	 * reference to a memory space and thus the current memory space is returned.
	 * The SecurityManager should perform security permission checks on all
	 * methods requiring access to a MemorySpaceReference.
	 * 
	 * @param object
	 * @return A MemorySpaceReference to the memory space the Object is allocated
	 *         in or the current memory space if no reference can be retrieved.
	 */
	public MemorySpaceReference selectMemorySpaceOf(Object object);

	/**
	 * Associates a MemorySpaceReference with the current Thread. This method is
	 * only supported in implementations that support multiple memory spaces.
	 * Otherwise a NullPointerException is thrown if <code>ms</code> is
	 * <code>null</code>. The SecurityManager should perform security
	 * permission checks on all methods requiring access to a
	 * MemorySpaceReference.
	 * 
	 * @param ms
	 *            A MemorySpaceReference instance or null
	 */
	public void setCurrentMemorySpace(MemorySpaceReference ms);

	/**
	 * Defines whether memory spaces are supported or not    
	 * @return true if multiple memory spaces are supported, false if not      
	 */
	public boolean supportsMultipleMemorySpaces();

}
