package com.ibm.ive.wsdd.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is to simplify our use of maps that collect properties as well as encapsulate the name/object in a single variable Class and to store this map in a central location for the purpose
 * of Intersections. This is the ideal implementation of a IPropertyMap.
 */

public class PropertyMap implements IPropertyMap, IPropertyCollector {
	/**
	 * Hashtable rejects null keys and values, and addProperty enforces that values are never null.
	 */
	private Map properties = new Hashtable();

	public Object getProperty(String key, Class type) {
		Object result = properties.get(key);
		if (type.isInstance(result))
			return result;
		else
			return null;
	}

	public IPropertyInfo getPropertyInfo(String key) {
		// The value was never null on insert, so a null here means the key is absent.
		Object value = properties.get(key);
		if (value == null)
			return null;
		// A new info object is built on each call, holding the key and its single value.
		return new PropertyInfo(key, value);
	}

	public Set getKeySet() {
		return properties.keySet();
	}

	/**
	 * Adds all properties in the passed map into this in a safe manner (throws an IllegalArgumentException if any existed because some keys cannot be duplicated).
	 * 
	 * @param toAdd
	 *            the map to add to this
	 * @throws IllegalArgumentException if a duplicate or null value is supplied.
	 */
	public void addProperties(IPropertyMap toAdd) {
		// Stops at the first duplicate key. Keys added before that stay in the map, so the
		// operation is not atomic.
		for(Iterator iter = toAdd.getKeySet().iterator();iter.hasNext();) {
			String next = (String)iter.next();
			addProperty(next, toAdd.getProperty(next, Object.class));
		}
	}

	/**
	 * Creates an element at the specified <CODE>key</CODE> with the given <CODE>value</CODE>. If the <CODE>key</CODE> exists in the map or the <CODE>value</CODE> is null then an
	 * <CODE>IllegalArgumentException</CODE> is thrown.
	 * 
	 * Primitive types may be stored, but convenience methods are provided for this. Utilization of these methods is recommended.
	 * 
	 * @param key
	 *            the key which the data is being stored under
	 * @param value data to be stored.
	 * @throws IllegalArgumentException
	 *             if it is a duplicate or null value.
	 */
	public void addProperty(String key, Object value) {
		// The duplicate check comes before the null check. A key that already exists fails even
		// when its value is null.
		if (properties.containsKey(key))
			throw new IllegalArgumentException();
		if (value == null)
			throw new IllegalArgumentException();
		properties.put(key, value);
	}

	/**
	 * This is a convenience method to facilitate use of addProperty(String,Object)
	 */
	public void addProperty(String key, long value) {
		// Stores the boxed form, so getProperty(key, Long.class) finds it.
		addProperty(key, new Long(value));
	}

	/**
	 * This is a convenience method to facilitate use of addProperty(String,Object)
	 */
	public void addProperty(String key, double value) {
		addProperty(key, new Double(value));
	}

	/**
	 * This is a convenience method to facilitate use of addProperty(String,Object)
	 */
	public void addProperty(String key, boolean value) {
		addProperty(key, new Boolean(value));
	}

	/**
	 * Removes the mapping stored at the specified <code>key</code>.
	 * 
	 * @param key
	 *            the key to remove.
	 */
	public void removeProperty(String key) {
		properties.remove(key);
	}
}
