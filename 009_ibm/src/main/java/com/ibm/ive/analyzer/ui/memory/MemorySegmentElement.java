/*
 * Wraps one collected memory segment as a UI element that belongs to a memory space element. The
 * raw numbers come straight from the segment. The String variants go up through the space, its
 * settings parent and that parent's root to get memory display text, so the element must be
 * attached to a space that has a settings parent. Two lookups are served: the older
 * element-property lookup, keyed by the interface constants, and the Eclipse properties-view
 * protocol, which uses one static descriptor list shared by all instances and ignores edits.
 */
package com.ibm.ive.analyzer.ui.memory;

import com.ibm.ive.analyzer.collector.MemorySegment;
import com.ibm.jface.old.Element;
import com.ibm.jface.old.IDomainModel;

import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class MemorySegmentElement extends Element implements IMemorySegmentProperties,IPropertySource  {
	MemorySpaceElement fParent;
	MemorySegment fMemorySegment;
	
	
	public MemorySegmentElement(MemorySpaceElement parent, MemorySegment seg) {
		super();
		fParent = parent;
		fMemorySegment = seg;
		
		
	}	
	public int getAllocated() {
		return fMemorySegment.segmentAllocated();
	}
	public String getAllocatedString() {
		return fParent.getParent().getRoot().getMemoryDisplayString(getAllocated());
	}
	/**
	 * The segment does not keep its maximum allocation; the owning space asks its settings element
	 * for it.
	 */
	public String getMaxAllocatedString() {
		return fParent.getMaxAllocatedForString(this);
	}
	public IDomainModel getDomain() {
		return fParent.getDomain();
	}
	/**
	 * The name is the segment id in decimal, so id 3 gives "3".
	 */
	public String getElementName() {
		return Integer.toString(getId());
	}
	/**
	 * Size, free and allocated come back boxed as Integer, while id and segment type come back as
	 * strings; any other name goes to the superclass lookup.
	 */
	public Object getElementProperty(String name) {
		if (P_ID.equals(name))
			return getElementName();
		if (P_SIZE.equals(name)){
			return new Integer(getSize());			
		}
		if (P_FREE.equals(name)){
			return new Integer(getFree());			
		}
		if (P_ALLOCATED.equals(name)){
			return new Integer(getAllocated());			
		}
		if (P_SEGMENT_TYPE.equals(name)) {
			return getSegmentTypeString();
		}
		return super.getElementProperty(name);
	}
	public String getElementType() {
		return P_TYPE_STRING;
	}
	public int getFree() {
		return fMemorySegment.segmentFree();
	}
	public String getFreeString() {
		return fParent.getParent().getRoot().getMemoryDisplayString(getFree());
	}

	public int getId() {
		return fMemorySegment.getSegmentId();
	}
	public int getSegmentType(){
		return fMemorySegment.getSegmentType();
	}
	
	public MemorySegment getSegment(){
		return fMemorySegment;
	}
	public String getSegmentTypeString(){
		return fMemorySegment.getSegmentTypeString();
	}
	public String getSizeString() {
		return fParent.getParent().getRoot().getMemoryDisplayString(getSize());
	}
	public int getSize(){
		return fMemorySegment.segmentSize();
	}
	
	/**
	 * Builds multi-line text that starts with a newline and has tab-indented fields. Labels come
	 * from the bundle, and the numbers are plain integers, not the display strings.
	 */
	public String toString()  {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n");
		buffer.append(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySegmentElement.Segement_ID_2")); //$NON-NLS-1$
		buffer.append(": ");
		buffer.append(Integer.toString(getId()));
		buffer.append("\n\t");
		buffer.append(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySegmentElement.Type_5")); //$NON-NLS-1$
		buffer.append(": ");
		buffer.append(getSegmentTypeString());
		buffer.append("\n\t");
		buffer.append(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySegmentElement.Size_8")); //$NON-NLS-1$
		buffer.append(": ");
		buffer.append(Integer.toString(getSize()));
		buffer.append("\n\t");
		buffer.append(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MemorySegmentElement.Free_11")); //$NON-NLS-1$
		buffer.append(": ");
		buffer.append(Integer.toString(getFree()));
		return buffer.toString();
	}	
	
	/**
	 * Filled once by the static block below and returned as the same vector to every instance.
	 */
	private static Vector descriptors = new Vector();
	static {
		 TextPropertyDescriptor descriptor = new TextPropertyDescriptor("name_id", "Memory Segment Name");
		 descriptors.addElement(descriptor);

	     descriptor = new TextPropertyDescriptor("Type_id", "Type");
	     descriptors.addElement(descriptor);

	}

	static Vector getDescriptors() {
		return descriptors;
	}

	/**
	 * Copies the shared vector into a new array on each call.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return (IPropertyDescriptor[]) getDescriptors().toArray(new IPropertyDescriptor[getDescriptors().size()]);
	}

	public Object getEditableValue() {
		return null;
	}

	/**
	 * The "name_id" key answers with the segment type text, and "Type_id" with a fixed bundle
	 * label. Any other key gives an empty string; propKey must not be null, because equals is
	 * called on it.
	 */
	public Object getPropertyValue(Object propKey) {
		if (propKey.equals("name_id")) {
			return getSegmentTypeString();
		}
		if (propKey.equals("Type_id")) {
			return com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("Memory_Segment_1");
		}
		return "";
	}

	/**
	 * Properties are read-only here: none is ever reported as set, and reset and set do nothing.
	 */
	public boolean isPropertySet(Object property) {
		return false;
	}

	public void resetPropertyValue(Object property) {

	}

	public void setPropertyValue(Object propKey, Object val) {

	}

}
