/*
 * Defines the type tag and the property-name keys for a memory space element.
 */
package com.ibm.ive.analyzer.ui.memory;

import com.ibm.jface.old.IBasicProperties;

/**
 * Interfaces for MemorySpace Property containers
 */

public interface IMemorySpaceProperties extends IBasicProperties {
	public static final String
		P_TYPE_STRING  = "MEMORY_SPACE";
	/**
	 * In MemorySpaceElement.getElementProperty, only the segments and space-totals keys are
	 * handled directly; any other key goes to the superclass lookup.
	 */
	public static final String
		P_NEW_RAM          = "newRam",
		P_OLD_RAM          = "oldRam",
		P_FIXED_RAM        = "fixedRam",
		P_ROM              = "rom",
		P_SEGMENTS         = "memorySegments",
		P_MAXIMUMS         = "memoryMaximums",
		P_MEMORY_SPACE_TOTALS
		                   = "spaceTotals";
}
