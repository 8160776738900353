/*
 * Holds a resource-manager memory space reference behind this package's MemorySpaceReference type.
 */
package com.ibm.ive.eccomm.resman;

class MemorySpaceReferenceWrapper implements MemorySpaceReference {
	protected com.ibm.pvc.resman.MemorySpaceReference ms;
	public MemorySpaceReferenceWrapper(com.ibm.pvc.resman.MemorySpaceReference ms) {
		this.ms = ms;
	}
}
