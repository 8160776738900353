package com.ibm.ive.jxe.options;

import java.util.Comparator;

/**
 * Orders option names without regard to case.
 */
class IgnoreCaseComparator implements Comparator {

	/**
	 * Both must be Strings; names that differ only in case compare equal.
	 */
	public int compare(Object o1, Object o2) {
		return ((String) o1).compareToIgnoreCase((String) o2);
	}
}
