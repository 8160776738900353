package com.ibm.ive.util.sortedvector;

import java.util.Vector;

/**
 * A Vector whose Sortable elements are kept in increasing order (lessThan).
 */
public class SortedVector extends Vector {
	/**
	 * Inserts the element after every element not greater than it.
	 */
	public synchronized void addSortableElement(Sortable element) {
		int i = size();
		while (i > 0 && element.lessThan((Sortable) elementAt(i - 1))) i--;
		insertElementAt(element, i);
	}
}
