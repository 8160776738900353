/*
 * Supplies the pairwise test that the Sorter base uses to order MemorySegmentElement objects by
 * one column: 0 id, 1 type text, 2 size, 3 free, 4 allocated.
 */
package com.ibm.ive.analyzer.ui.memory;

import com.ibm.ive.analyzer.util.Sorter;

public class MemorySegmentSorter extends Sorter {
	int column;
	boolean ascending;
	
	/**
	 * Defaults to ascending=false, which selects the strict greater-than tests.
	 */
	public MemorySegmentSorter(int sortColumn) {
		this(sortColumn,false);
	}
	
	public MemorySegmentSorter(int sortColumn, boolean order) {
		column = sortColumn;
		ascending = order;
	}
	
	/**
	 * Both arguments are cast to MemorySegmentElement. Every branch uses a strict comparison, so
	 * equal values always return false.
	 */
	public boolean compare(Object elementOne, Object elementTwo){
		MemorySegmentElement one = (MemorySegmentElement) elementOne;
		MemorySegmentElement two = (MemorySegmentElement) elementTwo;
		
		// A column outside 0..4 ignores the ascending flag and tests id with greater-than; for
		// example, column 7 with ids 5 and 2 returns true.
		if ((column < 0) || (column > 4)) {
			// default is id
			if (one.getId() > two.getId()) {
				return true;
			} else {
				return false;
			}
		}
						
		// Type text is compared with String.compareTo, which is lexicographic and case-sensitive.
		if (ascending) {
			switch (column) {
				case 0 :
					if (one.getId() < two.getId())
						return true;
					else
						return false;
				case 1 :
					if (one.getSegmentTypeString().compareTo(two.getSegmentTypeString()) < 0) 
						return true;
					else
						return false;
				case 2:
					if (one.getSize() < two.getSize())
						return true;
					else
						return false;				
				case 3:
					if (one.getFree() < two.getFree())
						return true;
					else
						return false;								
				case 4:
					if (one.getAllocated() < two.getAllocated())
						return true;
					else
						return false;
			}	
		} else {
			switch (column) {
				case 0 :
					if (one.getId() > two.getId())
						return true;
					else
						return false;
				case 1 :
					if (one.getSegmentTypeString().compareTo(two.getSegmentTypeString()) > 0) 
						return true;
					else
						return false;
				case 2:
					if (one.getSize() > two.getSize())
						return true;
					else
						return false;				
				case 3:
					if (one.getFree() > two.getFree())
						return true;
					else
						return false;								
				case 4:
					if (one.getAllocated() > two.getAllocated())
						return true;
					else
						return false;
			}			
		}
		return false;
	}
}
