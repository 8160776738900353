package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * A sorter for thread events.
 */
public class ThreadEventSorter extends ViewerSorter {
	private ThreadEventsDisplayViewer threadEventList;
	private boolean reversed = false;
	private int columnNumber;
	
	private static final int NUM_COLUMNS = 5;
	
	/**
	 * Each row lists the tie-break column order for a sort column, but compare uses only the first
	 * entry of the row.
	 */
	private static final int[][] SORT_ORDERS_BY_COLUMN = {
  {0,2,4,3,1},  //Event Type
  {1,0,2,4,3},  //Info
  {2,0,4,3,1},  //Time
  {3,4,0,2,1},  //Duration
  {4,3,0,2,1}   //Memory Usage
	};
	
	/**
	 * Create a ThreadEventSorter.
	 */
	public ThreadEventSorter(ThreadEventsDisplayViewer threadEventList, int newColumnNumber) {
		this.threadEventList = threadEventList;
		columnNumber = newColumnNumber;
	}	/**
	 * Compare two table entries.
	 *
	 * @param e1 the first element to compare
	 * @param e2 the second element to compare
	 * @return
	 * An <code>int</code> greater than, equal to, or less than 0,
	 * indicating whether the first element is greater than, equal to,
	 * or less than the second element.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		// thread entries are left in their order
		if(e1 instanceof DisplayThreadElement || e2 instanceof DisplayThreadElement)
			return 0;
			
		DisplayEventElement m1 = (DisplayEventElement) e1;
		DisplayEventElement m2 = (DisplayEventElement) e2;
		
		// columnNumber must be between 0 and 4, or the array lookup throws.
		int[] columnSortOrder=SORT_ORDERS_BY_COLUMN[columnNumber];
		int result=0;
		result=compareColumnValue(columnSortOrder[0],m1,m2);
		if (reversed)
			result= -result;
		return result;
	}

	/**
	 * Determine the sort order between two objects based on
	 * the given column.
	 *
	 * @param columnNumber - the column number
	 * @param m1 - the first event element
	 * @param m2 - the second event element
	 */
	private int compareColumnValue(int columnNumber, DisplayEventElement m1, DisplayEventElement m2) {
		switch (columnNumber) {
			case 0:
				return super.collator.compare(m1.getEventType(), m2.getEventType());
			case 1:
				return super.collator.compare(m1.getInfo(), m2.getInfo());
			case 2:
				// Numeric columns compare by int subtraction, which can overflow and flip the sign
				// when the two values differ by more than the int range.
				return m1.getAnalyzerTime().getNanoseconds() - m2.getAnalyzerTime().getNanoseconds();
			case 3:
				return m1.getNumericDuration() - m2.getNumericDuration();
			case 4:
				return m1.getMemoryUsage().intValue() - m2.getMemoryUsage().intValue();
			
			default :
				System.err.println(AnalyzerPluginMessages.getString("default_condition_in_ThreadEventSorter.compare(...)_1")); //$NON-NLS-1$
				return 0;
		}
	}
	
 	/**
 	 * Returns the reversed.
 	 * @return boolean
 	 */
 	public boolean isReversed() {
 		return reversed;
 	}

	/**
	 * Sets the reversed.
	 * @param newReversed The reversed to set
	 */
	public void setReversed(boolean newReversed) {
		this.reversed = newReversed;
	}
 	/**
 	 * Returns the columnNumber.
 	 * @return int
 	 */
 	public int getColumnNumber() {
 		return columnNumber;
 	}

}
