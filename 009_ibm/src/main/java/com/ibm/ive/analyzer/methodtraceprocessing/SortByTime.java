/*
 * Orders CallUsage entries by total time in nanoseconds. Ascending returns true when the second is
 * larger, descending when the first is, and ties give false.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

public class SortByTime extends CallUsageSorter {
	public SortByTime(boolean ascending) {
		super(ascending);
	}
	public boolean compare (Object elementOne, Object elementTwo) {
		long e1 = ((CallUsage)elementOne).time.getTotalNanoseconds();
		long e2 = ((CallUsage)elementTwo).time.getTotalNanoseconds();
		if (ascending)
		{
			if (e2 > e1)
				return true;
			else
				return false;
		}
		else
		{
			if (e1 > e2)
				return true;
			else
				return false;
		}
	}
}
