/*
 * Gives tree-table text for two kinds of row. A memory space shows its name in column 0 and blanks
 * elsewhere; a segment shows type, size, free, allocated and maximum allocated in columns 0 to 4.
 * No images are given.
 */
package com.ibm.ive.analyzer.ui.memory;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class MemorySegmentsTableTreeViewerLabelProvider
	extends LabelProvider
	implements ITableLabelProvider {
		
	public MemorySegmentsTableTreeViewerLabelProvider() {
		super();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
		}

	public Image getColumnImage(Viewer viewer, Object element, int columnIndex) {
		return null;
	}

	/**
	 * Any other element type, or a segment column past 4, falls through to the literal "no text".
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof MemorySpaceElement) {
				MemorySpaceElement msElement = (MemorySpaceElement) element;
				if (columnIndex == 0) return msElement.getMemorySpaceName(); else return "";
			}			
			if (element instanceof MemorySegmentElement) {
				MemorySegmentElement segmentElement = (MemorySegmentElement) element;
				switch (columnIndex) {
					case 0 : return segmentElement.getSegmentTypeString();
					case 1 : return segmentElement.getSizeString();
					case 2 : return segmentElement.getFreeString();
					case 3 : return segmentElement.getAllocatedString();
					case 4 : return segmentElement.getMaxAllocatedString();	
					
				}
			}			
			return "no text";
		}

	/**
	 * The overloads that take a Viewer return null for both text and image.
	 */
	public String getColumnText(Viewer v, Object element, int columnIndex) {
		
		return null;
	}

}
