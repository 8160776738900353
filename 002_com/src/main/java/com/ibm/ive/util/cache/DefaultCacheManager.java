/*
 * Size-bounded cache: put stores each value with a caller-given size, and when a new key would
 * push the running total past maxSize, garbage evicts entries in SortedVector order until their
 * summed size is at most minSize. currentSize tracks the total of stored sizes, and the optional
 * shredder receives each value that is evicted, replaced or cleared by reset.
 */
package com.ibm.ive.util.cache;

import com.ibm.ive.pgl.Log;
import com.ibm.ive.util.sortedvector.SortedVector;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DefaultCacheManager implements CacheInterface {
	private int maxSize = 0;
	private int minSize = 0;
	private int currentSize = 0;
	private Hashtable cachedObjects = new Hashtable();
	private ShredderInterface shredder = null;
	
	private DefaultCacheManager () {
	}
	
	public DefaultCacheManager (int min, int max) {
		this();
		setMinSize (min);
		setMaxSize (max);
	}
	
	public synchronized void garbage () {
		Log.println ("GC...");
		SortedVector sVector = new SortedVector ();
		CachedObject o;
		Enumeration i = cachedObjects.elements();
		int sum = 0;
	
		// The total is recomputed from the stored entries here, not taken from currentSize.
		while (i.hasMoreElements ()) {
			o = (CachedObject)i.nextElement();
			sVector.addSortableElement(o);
			sum += o.getSize ();
		}
	
		int size = sVector.size ();
		CachedObject eObj;
		Vector toRemove = new Vector ();
		// Takes entries from the front of the sorted order while the remaining total exceeds
		// minSize; e.g. sizes 5, 3, 4 in that order with minSize 6: remove 5 (12 to 7), remove 3
		// (7 to 4), stop.
		for (int index = 0; index < size && sum > minSize; index++) {
			eObj = (CachedObject) sVector.elementAt (index);
			toRemove.addElement (eObj);
			sum -= eObj.getSize ();
		}
		
	
		size = toRemove.size ();
		CachedObject rObj;
		for (int index = 0; index < size; index++) {
			rObj = (CachedObject) toRemove.elementAt(index);
			cachedObjects.remove (rObj.getKey ());
			currentSize -= rObj.getSize ();
			if (shredder != null) {
				shredder.shred (rObj.getValue ());
			}
		}
	
		System.gc();
		System.gc();
	}

	public Object get (Object key) {
		// Hashtable throws on a null key, so null is answered here.
		if (key == null) {
			return null;
		}
		Object value = cachedObjects.get (key);
		if (value == null) {
			return null;
		}
		return ((CachedObject)value).getValue ();
	}

	public void put (Object key, Object value, int size) {

		CachedObject oldCachedValue = (CachedObject)cachedObjects.get(key);
		if (oldCachedValue == null) {
			// Only new keys are counted against maxSize; replacing a key adjusts currentSize
			// by the difference between the new and old sizes.
			if (currentSize + size > maxSize) {
				garbage ();
			}
			// The size is added even if eviction did not free enough room.
			currentSize += size;
	
		} else {
			currentSize += size - oldCachedValue.getSize ();
			if (shredder != null) {
				shredder.shred(oldCachedValue.getValue ());
			}
		}

		cachedObjects.put (key, new CachedObject (key, value, size));
	}

	public synchronized void reset () {
		if (shredder != null) {
			CachedObject o;
			Enumeration i = cachedObjects.elements();
		
			while (i.hasMoreElements ()) {
				o = (CachedObject)i.nextElement();
				shredder.shred(o.getValue ());
			}
		}
		// Replaces the table instead of clearing it.
		cachedObjects = new Hashtable ();
		currentSize = 0;
	}
	
	protected void setMaxSize(int i) {
		maxSize = i;
	}

	protected void setMinSize(int i) {
		minSize = i;
	}

	/**setShredder
	 * @param shredder The shredder to set.
	 */
	public void setShredder(ShredderInterface shredder) {
		this.shredder = shredder;
	}

}
