package com.ibm.ive.wsdd.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A specialized hashtable that can break class lookups into its component superclasses to return values for subclasses. These mappings cannot extend past the superclass though, so the
 * mapping for SerializableBand will not be used for entries on Band, etc.
 */

public class ClassHashtable {
	private IdentityHashtable registeredValues = new IdentityHashtable();
	private IdentityHashtable cachedResults = new IdentityHashtable();

	/**
	 * Adds a mapping between the key and its value.
	 */
	public void put(Class key, Object value) {
		// Any change to the registrations can change the best supertype for a cached class, so the
		// whole cache is dropped.
		clearCache();
		registeredValues.put(key, value);
	}

	/**
	 * Removes the mapping registered for the key.
	 */
	public void remove(Class key) {
		clearCache();
		registeredValues.remove(key);
	}

	/**
	 * Returns the value registered for the key, or else the value of the most specific registered supertype.
	 */
	public Object get(Class key) {
		// Null results are cached too, so a class with no registered match costs only one scan.
		if (cachedResults.containsKey(key))
			return cachedResults.get(key);
		else {
			Object result = null;
			if (!registeredValues.containsKey(key)) {
				Class bestClass = null;
				for(Iterator iter = registeredValues.iterator();iter.hasNext();) {
					Map.Entry next = (Map.Entry)iter.next();
					Class cls = (Class)next.getKey();
					if (cls.isAssignableFrom(key))
						if (bestClass == null || (bestClass.isInterface() && !cls.isInterface()) || bestClass.isAssignableFrom(cls)) {
							bestClass = cls;
							result = next.getValue();
						}
				}
			} else
				result = registeredValues.get(key);

			cachedResults.put(key, result);
			return result;
		}
	}

	private void clearCache() {
		cachedResults.clear();
	}

	public Collection values() {
		// Holds one registered value per key, and the cached lookups are not included.
		List result = new ArrayList(registeredValues.size());

		for(Iterator iter = registeredValues.iterator();iter.hasNext();) {
			Map.Entry next = (Map.Entry)iter.next();
			result.add(next.getValue());
		}

		return result;
	}

	public boolean isEmpty() {
		return registeredValues.isEmpty();
	}

	public int size() {
		return registeredValues.size();
	}
}
