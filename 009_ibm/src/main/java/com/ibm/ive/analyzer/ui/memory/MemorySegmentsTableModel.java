/*
 * Turns the segment set of one memory space element into formatted cell text for a table. Until
 * setMemorySpace supplies a space, the model reports zero rows and empty cells. Sorting rebuilds
 * the space's own segment set in the new order, so the order lives in the space element, not in
 * this model.
 */
package com.ibm.ive.analyzer.ui.memory;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.jface.old.ElementSetProperty;

import java.lang.reflect.Array;

public class MemorySegmentsTableModel {
	
	MemorySpaceElement memorySpace;
	AnalyzerTime triggerTime;
	/**
	 * Headers are resolved from the bundle when the class loads, and their order matches the cases
	 * in getValueAt.
	 */
	public static final String[] columnNames= {	
		com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySegmentsTableModel.Type_1"),		 //$NON-NLS-1$
		com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySegmentsTableModel.Size_2"),		 //$NON-NLS-1$
		com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySegmentsTableModel.Free_3"),		 //$NON-NLS-1$
		com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySegmentsTableModel.Allocated_4"),	 //$NON-NLS-1$
		com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySegmentsTableModel.Max_Allocated_5")}; //$NON-NLS-1$
	
	public int getColumnCount() {
		return columnNames.length;
	}
	
	public int getRowCount(){
		if (memorySpace == null) {
			return 0;
		}
		return memorySpace.getMemorySegments().getSize();
	}
	
	/**
	 * An absent or empty space, or a row at or past the row count, gives an empty string. Column 4
	 * asks the space for the formatted maximum allocation.
	 */
	public String getValueAt(int row, int col){
		if (memorySpace == null || memorySpace.getMemorySegments().isEmpty()) {
			return ""; //$NON-NLS-1$
		}
							
		if (row >= getRowCount()){
			return "";
		}
		MemorySegmentElement segment = (MemorySegmentElement) memorySpace.getMemorySegments().elementAt(row);
		switch (col) {
			case 0 : return segment.getSegmentTypeString();
			case 1 : return segment.getSizeString();
			case 2 : return segment.getFreeString();
			case 3 : return segment.getAllocatedString();
			case 4 : return memorySpace.getMaxAllocatedForString(segment);
			default : return "Error - Invalid column"; //$NON-NLS-1$
				
		}		
	}	
		
	public void setMemorySpace(MemorySpaceElement element) {
		memorySpace = element;
	}
	/**
	 * Copies the segments into an array, orders them with MemorySegmentSorter and refills the
	 * space. The sorter numbers its columns id, type, size, free, allocated, not in this table's
	 * header order.
	 */
	public void sortDataForColumn(int column, boolean ascending) {
		if (memorySpace == null) {
			return;
		}		
		Object[] unsortedSegments = new Object[memorySpace.getMemorySegments().getSize()];
		for (int i = 0; i < memorySpace.getMemorySegments().getSize(); i++){
			unsortedSegments[i] = memorySpace.getMemorySegments().elementAt(i);
		}
		Object[] sortedSegments = new MemorySegmentSorter(column,ascending).sort(unsortedSegments);
		
		// The new set is installed before the refill loop, so getMemorySegments inside the loop
		// returns the set being filled.
		memorySpace.setMemorySegments(new ElementSetProperty());
		for (int i = 0; i < Array.getLength(sortedSegments); i++){
			memorySpace.getMemorySegments().add(((MemorySegmentElement) sortedSegments[i]));
		}		
	}			
}
