package com.ibm.ive.eccomm.resman;

/**
 * The class <code>ResourceManager</code> provides access to the
 * <code>MemorySpaceAdapter</code>
 */
public class ResourceManager {

	private ResourceManager() {
	}

	private static MemorySpaceAdapter msadapter;

	/**
	 * Sets the MemorySpaceAdapter used to provide system collections. The new
	 * MemorySpaceAdapter must be loaded by the same class loader that loaded
	 * this class, otherwise a SecurityException is thrown and the
	 * MemorySpaceAdapter is not modified.
	 * 
	 * @param adapter
	 *            the MemorySpaceAdapter to set
	 */
	public static void setMemorySpaceAdapter(MemorySpaceAdapter adapter) {
		// The class loader check comes first, so a null adapter throws NullPointerException here
		// and the null branch below is never reached.
		if (adapter.getClass().getClassLoader() != ResourceManager.class
				.getClassLoader()) {
			throw new SecurityException(
					"The MemorySpaceAdapter is already set.");
		}
		// cache the memory space adapter
		if (adapter == null) {
			ResourceManager.msadapter = new DefaultMemorySpaceAdapter();
		} else {
			ResourceManager.msadapter = adapter;
		}
	}

	/**
	 * Returns a <code>MemorySpaceAdapter</code> used to create memory
	 * space-aware system collections.
	 * 
	 * @return the current MemorySpaceAdapter
	 */
	public static MemorySpaceAdapter getMemorySpaceAdapter() {
		return msadapter;
	}

	static {
		// The choice between adapters is made once, when the class loads, based on what the resman
		// resource manager reports.
		if (com.ibm.pvc.resman.ResourceManager.getMemorySpaceAdapter()
				.supportsMultipleMemorySpaces()) {
			msadapter = new ResmanMemorySpaceAdapter(); // Make sure the msadapter wraps simple or real mem spaces.
		} else {
			msadapter = new DefaultMemorySpaceAdapter();
		}
	}
	
}
