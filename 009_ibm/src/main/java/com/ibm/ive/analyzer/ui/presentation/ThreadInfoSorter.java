/*
 * Orders ThreadInfoElement rows by the one column chosen at construction, ascending unless
 * reversed. compare delegates to compareColumn and negates its result when reversed is set. Text
 * columns use the collator inherited from ViewerSorter, and numeric columns subtract their values.
 */
package com.ibm.ive.analyzer.ui.presentation;

import com.ibm.ive.analyzer.ThreadInfoViewPart;
import com.ibm.ive.analyzer.ui.model.ThreadInfoElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ThreadInfoSorter extends ViewerSorter {
	private ThreadInfoViewPart threadInfoViewPart;
	private boolean reversed = false;
	/**
	 * The column is fixed once the sorter is built; only the direction can change later, through
	 * setReversed.
	 */
	private int columnNumber;

	/**
	 * @param newThreadInfoViewPart the ThreadInfoViewPart to sort
	 * @param newColumnNumber the column number to sort on
	 */
	public ThreadInfoSorter(ThreadInfoViewPart newThreadInfoViewPart, int newColumnNumber) {
		super();
		threadInfoViewPart = newThreadInfoViewPart;
		columnNumber = newColumnNumber;
	}

	
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Every element is assumed to be a ThreadInfoElement; any other type throws
		// ClassCastException.
		ThreadInfoElement one = (ThreadInfoElement)e1;
		ThreadInfoElement two = (ThreadInfoElement)e2;
	
		int result = 0;
		result = compareColumn(one, two);
		// Negation flips the order. For example, a priority result of -2 becomes 2, so the higher
		// priority sorts first.
		if (reversed)
			result = -result;

		return result;
	}


	/**
	 * Compares the two elements on the sort column.
	 * @param one ThreadInfoElement
	 * @param two ThreadInfoElement
	 */
	public int compareColumn(ThreadInfoElement one, ThreadInfoElement two) {
		// For the numeric columns the sign of the difference decides the order. For example,
		// priorities 5 and 7 give -2, so 5 comes first. An unknown column number is logged and
		// returns 0, which makes every row compare as equal.
		switch (columnNumber) {
			// THREAD_NAME
			case 0 :
				return super.collator.compare(one.getThreadName(), two.getThreadName());
			// JAVA_PRIORITY
			case 1 :
				return one.getJavaPriority() - two.getJavaPriority();
			// JAVA_STACK_SIZE
			case 2 :
				return one.getJavaStackSize() - two.getJavaStackSize();
			// JAVA_STACK_ALLOCATED (USED)
			case 3 :
				return one.getJavaStackAllocated() - two.getJavaStackAllocated();
			// C_STACK_SIZE
			case 4 :
				return one.getCStackSize() - two.getCStackSize();
			// C_STACK_ALLOCATED (USED)
			case 5 :
				return one.getCStackAllocated() - two.getCStackAllocated(); 
			// THREAD_ID
			case 6 :
				return one.getThreadId() - two.getThreadId();
			// STATE
			case 7 :
				return super.collator.compare(one.getState(), two.getState());
			// THREADGROUP
			case 8 :
				return super.collator.compare(one.getThreadgroup(), two.getThreadgroup());
			// THREAD MEMORY SPACE
			case 9 :
				return super.collator.compare(one.getThreadMemorySpace(), two.getThreadMemorySpace());

			default :
				System.err.println(AnalyzerPluginMessages.getString("default_condition_in_ThreadEventSorter.compare(...)_1")); //$NON-NLS-1$
				return 0;
		}
	}

	
	public boolean isReversed() {
		return reversed;
	}

	
	public void setReversed(boolean newReversed) {
		reversed = newReversed;
	}

	public int getColumnNumber() {
		return columnNumber;
	}
}
