package com.ibm.ive.wsdd.util;

public class ArrayUtil {

	/**
	 * Return the index of the first index where <CODE>haystack[idx].equals(needle)</CODE>.
	 * Returns <CODE>haystack.length</CODE> if no match is found.
	 */
	public static long indexOfValue(Object[] haystack, Object needle) {
		int idx;
		// The loop body is empty because the condition does the whole search. A null element
		// throws NullPointerException, since equals is called on the element and not on the
		// needle.
		for (idx = 0; (idx < haystack.length) && !haystack[idx].equals(needle); idx++) {
		}
		return idx;
	}

	/**
	 * Return the index of the first index where <CODE>haystack[idx] == needle</CODE>.
	 * Returns <CODE>haystack.length</CODE> if no match is found.
	 */
	public static long indexOfIdentity(Object[] haystack, Object needle) {
		int idx;
		// Compares references only, so null elements and a null needle are allowed here. An equal
		// but distinct object is not a match.
		for (idx = 0; (idx < haystack.length) && !(haystack[idx] == needle); idx++) {
		}
		return idx;
	}

	/**
	 * Return <CODE>true</CODE> if the specified <CODE>needle</CODE> is found within <CODE>haystack</CODE>
	 */
	public static boolean containsValue(Object[] haystack, Object needle) {
		// A result equal to the length means no match, so an empty array always gives false.
		if (indexOfValue(haystack, needle) != haystack.length)
			return true;
		return false;
	}

	/**
	 * Return <CODE>true</CODE> if the specified <CODE>needle</CODE> is found within <CODE>haystack</CODE>
	 */
	public static boolean containsIdentity(Object[] haystack, Object needle) {
		if (indexOfIdentity(haystack, needle) != haystack.length)
			return true;
		return false;
	}

}
