package com.ibm.ive.util.sortedvector;

/**
 *	Interface for elements that can be kept in sorted order. 
 */
public interface Sortable {	
	
	/**
	 * 	Judges whether this element is less than another element or not
	 *	The comparison is solely accounted by this::lessThan(other) has to return true or false
	 */	
	public boolean lessThan(Sortable other);
	
}
