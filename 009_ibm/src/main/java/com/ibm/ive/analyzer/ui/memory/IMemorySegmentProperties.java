/*
 * Defines the type tag and the property-name keys that a memory segment element answers in its
 * property lookup.
 */
package com.ibm.ive.analyzer.ui.memory;

import com.ibm.jface.old.IBasicProperties;

/**
 * Interface for a Memory Segment Property Container
 */
public interface IMemorySegmentProperties extends IBasicProperties {
	public static final String
		P_TYPE_STRING  = "MEMORY_SEGMENT";
	/**
	 * These keys are the names matched in MemorySegmentElement.getElementProperty.
	 */
	public static final String 
		P_ID           = "id", 
		P_SIZE         = "size",
		P_FREE         = "free",
		P_ALLOCATED    = "allocated",
		P_SEGMENT_TYPE = "segmentType";
}
