package com.ibm.ive.util.cache;

import com.ibm.ive.pgl.Log;
import com.ibm.ive.util.sortedvector.SortedVector;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *	A default cache manager.  Other cache managers can be provided by
 *	implementing CacheInterface.
 */
public class DefaultCacheManager implements CacheInterface {

	/**
	 *	the maximum size of the Cache.  This is all estimation, since Java doesn't provide
	 *	the methods to mark the size of the memory blocks in Java. 
	 */
	private int maxSize;

	/**
	 *	the minimum size of the Cache. This is all estimation, since Java doesn't provide
	 *	the methods to mark the size of the memory blocks in Java. 
	 */ 
	private int minSize = 0;

	/**
	 *	the current size of the Cache.  This is all estimation, since Java doesn't provide
	 *	the methods to mark the size of the memory blocks in Java. 
	 */ 
	private int currentSize;

	/**
	 *	the hashTable of the cached objects, keyed by field
	 */
	private Hashtable cachedObjects;

	/**
	 *	the shredder to notify the client when an item goes out of the cache
	 */
	private ShredderInterface shredder;

	/**
	 *	Default constructor
	 */
	private DefaultCacheManager() {
		super();
		maxSize = 0;
		currentSize = 0;
		cachedObjects = new Hashtable();
		shredder = null;
	}

	/**
	 *	Constructor with parameters
	 *
	 *	@param		minSize 		The minimum size of the cache
	 *	@param		maxSize			The maximum size of the cache
	 */
	public DefaultCacheManager(int minSize, int maxSize) {
		this();
		setMinSize(minSize);
		setMaxSize(maxSize);
	}

	/**
	 *	Removes the oldest entries from the cache until its total size
	 *	is no longer above the minimum size, then requests a garbage collection.
	 */
	public synchronized void garbage() {
		Log.println("GC...");
		// Entries are sorted by creation order so the loop below evicts oldest first.
		SortedVector sVector = new SortedVector();

		Enumeration enumeration = cachedObjects.elements();
		int sum = 0;
		while (enumeration.hasMoreElements()) {
			CachedObject obj = (CachedObject) enumeration.nextElement();
			sVector.addSortableElement(obj);
			sum += obj.getSize();
		}

		// Keys are collected first and removed afterwards, so the hashtable is not modified while
		// it is being enumerated.
		Vector toRemove = new Vector();

		int size = sVector.size();
		CachedObject obj;
		// Stops once the remaining total is at or below minSize; with minSize 0 every entry is
		// evicted. Example: sizes 5, 3, 4 (oldest first) with minSize 6 gives a sum of 12, so 5 is
		// removed (7 left), then 3 (4 left).
		for (int i = 0; i < size && sum > minSize; i++) {
			obj = (CachedObject) sVector.elementAt(i);
			toRemove.addElement(obj);
			sum -= obj.getSize();
		}

		size = toRemove.size();
		for (int i = 0; i < size; i++) {
			CachedObject rObj = (CachedObject) toRemove.elementAt(i);
			// Goes through the single-object garbage so currentSize is lowered and the shredder is
			// notified for each entry.
			this.garbage(rObj.getKey());
		}
		System.gc();
		System.gc();
	}

	/**
	 *	Removes the resource from the cache and shreds the item. 
	 *
	 *	@param		obj			the resource to remove
	 */
	public void garbage(Object obj) {
		// A key that is not present is ignored, so calling this twice for the same key is
		// harmless.
		CachedObject value = (CachedObject) cachedObjects.remove(obj);
		if (value != null) {
			currentSize -= value.getSize();
			if (shredder != null) {
				shredder.shred(value.getValue());
			}
		}
	}

	/**
	 *	Retrieves the value given by the field
	 */
	public Object get(Object field) {
		if (field == null) {
			return null;
		}

		Object value = cachedObjects.get(field);

		return (value == null) ? null : ((CachedObject) value).getValue();
	}

	/**
	 *	Puts a new value associated with a field in the cache
	 */
	public void put(Object field, Object value, int size) {
		CachedObject previousValue = (CachedObject) cachedObjects.get(field);
		if (previousValue == null) {
			// Eviction runs only for a new key and runs before currentSize grows, so the incoming
			// entry is never evicted itself. The total may still exceed maxSize afterwards if size
			// alone is larger than maxSize minus minSize.
			if ((currentSize + size) > maxSize) {
				garbage();
			}
			currentSize += size;
		} else {
			// the replaced value leaves the cache first
			garbage(field);
			currentSize += size;
		}
		cachedObjects.put(field, new CachedObject(field, value, size));
	}

	/**
	 *	Resets the Cache Manager back to a default state. 
	 */
	public synchronized void reset() {

		if (shredder != null) {
			Enumeration enumeration = cachedObjects.elements();
			while (enumeration.hasMoreElements()) {
				CachedObject obj = (CachedObject) enumeration.nextElement();
				shredder.shred(obj.getValue());
			}
		}

		// A fresh table is created instead of clearing the old one; minSize and maxSize are kept.
		cachedObjects = new Hashtable();
		currentSize = 0;
	}

	/**
	 *	Setter method for the maximum size
	 *
	 *	@param		maxSize			the new maximum size
	 */
	protected void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 *	Setter method for the minimum size
	 *
	 *	@param		minSize 		The new minimum size
	 */
	protected void setMinSize(int minSize) {
		this.minSize = minSize;
	}

	/**
	 *	Sets the shredderInterface to call when an item is removed from the cache.  
	 *
	 *	@param	shredder		The shredder to use
	 */
	public void setShredder(ShredderInterface shredder) {
		this.shredder = shredder;
	}

}
