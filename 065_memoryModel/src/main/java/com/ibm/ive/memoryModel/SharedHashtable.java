package com.ibm.ive.memoryModel;

import java.util.Hashtable;

/**
 * The SharedHashtable extends its superclass by allowing
 * the maximum capacity of a hashtable to be specified.  This
 * restriction can only be guaranteed if the user always
 * calls methods specified in java.util.Hashtable as part
 * of the java specification, or methods overriding those
 * specified in SharedHashtable.
 */
public class SharedHashtable extends Hashtable implements SharedCollection
{
	
	/**
	 * 0 means no limit; the limit counts entries, not table slots.
	 */
	protected int maxCapacity = 0;
	public SharedHashtable() {}
	
	/**
	* Construct a hashtable with a known initial size.
	* @param initialCapacity-Its initial capacity and its capacity is the table's capacity at the time of its creation.
	*/
	public SharedHashtable(int initialCapacity)
	{
		// No maximum is given, so maxCapacity stays 0 and the table is unbounded.
		super(initialCapacity);
	}
	
	/**
	* Construct a hashtable with a known initial size and load factor.
	* @param initialCapacity-The initial capacity of the hashtable.  
	* @param loadFactor - A number between 0.0 and 1.0.
	*/
	public SharedHashtable(int initialCapacity, float loadFactor)
	{
		super(initialCapacity, loadFactor);
	}

	/**
	* Construct a new, empty hashtable with a maximum capacity, a load factor, and an initial capacity.
	* @param initialCapacity - Its initial capacity and its capacity is the table's capacity at the time of its creation.
	* @param loadFactor - A number between 0.0 and 1.0.
	* @param maxCapacity - The maximum capacity of the hashtable, or 0 for no limit. 
	* @exception -IllegalArgumentException When maxCapacity is negative or smaller than the initial capacity (if maxCapacity is positive).
	*/
	public SharedHashtable(int initialCapacity, float loadFactor, int maxCapacity)
	{
		// The superclass checks its own arguments first, so an invalid load factor fails before
		// the limit checks.
		super(initialCapacity, loadFactor);
		if (maxCapacity < 0)
			throw new IllegalArgumentException("Maximum capacity is negative");
		// Example: initial capacity 16 with maxCapacity 10 is rejected, while maxCapacity 0
		// accepts any initial capacity.
		if (maxCapacity > 0 && maxCapacity < initialCapacity)
			throw new IllegalArgumentException(
				"Initial capacity is larger than maximum capacity");
		this.maxCapacity = maxCapacity;
	}
	/**
	* Returns maxCapacity 
	*/
	public int getMaxCapacity() 
	{
		return maxCapacity;
	}
	/**
	* Associates the specified value with the specified key in this hash table and returns the previous value.
	* A SharedCollectionFullException is thrown if the key is new and the table already holds maxCapacity entries.
	*/
	public synchronized Object put(Object key, Object value)
	{
		// Check to see if we've exceeded the maximum capacity for
		// the table.
		if(maxCapacity > 0 && maxCapacity <= size() && !containsKey(key))
			throw new SharedCollectionFullException(
				"SharedHashtable's capacity exceeded");
		// Reached below the limit, or when an existing key is replaced.
		return super.put(key, value);
	}
	/**
	* Rehashes the content of the table into a bigger table within the memory space selected for this table,
	* then restores the previous current memory space.
	*/
	protected void rehash()
	{
		long current = MemorySpace.selectJ9MemorySpaceOf(this);
		try { 
			// Hashtable calls rehash from put as the table grows, so this runs while put holds the
			// table's lock.
			super.rehash(); 
		} finally {
			// Runs even when rehash throws.
			MemorySpace.setCurrentJ9MemorySpace(current);
		}

	}

}
