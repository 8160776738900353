package com.ibm.ive.analyzer.util;

/**
 * An abstract class that sorts a collection of objects with quick sort,
 * using the ordering given by {@link #compare(Object, Object)}.
 */
 
public abstract class Sorter {
	/**
	 * Must be overridden in implementing subclass.
	 * Returns true if <b>elementOne</b> must be placed before <b>elementTwo</b>.
	 */
	public abstract boolean compare(Object elementOne, Object elementTwo);
	
	/**
	 * Sorts the range from left to right in place, both ends inclusive, and returns the same
	 * array; the caller must ensure left < right.
	 */
	private Object[] quickSort(Object[] sortedCollection, int left, int right) {
		Object key, temp;
		int original_left = left;
		int original_right = right;
		// arbitrarily establish partition element as the midpoint of
		// the array.
		key = sortedCollection[((left + right) / 2)];
		// loop through the array until indices cross
		do {
			// find the first element that does not belong before the partition
			// element starting from the left index.
			while ((compare(sortedCollection[left], key))) {left++;}
			// find an element that does not belong after the partition element
			// starting from the right index.
			while ((compare(key, sortedCollection[right]))) {right--;}
			// Equal indices still swap and advance, so the indices always cross and the loop ends.
			if (left <= right) {
				// swap the two elements
				temp = sortedCollection[left];
				sortedCollection[left] = sortedCollection[right];
				sortedCollection[right] = temp;
				left++;
				right--;
			}
		} while (left <= right);
		// If the right index has not reached the left side of array
		//  must now sort the left partition.
		if (original_left < right) {
			sortedCollection = quickSort(sortedCollection, original_left, right);
		}
		// If the left index has not reached the right side of array
		//  must now sort the right partition.
		if (left < original_right){
			sortedCollection = quickSort(sortedCollection, left, original_right);
		}
		return sortedCollection;
	}
	
	/**
	 * Returns a sorted copy of the collection of unsorted objects
	 * <b>unSortedCollection</b>. It uses quick sort.
	 * @param unSortedCollection Array that holds the unsorted objects.
	 */
	public Object[] sort(Object[] unSortedCollection) {
		// The input is copied and never changed; arrays of length 0 or 1 are returned as copies
		// unsorted.
		int size = unSortedCollection.length;
		Object[] sortedCollection = new Object[size];
		System.arraycopy(unSortedCollection, 0, sortedCollection, 0, size);
		if (size > 1) quickSort(sortedCollection, 0, size -1);
		return sortedCollection;
	}
	
	/**
	 * Transforms the collection of unsorted objects <b>unSortedCollection</b>
	 * into the collection of sorted objects <b>sortedCollection</b>. 
	 * It uses quick sort. The array <b>unSortedCollection</b> remains unchanged.
	 * @param unSortedCollection Array that holds the unsorted objects.
	 * @param sortedCollection Array that stores the sorted objects.
	 */
	public void sort(Object[] unSortedCollection, Object[] sortedCollection) {
		int size = unSortedCollection.length;
		System.arraycopy(unSortedCollection, 0, sortedCollection, 0, size);
		if (size > 1) quickSort(sortedCollection, 0, size -1);
	}
}
