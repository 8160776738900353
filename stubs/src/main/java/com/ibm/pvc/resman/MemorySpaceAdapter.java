/*
 * Stand-in for the device VM resource manager's memory space adapter (VM internal).
 */
package com.ibm.pvc.resman;

public interface MemorySpaceAdapter {
	public MemorySpaceReference getCurrentMemorySpace();
	public MemorySpaceReference selectMemorySpaceOf(Object object);
	public void setCurrentMemorySpace(MemorySpaceReference ms);
	public boolean supportsMultipleMemorySpaces();
}
