/*
 * Orders strings ascending by String.compareTo for Sorter's quick sort.
 */
package com.ibm.ive.analyzer.util;

public class StringSorter 
	extends Sorter{
	public boolean compare(Object elementOne, Object elementTwo) {
		if (((String)elementTwo).compareTo(((String)elementOne)) > 0) return true;
		else return false;
	}
}
