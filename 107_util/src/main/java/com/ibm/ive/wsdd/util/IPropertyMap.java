package com.ibm.ive.wsdd.util;

import java.util.Set;

/**
 * This is a comparison interface to simplify equality tests for elements selected in the Design tree. Each selected element can produce an IPropertyMap
 */

public interface IPropertyMap {
	/**
	 * Attempts to find the element of type <CODE>Class</CODE> stored at the specified <CODE>key</CODE>. If the result is not an instance of <CODE>type</CODE> then <CODE>null</CODE> is
	 * returned. This can be used to determine the data stored in the map.
	 * 
	 * @return the property stored at <CODE>key</CODE>, or null
	 */
	Object getProperty(String key, Class type);

	/**
	 * Returns <CODE>null</CODE> if the specified key is not stored in this map. Otherwise, it returns that property plus a <CODE>isCommon()</CODE> flag that specifies if the value stored under
	 * the specified <CODE>key</CODE> is the same for all stored maps.
	 * 
	 * @return <CODE>null</CODE> if the specified key is not stored in this map. Otherwise, it returns that property plus a <CODE>isCommon()</CODE> flag that specifies if the value stored
	 *         under the specified <CODE>key</CODE> is the same for all stored maps.
	 */
	public IPropertyInfo getPropertyInfo(String key);

	/**
	 * Returns a <CODE>Set</CODE> of Strings describing all properties contained in this map.
	 * 
	 * @return a <CODE>Set</CODE> of Strings describing all properties contained in this map.
	 */
	Set getKeySet();
}
