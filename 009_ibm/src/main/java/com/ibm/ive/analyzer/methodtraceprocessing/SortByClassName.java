package com.ibm.ive.analyzer.methodtraceprocessing;

public class SortByClassName extends CallUsageSorter {
	public SortByClassName(boolean ascending) {
		super(ascending);
	}
	/**
	 * Compare the class name portion (without package prefix) of objects
	 * Compare the elements and determine if it is greater than the
	 *  next element in the sort order.  If it is greater, return
	 *  true, otherwise return false
	 *
	 * In this case the elements are CallUsage objects.
	 */
	public boolean compare (Object elementOne, Object elementTwo) {
		// Both names are lowercased, so ordering ignores case. Equal names return false in either
		// direction.
		String e1 = getClassName(((CallUsage)elementOne).name.toLowerCase());
		String e2 = getClassName(((CallUsage)elementTwo).name.toLowerCase());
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
	
	/**
	 * "pkg.cls.run" gives "cls.run", so the method name stays after the class name. A name with
	 * one dot or none is returned whole.
	 */
	public String getClassName(String wholeName)
	{
		int index = wholeName.lastIndexOf('.');
		// step back past the method name to the dot before the class name
		index = wholeName.lastIndexOf('.', index - 1);
		if (-1 == index)
			return wholeName;
			
		return wholeName.substring(index + 1, wholeName.length());
	}
}
