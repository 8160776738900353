package com.ibm.ive.memoryModel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Descriptor for a removal of memory spaces.
 * 
 */
public class MemorySpaceRemovalDescription {
	/**
	 * addToList skips nulls and duplicates, but the Vector constructor copies every element
	 * unchecked.
	 */
	private SharedVector memorySpacesToRemove;
	boolean force = false;
	/**
	 * Null means there is no remnants space; removal then passes address 0.
	 */
	MemorySpace remnantsMemorySpace;
/**
 * Creates a empty MemorySpaceRemovalDescription. Add the Memory Spaces to be removed
 * by calling addToList.
 */
public MemorySpaceRemovalDescription() {
	super();
	memorySpacesToRemove = new SharedVector();
}
/**
 * Creates a MemorySpaceRemovalDescription for the given MemorySpace.
 * 
 * @param toBeRemoved a MemorySpace to be removed.
 */
public MemorySpaceRemovalDescription(MemorySpace toBeRemoved) {
	this();
	if (toBeRemoved != null) {
		memorySpacesToRemove.addElement(toBeRemoved);
	}
}
/**
 * Creates a MemorySpaceRemovalDescription.
 *
 * @param toBeRemoved a MemorySpace to be removed
 * @param force true if force is to be used, false otherwise.
 * @param remnantsMemorySpace the remnants MemorySpace
 */
public MemorySpaceRemovalDescription(MemorySpace toBeRemoved, boolean force, MemorySpace remnantsMemorySpace) {
	this();
	if (toBeRemoved != null) {
		memorySpacesToRemove.addElement(toBeRemoved);
	}
	this.force = force;
	this.remnantsMemorySpace = remnantsMemorySpace;
}
/**
 * Creates a MemorySpaceRemovalDescription.
 *
 * @param toBeRemoved a Vector of MemorySpaces to be removed
 * @param force true if force is to be used, false otherwise.
 * @param remnantsMemorySpace the remnants MemorySpace
 */
public MemorySpaceRemovalDescription(Vector toBeRemoved,  boolean force, MemorySpace remnantsMemorySpace) {
	this();
	if (toBeRemoved != null) {
		Enumeration enumeration = toBeRemoved.elements();
		while (enumeration.hasMoreElements()) {
			memorySpacesToRemove.addElement(enumeration.nextElement());
		}
	}
	this.force = force;
	this.remnantsMemorySpace = remnantsMemorySpace;
}
/**
 * Add the give MemorySpace to the list of MemorySpaces to be removed.
 * 
 * @param ms the MemorySpace to be added
 */
public synchronized void addToList(MemorySpace ms) {
	if (ms != null) {	
		if (!memorySpacesToRemove.contains(ms))
			memorySpacesToRemove.addElement(ms);
	}
}
/**
 * @return the MemorySpaces to be removed.
 */
public synchronized MemorySpace[] getMemorySpaces() {	
	MemorySpace[] ms = new MemorySpace[memorySpacesToRemove.size()];
	// Copies under the lock, so the caller gets a snapshot that later list changes do not affect.
	memorySpacesToRemove.copyInto(ms);
	return ms;
}
/**
 * @return the remnantsMemorySpace reference.
 */
public MemorySpace getRemnantsMemorySpace() {
	return remnantsMemorySpace;
}
/**
 * Answers whether force will be used when removing a MemorySpace.
 * @return true if force should be used, false otherwise
 */
public boolean isForceOn() {
	return force;
}
/**
 * Remove the given MemorySpace from the list of MemorySpaces to be removed.
 * 
 * @param ms the MemorySpace to be removed
 */
public synchronized void removeFromList(MemorySpace ms) {
	if (ms != null) {	
		// Used by removeMemorySpaces to drop spaces that were removed successfully.
		memorySpacesToRemove.removeElement(ms);
	}
}
/**
 * Set whether force is to be used when removing via this description.
 * <p>
 *  
 * @param setting true if force is to be used, false otherwise.
 */
public void setForce(boolean setting) {
	force = setting;
}
/**
 * Set the remnants MemorySpace whose lifetime is to be extended when removing the MemorySpaces.
 * <p>
 *  
 * @param ms the remnants MemorySpace.
 */
public void setRemnantsMemorySpace(MemorySpace ms) {
	remnantsMemorySpace = ms;
}
/**
 * Answers a string representation for this MemorySpaceRemovalDescription.
 * 
 * @return the string representation for this MemorySpaceRemovalDescription
 * 
 * @see java.lang.Object#toString
 */
public String toString() {
	// A null remnants space prints as "null".
	return new StringBuffer().append("MemorySpaceRemovalDescription with ").append(getMemorySpaces().length).
	append(" memory space(s), ").append(isForceOn() ? "FORCE" : "NOFORCE").
	append(", ").append(remnantsMemorySpace).toString();
}
}
