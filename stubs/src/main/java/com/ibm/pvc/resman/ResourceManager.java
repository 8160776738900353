/*
 * Stand-in for the device VM resource manager (VM internal). A standard Java VM has a single
 * memory space: the adapter reports no multiple memory spaces and one shared reference.
 */
package com.ibm.pvc.resman;

public class ResourceManager {
	private static final MemorySpaceReference SINGLE = new MemorySpaceReference() {
	};

	private static final MemorySpaceAdapter ADAPTER = new MemorySpaceAdapter() {
		public MemorySpaceReference getCurrentMemorySpace() {
			return SINGLE;
		}
		public MemorySpaceReference selectMemorySpaceOf(Object object) {
			return SINGLE;
		}
		public void setCurrentMemorySpace(MemorySpaceReference ms) {
			if (ms == null)
				throw new NullPointerException("MemorySpaceReference is null");
		}
		public boolean supportsMultipleMemorySpaces() {
			return false;
		}
	};

	private ResourceManager() {
	}

	public static MemorySpaceAdapter getMemorySpaceAdapter() {
		return ADAPTER;
	}
}
