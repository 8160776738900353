/*
 * Orders CallUsage entries by the lowercased text after the last dot of their names, so "a.B.Run"
 * compares as "run".
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

public class SortByMethodName extends CallUsageSorter {
	public SortByMethodName(boolean ascending) {
		super(ascending);
	}
	
	/**
	 * Ascending returns true when the second name sorts later, descending when the first does;
	 * ties give false.
	 */
	public boolean compare (Object elementOne, Object elementTwo)
	{
		String e1 = getMethodName(((CallUsage)elementOne).name.toLowerCase());
		String e2 = getMethodName(((CallUsage)elementTwo).name.toLowerCase());
		if (ascending)
		{
			if (e2.compareTo(e1) > 0)
				return true;
			else
				return false;
		}
		else
		{
			if (e1.compareTo(e2) > 0)
				return true;
			else
				return false;
		}
	}
	
	public String getMethodName(String wholeName)
	{
		int index = wholeName.lastIndexOf('.');
		if (-1 == index)
			return wholeName;
			
		return wholeName.substring(index + 1, wholeName.length());
	}
}
