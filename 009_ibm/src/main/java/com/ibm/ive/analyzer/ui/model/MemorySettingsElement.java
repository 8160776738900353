/*
 * Builds the memory model for the analyzer from collected memory segments and keeps the highest
 * allocation seen per segment and per memory space. Each segment passed to addSegment goes into
 * two parallel tables keyed by memory space id. One table holds ui.memory.MemorySpaceElement
 * objects for the segments and totals views, and the other holds this package's
 * MemorySpaceElement. addSegment records the segment maximum as it arrives, while space maximums
 * are only recorded when updateTotals runs. Those maximums outlive clear() and are emptied only by
 * resetMaximums.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.collector.MemorySegment;
import com.ibm.ive.analyzer.ui.memory.MemorySegmentElement;
import com.ibm.ive.analyzer.ui.memory.MemorySpaceElement;
import com.ibm.jface.old.ElementSetProperty;
import com.ibm.jface.old.NamedElement;

import java.util.Enumeration;
import java.util.Hashtable;

public class MemorySettingsElement extends NamedElement implements
		IMemorySettingsProperties {
	AnalyzerElement		fRoot;
	/**
	 * Segments-view spaces keyed by Integer space id; the same keys index fSpaceElements, which
	 * holds this package's space type.
	 */
	Hashtable	fMemorySpaces;
	Hashtable	fSpaceElements;
	boolean		fAsHex;
	int			fSortOrder;
	/**
	 * Highest allocated value per segment, keyed by Integer segment id; written by
	 * updateSegmentMaximums on every addSegment.
	 */
	Hashtable	segmentMaximums;
	/**
	 * Highest computeMaxAllocated sum per space, keyed by the space name String rather than the
	 * id, so two spaces with the same name share one entry.
	 */
	Hashtable	spaceMaximums;
public MemorySettingsElement(AnalyzerElement theParent){
	super("MEMORY_SETTINGS","memorySettings"); //$NON-NLS-1$ //$NON-NLS-2$
	fRoot = theParent;
	// fDomain is inherited from NamedElement and taken from the parent so this element shares its
	// domain.
	fDomain = theParent.getDomain();
	fMemorySpaces = new Hashtable();
	fSpaceElements = new Hashtable();
	segmentMaximums = new Hashtable();
	spaceMaximums = new Hashtable();
}
public AnalyzerElement getRoot(){
	return fRoot;
}
public void addSegment(MemorySegment segment){
	// Looks up the segments-view space and creates it on the first segment of that space id, so a
	// space exists only once a segment for it has arrived.
	MemorySpaceElement space = (MemorySpaceElement) fMemorySpaces.get(new Integer(segment.getMemorySpaceId()));
	if (space == null){
		space = new MemorySpaceElement(this,segment.getMemorySpaceId());
		fMemorySpaces.put(new Integer(segment.getMemorySpaceId()),space);		
	}
	space.addSegment(segment);
	// The same segment is also added to the model-package space, which carries the space name
	// fetched from the target interface at creation.
	com.ibm.ive.analyzer.ui.model.MemorySpaceElement spaceElement = (com.ibm.ive.analyzer.ui.model.MemorySpaceElement) fSpaceElements.get(new Integer(segment.getMemorySpaceId()));
	if (spaceElement == null){
		spaceElement = new com.ibm.ive.analyzer.ui.model.MemorySpaceElement(this,segment.getMemorySpaceId(),getMemorySpaceName(segment.getMemorySpaceId()));
		fSpaceElements.put(new Integer(segment.getMemorySpaceId()),spaceElement);
	}
	spaceElement.addSegment(segment);
	// The segment maximum is updated on every add, so repeated samples of one segment id keep
	// raising its recorded high-water mark.
	updateSegmentMaximums(segment);
}
/**
 * Only the two space tables are emptied; the maximums survive until resetMaximums.
 */
public void clear(){
	fMemorySpaces.clear();
	fSpaceElements.clear();
}
public Object getElementProperty(String property){
	if ("memorySpaces".equals(property)) //$NON-NLS-1$
		return new ElementSetProperty(getSegmentsViewSpaces().elements());
	if ("sortOrder".equals(property)) //$NON-NLS-1$
		return new Integer(getSortOrder());
	return super.getElementProperty(property);	
}
/**
 * The memory spaces (MemorySpaceElement of this package) by space id.
 */
public Hashtable getMemorySpaces(){
	return fSpaceElements;
}
/**
 * The same spaces as the segments and totals views show them (ui.memory.MemorySpaceElement).
 */
