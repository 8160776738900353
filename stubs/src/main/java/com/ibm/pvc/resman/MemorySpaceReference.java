/*
 * Stand-in for the device VM resource manager's memory space reference (VM internal).
 */
package com.ibm.pvc.resman;

public interface MemorySpaceReference {
}
