package com.ibm.ive.analyzer;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts according to the column number set by the viewer.  The compareColumn method should
 * be overridden in order to provide column value sorting.
 */
public class AnalyzerViewerSorter extends ViewerSorter {

	private boolean reversed = false;
	/**
	 * -1 means no column. Only the private constructor leaves it at -1.
	 */
	private int columnNumber = -1;

	/**
	 * No-arg Constructor: sorts against the first column until the viewer sets another.
	 */
	public AnalyzerViewerSorter() {
		columnNumber = 0;
	}

	/**
	 * Constructor
	 * @param columnNumber the column number that
	 * this <code>AnalyzerViewerSorter</code> sorts
	 * against.
	 */
	public AnalyzerViewerSorter(int columnNumber) {
		this.columnNumber = columnNumber;
	}

	/**
	 * Returns a negative, zero, or positive number depending on whether 
	 * the first element is less than, equal to, or greater than the second 
	 * element, by comparing the two elements in this sorter's column
	 * and negating the result when the sort order is reversed.
	 *
	 * @param viewer the viewer
	 * @param e1 the first element
	 * @param e2 the second element
	 * @return a negative number if the first element is less  than the 
	 *  second element; the value <code>0</code> if the first element is
	 *  equal to the second element; and a positive number if the first
	 *  element is greater than the second element
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Reversing only negates the column result, so subclasses keep to one ascending order in
		// compareColumn.
		int result = compareColumn(columnNumber, e1, e2);
		if (isReversed())
			return -result;
		return result;
	}
	
	/**
	 * Compares two objects for sorting in the specified column number.
	 * 
	 * @param columnNumber the number of the column the objects are being sorted against
	 * @param e1 the first object to compare
	 * @param e2 the second object to compare
	 * @return int value describing e1 and e2's relationship
	 * <ul>
	 * <li>&lt 0 means e1 is less than e2</li>
	 * <li>  0 means e1 is equal to e2</li> 
	 * <li>&gt 0 means e1 is greater than e2</li> 
	 * </ul>
	 */
	protected int compareColumn(int columnNumber, Object e1, Object e2){
		// Each comparison on a column that no subclass handles logs this error. Returning 0 then
		// leaves the elements treated as equal.
		AnalyzerPlugin.logErrorMessage(AnalyzerPluginMessages.getFormattedString(
				"AnalyzerViewerSorter.Unhandled_column",Integer.toString(columnNumber))); //$NON-NLS-1$
		return 0;
	}
	/**
	 * Returns whether or not this viewer sorter is oriented in reverse order.
	 * @return boolean true returned when the reverse sort option is in effect
	 */
	public boolean isReversed() {
		return reversed;
	}

	/**
	 * Sets whether or not this viewer sorter is oriented in reverse sort order.
	 * @param newReversed set to true to sort reverse order, false to sort forward order.
	 */
	public void setReversed(boolean newReversed) {
		// Setting the flag does not re-sort anything. The viewer has to sort again for the new
		// order to show.
		reversed = newReversed;
	}
	/**
	 * Returns the columnNumber.
	 * @return int
	 */
	public int getColumnNumber() {
		return columnNumber;
	}

	/**
	 * Sorts against another column (the viewer has to sort again for it to show).
	 */
	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}

}