public Hashtable getSegmentsViewSpaces(){
	return fMemorySpaces;
}
public boolean isEmpty(){
	return fSpaceElements.isEmpty();
}
public boolean getAsHex(){
	return fAsHex;
}
public void setAsHex(boolean asHex){
	fAsHex = asHex;
}
/**
 * Sum of one category (1 size, 2 free, 3 allocated, 4 max allocated) over every space.
 */
public int getTotalsForAll(int category){
	int result = 0;
	// Sums over fSpaceElements only; with no spaces the result is 0.
	for (Enumeration e = fSpaceElements.elements(); e.hasMoreElements();)
		result += ((com.ibm.ive.analyzer.ui.model.MemorySpaceElement) e.nextElement()).getTotalsFor(category);
	return result;
}
/**
 * The same sum over the segments of one type.
 */
public int getTotalsForAll(int category, int segmentType){
	int result = 0;
	for (Enumeration e = fSpaceElements.elements(); e.hasMoreElements();)
		result += ((com.ibm.ive.analyzer.ui.model.MemorySpaceElement) e.nextElement()).getTotalsFor(category, segmentType);
	return result;
}
public String getMemorySpaceName(int memorySpaceId){
	return fRoot.getTargetInterface().getMemorySpaceName(memorySpaceId);
}
public int getSortOrder(){
	return fSortOrder;
}
public void resetMaximums(){
	segmentMaximums.clear();
	spaceMaximums.clear();
}
private void updateSegmentMaximums(MemorySegment segment){
	Integer key = new Integer(segment.getSegmentId());
	Integer maxCurrent = null;	
	// Example: a stored max of 400 and a new sample with 300 allocated keeps 400, but if the
	// segment reports isNewRam the segment size is stored instead, for example 1024.
	if (segmentMaximums.containsKey(key)){
		int max = ((Integer) segmentMaximums.get(key)).intValue();
		if (segment.isNewRam() && segment.segmentAllocated() < max){
			maxCurrent = new Integer(segment.segmentSize()); //new RAM with less allocated: take the segment size
		} else
			maxCurrent = new Integer(Math.max(max,segment.segmentAllocated()));
	} else {
		// First sample for this segment id: its allocated value starts the maximum.
		maxCurrent = new Integer(segment.segmentAllocated());
	} 
	segmentMaximums.put(key,maxCurrent);	
}
public int getMaxAllocatedFor(MemorySegmentElement segment){
	Integer id = new Integer(segment.getId());
	// A segment with no recorded sample reports 0, not an error.
	if (segmentMaximums.containsKey(id))
		return ((Integer)segmentMaximums.get(id)).intValue();
	return 0;	
}
public int getMaxAllocatedFor(com.ibm.ive.analyzer.ui.model.MemorySegmentElement segment){
	Integer id = new Integer(segment.getId());
	if (segmentMaximums.containsKey(id))
		return ((Integer)segmentMaximums.get(id)).intValue();
	return 0;	
}
public int getMaxAllocatedFor(com.ibm.ive.analyzer.ui.model.MemorySpaceElement space){
	// Looked up by space name, so it matches the key written in updateTotals.
	if (spaceMaximums.containsKey(space.getMemorySpaceName()))
		return ((Integer) spaceMaximums.get(space.getMemorySpaceName())).intValue();
	return 0;	
}
public int getMaxAllocatedFor(MemorySpaceElement space){
	if (spaceMaximums.containsKey(space.getMemorySpaceName()))
		return ((Integer) spaceMaximums.get(space.getMemorySpaceName())).intValue();
	return 0;	
}
public void updateTotals(){
	// Model-package spaces are refreshed first, then the segments-view spaces, which also feed
	// spaceMaximums.
	for (Enumeration e = fSpaceElements.elements();e.hasMoreElements();)
		((com.ibm.ive.analyzer.ui.model.MemorySpaceElement)e.nextElement()).updateTotals();
	for (Enumeration e = getSegmentsViewSpaces().elements();e.hasMoreElements();){
		MemorySpaceElement space = (MemorySpaceElement)e.nextElement();
		space.updateTotals(); 	 //update space, and element elements
		// The sum is taken after the space has refreshed its totals, so it reflects the current
		// segments.
		int sum = space.computeMaxAllocated();		
		Integer maxSum = null;
		if (spaceMaximums.containsKey(space.getMemorySpaceName())){  //update highest total for a space
			int oldMax = ((Integer)spaceMaximums.get(space.getMemorySpaceName())).intValue();
			// Keeps the larger of the stored and current sums, so a space's maximum never drops
			// until resetMaximums.
			maxSum = new Integer(Math.max(oldMax,sum));			 
		} else
			maxSum = new Integer(sum);
		spaceMaximums.put(space.getMemorySpaceName(), maxSum);
	}
}
}
