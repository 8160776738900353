package com.ibm.ive.wsdd.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A table whose keys are compared by identity (==), not by equals. Its iterator walks the
 * entries, as IdentityHashtableEntry (a Map.Entry) objects.
 */
public class IdentityHashtable {

	/**
	 * Two distinct objects that are equal by equals are still separate keys here.
	 */
	private Map fMap= new IdentityHashMap();

	public Object put(Object key, Object value) {
		return fMap.put(key, value);
	}

	public Object get(Object key) {
		return fMap.get(key);
	}

	public Object remove(Object key) {
		return fMap.remove(key);
	}

	public boolean containsKey(Object key) {
		return fMap.containsKey(key);
	}

	public void clear() {
		fMap.clear();
	}

	public int size() {
		return fMap.size();
	}

	public boolean isEmpty() {
		return fMap.isEmpty();
	}

	/**
	 * The keys, in a collection that later changes of the table do not touch.
	 */
	public Collection keys() {
		// A copy, so callers may change the table while walking it, and changing the list does not
		// touch the table.
		return new ArrayList(fMap.keySet());
	}

	public Collection values() {
		return new ArrayList(fMap.values());
	}

	/**
	 * Iterates over a snapshot of the entries.
	 */
	public Iterator iterator() {
		// Entries are new objects built from a snapshot, so the table may change during the walk.
		List entries= new ArrayList(fMap.size());
		for (Iterator iter= fMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry next= (Map.Entry) iter.next();
			// Each entry keeps the table, so its setValue writes through.
			entries.add(new IdentityHashtableEntry(this, next.getKey(), next.getValue()));
		}
		return entries.iterator();
	}
}
