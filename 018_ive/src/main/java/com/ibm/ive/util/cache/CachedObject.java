package com.ibm.ive.util.cache;

import com.ibm.ive.util.sortedvector.Sortable;

/**
 *	The object for the DefaultCacheManager class to keep track of 
 *	items added in the Cache
 */
public class CachedObject implements Sortable {

	/**
	 *	the field associated with the cached object
	 */
	private Object key = null;

	/**
	 *	the object in the cache
	 */
	private Object value = null;

	/** 
	 *	the order of the object
	 */
	private int order;

	/**
	 *	An estimate of the size of the object
	 */
	private int size = 0;

	/**
	 *	The next order in line to be given
	 */
	private static int NextOrder = 0;

	/**
	 *	Default constructor
	 */
	protected CachedObject() {
		// Every instance takes the next value of a static counter, so a lower order means the
		// object was created earlier; the counter is not synchronized.
		setOrder();
	}

	/**
	 *	Constructor with parameters
	 */
	public CachedObject(Object key, Object value, int size) {
		this();
		setKey(key);
		setValue(value);
		setSize(size);
	}

	/**
	 *	Getter method for the field
	 */
	protected Object getKey() {
		return key;
	}

	/**
	 *	Getter method for the order in line
	 */
	public int getOrder() {
		return order;
	}

	/**
	 *	getter method for the size
	 */
	protected int getSize() {
		return size;
	}

	/**
	 *	Getter method for the value
	 */
	protected Object getValue() {
		return value;
	}

	/**
	 *	Sorts each object by their orderInLine
	 * 
	 *	@param	someObject		The another object to compare with
	 */
	public boolean lessThan(Sortable someObject) {
		// Orders are unique and increasing, so sorting by this method puts the oldest entries
		// first, which is what eviction relies on.
		if (order < ((CachedObject) someObject).getOrder()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *	Setter method for the field
	 *
	 *	@param field		The field to set
	 */
	protected void setKey(Object field) {
		this.key = field;
	}

	/**
	 *	Sets a number for the order, starting from 0
	 */
	protected void setOrder() {
		// The counter is never reset, so after 2^31 creations it wraps to negative values and
		// newer objects would sort before older ones.
		order = NextOrder++;
	}

	/**
	 *	setter method for the size
	 *
	 *	@param size		The new size (aka, the estimation of the size).
	 */
	protected void setSize(int size) {
		this.size = size;
	}

	/**
	 *	Setter method for the value
	 *
	 *	@param value		The value to set
	 */
	protected void setValue(Object value) {
		this.value = value;
	}

}
