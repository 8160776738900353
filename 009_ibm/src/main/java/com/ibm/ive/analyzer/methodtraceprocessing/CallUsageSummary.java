/*
 * Groups CallUsage entries by TracedMethod in a Hashtable and hands them to a sorter as an array.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import java.util.Enumeration;
import java.util.Hashtable;

public class CallUsageSummary {
	public Hashtable methodMap;


	public CallUsageSummary() {}

public CallUsageSummary(Hashtable methodMap) {
	this.methodMap = methodMap;
	
}
/**
 * Copies the map's values in enumeration order into an array and returns a second array of the
 * same length that the sorter fills.
 */
public CallUsage[] sort(CallUsageSorter sorter) {
	CallUsage[] unsorted = new CallUsage[methodMap.size()];
	int idx = 0;
	Enumeration elements = methodMap.elements();
	while (elements.hasMoreElements()) {
		unsorted[idx++] = (CallUsage) elements.nextElement();
	}
	CallUsage[] sorted = new CallUsage[unsorted.length];
	sorter.sort(unsorted, sorted);
	    	
	return sorted;
}
}
