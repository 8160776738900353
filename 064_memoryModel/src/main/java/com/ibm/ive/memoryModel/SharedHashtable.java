package com.ibm.ive.memoryModel;

import java.util.Hashtable;
import java.util.Map;

/**
 * This is a version of java.util.Hashtable that is shared in the sense that it allows clients 
 * to be able to specify a bound on its capacity.
 * The capacity is the maximum number of key-value pairs that can be held by the 
 * collection. It defaults to 0 or unbounded.
 * 
 * @see java.util.Hashtable
 * @see com.ibm.ive.memoryModel.SharedCollectionFullException
 */
public class SharedHashtable extends Hashtable implements SharedCollection {
	/**
	 * 0 means the table is unbounded, and any positive value caps the number of entries.
	 */
	protected int maxCapacity = 0;

	public SharedHashtable() {
		super();
	}

	public SharedHashtable(int initialCapacity) {
		super(initialCapacity);
	}

	public SharedHashtable(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);	
	}

	/**
	 * Constructs and returns a new SharedHashtable.
	 * If maxCapacity is 0 then there is no bound. 
	 * 
	 * @param initialCapacity the initial capacity of the receiver
	 * @param loadFactor the load factor of the receiver
	 * @param maxCapacity the maximum size of the receiver
	 * 
	 * @exception IllegalArgumentException if the maxCapacity argument is an illegal value.
	 */
	public SharedHashtable(int initialCapacity, float loadFactor, int maxCapacity) {
		super(initialCapacity, loadFactor);	
		if (maxCapacity < 0) {
			throw new IllegalArgumentException("Maximum capacity is negative");
		} else if (maxCapacity > 0 && maxCapacity < initialCapacity) {
			throw new IllegalArgumentException("Initial capacity is larger than maximum capacity");
		}
		this.maxCapacity = maxCapacity;
	}

	public SharedHashtable(Map map) {
		// Example: a 3-entry map gives initial capacity 11, and a 10-entry map gives 20.
		// maxCapacity stays 0, so putAll never hits a bound.
		this((map.size() < 6) ? 11 : map.size() * 2);
		putAll(map);
   }

	  /**
	   * Returns the receivers maximum capacity
	   */
   public int getMaxCapacity() {
   		return maxCapacity;
	}

	/**
 	 * Maps the object <code>value</code>
	 * to the object <code>key</code> in this object's hash table.
	 * If <code>key</code> already has an object associated with it, the
	 * previous value associated with <code>key</code> is replaced by
	 * <code>value</code>.
	 *
	 * @param key the <code>Object</code> associated with the value being added
	 * @param value the <code>Object</code> being added to the table
	 * @exception NullPointerException when the parameters <code>key</code>
	 *      or <code>value</code> are null
	 * @exception SharedCollectionFullException if the capacity of the collection has been reached
	 */
	public synchronized Object put(Object key, Object value) {
		// Only a new key adds an entry, so a full table still lets an existing key be replaced.
		if (maxCapacity > 0 && maxCapacity <= size() && !containsKey(key)) {
			throw new SharedCollectionFullException("SharedHashtable's capacity exceeded");
		}
		return super.put(key, value);
	}

	// the grown table is allocated in the memory space of this hashtable
	protected void rehash() {
	    // Switches the thread to this table's space so the grown table is allocated there. The
	    // previous space is restored even if rehash throws.
	    long current = MemorySpace.selectJ9MemorySpaceOf(this);
	    try {
	    	super.rehash();
	    } finally {
	    	MemorySpace.setCurrentJ9MemorySpace(current);
	    }
	}
}
