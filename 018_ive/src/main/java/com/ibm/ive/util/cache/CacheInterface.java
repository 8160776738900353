package com.ibm.ive.util.cache;

/**
 *	The interface so that the shredder and cache manager can communicate
 */
public interface CacheInterface {

	/**
	 *	Retrieves the value given by the field
	 */
	public Object get(Object field);

	/**
	 *	Puts a new value associated with a field in the cache
	 */
	public void put(Object field, Object value, int size);

	/**
	 *	resets the state of the cache manager.  The effect of
	 *	this method is to clear the cache's contents and reset
	 *	its size(s) back to the original state.
	 */
	public void reset();

	/**
	 *	Sets the shredderInterface to call when an item is removed from the cache.  
	 */
	public void setShredder(ShredderInterface shredder);
}
