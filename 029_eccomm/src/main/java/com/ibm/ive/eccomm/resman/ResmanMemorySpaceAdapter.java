/*
 * Forwards memory space queries and changes to the resource manager's adapter, wrapping each
 * returned reference and unwrapping each reference passed back in.
 */
package com.ibm.ive.eccomm.resman;

/**
 * A MemorySpaceAdapter used if the resource manager supports multiple memory
 * spaces.
 */

class ResmanMemorySpaceAdapter extends DefaultMemorySpaceAdapter {

	com.ibm.pvc.resman.MemorySpaceAdapter msa;

	public ResmanMemorySpaceAdapter() {
		msa = com.ibm.pvc.resman.ResourceManager.getMemorySpaceAdapter();
	}

	public MemorySpaceReference getCurrentMemorySpace() {
		return new MemorySpaceReferenceWrapper(msa.getCurrentMemorySpace());
	}

	public MemorySpaceReference selectMemorySpaceOf(Object obj) {
		return new MemorySpaceReferenceWrapper(msa.selectMemorySpaceOf(obj));
	}
	
	public void setCurrentMemorySpace(MemorySpaceReference ms) {
		// The cast needs ms to be a MemorySpaceReferenceWrapper, such as the getters here return;
		// any other type throws ClassCastException.
		msa.setCurrentMemorySpace(((MemorySpaceReferenceWrapper)ms).ms);
	}
	
	
	public boolean supportsMultipleMemorySpaces() {
		return true;
	}
}
