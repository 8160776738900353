package com.ibm.ive.eccomm.bde.util;

import java.util.Collection;

/**
 * Array helpers of the bundle tools: membership by equality, and adding/removing an array's elements to/from a collection.
 */
public class ArrayUtil {

	/**
	 * Return <code>true</code> if <code>needle</code> equals an element of <code>haystack</code>.
	 */
	public static boolean contains(Object[] haystack, Object needle) {
		// A null array holds nothing, so nothing is found.
		if (haystack == null)
			return false;
		for (int i = 0; i < haystack.length; i++) {
			// Compares with equals, not identity; a null needle matches only a null element.
			if (needle == null ? haystack[i] == null : needle.equals(haystack[i]))
				return true;
		}
		return false;
	}

	/**
	 * Add every element of <code>elements</code> to <code>collection</code>.
	 */
	public static void addAll(Object[] elements, Collection collection) {
		// A null array adds nothing; collection is only touched when there are elements.
		if (elements == null)
			return;
		for (int i = 0; i < elements.length; i++)
			collection.add(elements[i]);
	}

	/**
	 * Remove every element of <code>elements</code> from <code>collection</code>.
	 */
	public static void removeAll(Object[] elements, Collection collection) {
		if (elements == null)
			return;
		// Collection.remove takes out one occurrence for each element given.
		for (int i = 0; i < elements.length; i++)
			collection.remove(elements[i]);
	}
}
