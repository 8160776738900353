/*
 * Wraps one MemorySpaceElement so its totals can be read as element properties, handing its domain
 * and name over to the space; each property read fetches the space's current total strings.
 */
package com.ibm.ive.analyzer.ui.memory;

import com.ibm.jface.old.Element;
import com.ibm.jface.old.IDomainModel;

/**
 * The totals of one memory space (size, allocated, free, most allocated), as the totals view
 * shows them.
 */
public class MemorySpaceTotalsElement extends Element {

	public static final String P_TYPE_STRING = "MEMORY_SPACE_TOTALS"; //$NON-NLS-1$

	private MemorySpaceElement fSpace;

	public MemorySpaceTotalsElement(MemorySpaceElement space) {
		fSpace = space;
	}

	public MemorySpaceElement getMemorySpace() {
		return fSpace;
	}

	public IDomainModel getDomain() {
		return fSpace.getDomain();
	}

	public String getElementName() {
		return fSpace.getElementName();
	}

	public String getElementType() {
		return P_TYPE_STRING;
	}

	/**
	 * Size, allocated and free use the segment property keys and the maximum uses the space key;
	 * any other key goes to the Element default.
	 */
	public Object getElementProperty(String property) {
		if (IMemorySegmentProperties.P_SIZE.equals(property))
			return fSpace.getTotalSizeString();
		if (IMemorySegmentProperties.P_ALLOCATED.equals(property))
			return fSpace.getTotalAllocatedString();
		if (IMemorySegmentProperties.P_FREE.equals(property))
			return fSpace.getTotalFreeString();
		if (IMemorySpaceProperties.P_MAXIMUMS.equals(property))
			return fSpace.getMaxAllocatedString();
		return super.getElementProperty(property);
	}
}
