/*
 * Orders ThreadInfoElement rows for the thread table by one of four columns chosen through the
 * sort-type string. compare returns true when the first element should come before the second.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.util.Sorter;

public class ThreadDataSorter extends Sorter{

	String sortType;
	public ThreadDataSorter(String aSortType){
		sortType = aSortType;
	}
	/**
	 * Dispatches on the exact, case-sensitive sort-type string; any other value makes every
	 * comparison false.
	 */
	public boolean compare(Object one, Object two) {
		
		if(sortType.equals("Name")){
			return compareName(one, two);
		}else if(sortType.equals("ID")){
			return compareId(one, two);
		}else if(sortType.equals("Java Priority")){
			return compareJavaPriority(one, two);
		}else if(sortType.equals("OS Priority")){
			return compareOSPriority(one, two);
		}	else	
			return false;
	}

	public boolean compareId(Object one, Object two){
		ThreadInfoElement oneElement = (ThreadInfoElement) one;
		ThreadInfoElement twoElement = (ThreadInfoElement) two;
		// Ascending by thread id; equal ids return false.
		if (oneElement.getThreadId() < twoElement.getThreadId())
			return true;
		return false;		
	}
	
	public boolean compareJavaPriority(Object one, Object two){
		ThreadInfoElement oneElement = (ThreadInfoElement) one;
		ThreadInfoElement twoElement = (ThreadInfoElement) two;
		// Higher Java priority comes first, for example 10 before 5.
		if (oneElement.getJavaPriority() > twoElement.getJavaPriority())//descending sort
			return true;
		return false;
	}
	
	public boolean compareName(Object one, Object two){
		ThreadInfoElement oneElement = (ThreadInfoElement) one;
		ThreadInfoElement twoElement = (ThreadInfoElement) two;
		// Lexicographic String.compareTo, so uppercase sorts before lowercase; getThreadName never
		// returns null because it falls back to the id.
		if (oneElement.getThreadName().compareTo(twoElement.getThreadName()) < 0)
			return true;
		return false;	
			
	}

	public boolean compareOSPriority(Object one, Object two){
		ThreadInfoElement oneElement = (ThreadInfoElement) one;
		ThreadInfoElement twoElement = (ThreadInfoElement) two;
		// Descending like Java priority: higher OS priority first, ties false.
		if (oneElement.getOSPriority() > twoElement.getOSPriority())
			return true;
		return false;
	}
}
