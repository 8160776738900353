/*
 * Models one memory space as a UI element that owns MemorySegmentElement children built from
 * collected segments. Size, free and allocated totals are cached in fields that only updateTotals
 * refreshes, so they read zero or stale until it runs after segments change. New-RAM segments are
 * handled specially: the free and max-allocated sums count only one of them, the smallest free and
 * the largest maximum, while the allocated sum counts all of them. Maximum allocations and all
 * display formatting are handed to the parent settings element and its root.
 */
package com.ibm.ive.analyzer.ui.memory;

import com.ibm.ive.analyzer.collector.MemorySegment;
import com.ibm.ive.analyzer.ui.model.MemorySettingsElement;
import com.ibm.jface.old.Element;
import com.ibm.jface.old.ElementSetProperty;
import com.ibm.jface.old.IDomainModel;

import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class MemorySpaceElement extends Element implements IMemorySpaceProperties,IPropertySource {

	MemorySettingsElement fParent;
	int fId;
	String fName;
	/**
	 * This set is replaced wholesale by setMemorySegments, so a reference taken earlier keeps
	 * pointing at the old set.
	 */
	ElementSetProperty fMemorySegments;
	/**
	 * These cached totals start at zero and change only in updateTotals.
	 */
	int totalSize = 0;
	int totalAllocated = 0;
	int totalFree = 0;
	
	/**
	 * The display name is fixed at construction by asking the parent for the name of this id, so
	 * the parent must not be null.
	 */
	public MemorySpaceElement(MemorySettingsElement parent, int id) {
		super();
		fParent = parent;
		fId = id;
		fMemorySegments = new ElementSetProperty();
		fName = parent.getMemorySpaceName(id);
	}

	/**
	 * Adding a segment does not refresh the cached totals; call updateTotals afterwards.
	 */
	public void addSegment(MemorySegment seg){
		fMemorySegments.add(new MemorySegmentElement(this,seg));
	}

	public String getMemorySpaceName() {
		return fName;
	}
	public IDomainModel getDomain() {
		return fParent.getDomain();
	}
	public String getElementName() {
		return getMemorySpaceName();
	}
	
	/**
	 * Equality compares element names only, so two spaces with the same name are equal even if
	 * their ids or parents differ.
	 */
	public boolean equals(Object other){
		if (other == null) return false;
		if (this == other) return true;
		if (!(other instanceof MemorySpaceElement)) 
			return false;
		MemorySpaceElement otherMemorySpaceElement = (MemorySpaceElement) other;
		return otherMemorySpaceElement.getElementName().equals(this.getElementName());
	}
	
	/**
	 * The segments key returns the live set, not a copy. The totals key builds a new
	 * MemorySpaceTotalsElement on each call.
	 */
	public Object getElementProperty(String name) {
		if (P_SEGMENTS.equals(name))
			return getMemorySegments();		
		if (P_MEMORY_SPACE_TOTALS.equals(name))
			return new MemorySpaceTotalsElement(this);
		return super.getElementProperty(name);
	}
	public String getElementType() {
		return P_TYPE_STRING;
	}

	public int getId() {
		return fId;
	}


	public ElementSetProperty getMemorySegments() {
		return fMemorySegments;
	}


	public MemorySettingsElement getParent() {
		return fParent;
	}
	
	/**
	 * Cached totals are not recomputed here.
	 */
	public void setMemorySegments(ElementSetProperty newValue) {
		fMemorySegments = newValue;
	}
	public String toString() {
		return Integer.toString(getId());
	}
	
	public int getMaxAllocatedFor(MemorySegmentElement seg) {
		return fParent.getMaxAllocatedFor(seg);
	}	
	public String getMaxAllocatedForString(MemorySegmentElement seg) {
		return fParent.getRoot().getMemoryDisplayString(getMaxAllocatedFor(seg));
	}
	/**
	 * This asks the settings element for the space-wide figure. computeMaxAllocated below instead
	 * works it out from the segments.
	 */
	public int getMaxAllocated() {		
		return fParent.getMaxAllocatedFor(this);
	}
	/**
	 * Sums the per-segment maximum of every non-new-RAM segment and adds only the largest new-RAM
	 * maximum. For example, an old segment at 100 with new-RAM maxima 40 and 60 gives 100 + 60 =
	 * 160.
	 */
	public int computeMaxAllocated() {
		int total = 0;		
		// The -1 means no new-RAM segment has been seen yet; if none is found, nothing is added.
		int greatestNewRamAllocated = -1;
		for (int i = 0; i < fMemorySegments.getSize(); i++) {
			MemorySegmentElement next = (MemorySegmentElement) fMemorySegments.elementAt(i);
			if (next.getSegment().isNewRam()) {
				if (greatestNewRamAllocated > -1) {
					greatestNewRamAllocated = java.lang.Math.max(greatestNewRamAllocated,getMaxAllocatedFor(next));
				} else {
					greatestNewRamAllocated = getMaxAllocatedFor(next);
				}
			} else {
				total += getMaxAllocatedFor(next);
			}
		}
		if (greatestNewRamAllocated > -1) {
			total += greatestNewRamAllocated;
		}
		return total;
	}

	public String getMaxAllocatedString() {
		return fParent.getRoot().getMemoryDisplayString(getMaxAllocated());
	}
	

	private void updateTotalSize() {
		int size = 0;
		for (int i = 0; i < fMemorySegments.getSize(); i++) {
			size+=((MemorySegmentElement) fMemorySegments.elementAt(i)).getSize();
		}
		totalSize = size;	
	}
	
	/**
	 * Example: old segments with 30 and 20 free, plus new-RAM segments with 50 and 10 free, give
	 * 30 + 20 + 10 = 60.
	 */
	private void updateTotalFree() {
		int total = 0;
		// new ram segments are not summed; only the smallest free
		// value among them is added to the free total of the others
		int lowestFreeNewRam = -1;
		for (int i = 0; i < fMemorySegments.getSize(); i++) {
			MemorySegment next = ((MemorySegmentElement) fMemorySegments.elementAt(i)).getSegment();
			if (next.isNewRam()) {
				if (lowestFreeNewRam > -1) {
					lowestFreeNewRam = Math.min(lowestFreeNewRam, next.segmentFree());
				} else {
					lowestFreeNewRam = next.segmentFree();
				}
			} else {
				total += next.segmentFree();
			}
		}
		if (lowestFreeNewRam > -1) {
			total += lowestFreeNewRam;
		}
		totalFree = total;		
	}
	
	/**
	 * Unlike the free total, this adds the allocated value of every segment, new-RAM ones
	 * included.
	 */
	private void updateTotalAllocated() {
		int total = 0;
		for (int i = 0; i < fMemorySegments.getSize(); i++) {
			total += ((MemorySegmentElement) fMemorySegments.elementAt(i)).getAllocated();
		}
	
		totalAllocated = total;
	}
	
	/**
	 * The String forms format the cached fields, so they show whatever the last updateTotals
	 * computed.
	 */
	public String getTotalSizeString() {
		return fParent.getRoot().getMemoryDisplayString(totalSize);
	}
	
	public int getTotalSize() {
		return totalSize;
	}
	
	public String getTotalFreeString() {
		return fParent.getRoot().getMemoryDisplayString(totalFree);
	}
	
	public int getTotalFree() {
		return totalFree;
	}
	
	public String getTotalAllocatedString() {
		return fParent.getRoot().getMemoryDisplayString(totalAllocated);
	}
	
	public int getTotalAllocated() {
		return totalAllocated;
	}
	
	/**
	 * Call this after segments are added or replaced. Each step re-reads the whole segment set on
	 * its own, so their order does not matter.
	 */
	public void updateTotals() {
		updateTotalSize();
		updateTotalFree();
		updateTotalAllocated();
	}
	

	/**
	 * Six descriptors shared by all instances, one for each key answered in getPropertyValue.
	 */
	private static Vector descriptors = new Vector();
	static {
		TextPropertyDescriptor descriptor = new TextPropertyDescriptor("name_id", com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySpaceElement.Memory_Space_Name_2")); //$NON-NLS-1$  //$NON-NLS-2$
		descriptors.addElement(descriptor);

		descriptor = new TextPropertyDescriptor("TotalSize_id", com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySpaceElement.Size_4")); //$NON-NLS-1$  //$NON-NLS-2$
		descriptors.addElement(descriptor);

		descriptor = new TextPropertyDescriptor("TotalAllocated_id", com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySpaceElement.Allocated_6")); //$NON-NLS-1$  //$NON-NLS-2$
		descriptors.addElement(descriptor);

		descriptor = new TextPropertyDescriptor("TotalFree_id", com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySpaceElement.Free_8")); //$NON-NLS-1$  //$NON-NLS-2$
		descriptors.addElement(descriptor);

		descriptor = new TextPropertyDescriptor("MaxAllocated_id", com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySpaceElement.Max_Allocated_10")); //$NON-NLS-1$  //$NON-NLS-2$
		descriptors.addElement(descriptor);

		descriptor = new TextPropertyDescriptor("Type_id", "Type");
		descriptors.addElement(descriptor);
		
	}

	static Vector getDescriptors() {
		return descriptors;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		return (IPropertyDescriptor[]) getDescriptors().toArray(new IPropertyDescriptor[getDescriptors().size()]);
	}


	/**
	 * The totals come from the cached fields, but the maximum allocation is fetched from the
	 * parent on each call. An unknown key gives an empty string.
	 */
	public Object getPropertyValue(Object propKey) {
		if (propKey.equals("name_id")) {
			return getElementName();
		}
		if (propKey.equals("TotalSize_id")) {
			return getTotalSizeString();
		}
		if (propKey.equals("TotalAllocated_id")) {
			return getTotalAllocatedString();
		}
		if (propKey.equals("TotalFree_id")) {
			return getTotalFreeString();
		}		
		if (propKey.equals("MaxAllocated_id")) {
			return getMaxAllocatedString();
		}	
		if (propKey.equals("Type_id")) {
			return com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("Memory_Space_1");
		}		
		return "";
	}
	
	/**
	 * The editable value is the id text, so id 2 gives "2". Nothing is reported as set, and set
	 * and reset do nothing.
	 */
	public Object getEditableValue() {
		return toString();
	}
	public boolean isPropertySet(Object property) {
		return false;
	}
	public void resetPropertyValue(Object property) {
		
	}
	public void setPropertyValue(Object propKey, Object val) {
		
	}
}
