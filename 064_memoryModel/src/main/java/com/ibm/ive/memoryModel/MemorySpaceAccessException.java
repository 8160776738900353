package com.ibm.ive.memoryModel;

/**
 *  Thrown to indicate that a MemorySpace was accessed but the access
 * was refused (see MemorySpaceStrategyManager)
 * or the access failed (e.g wrong thread accessing an object in a memory space that moved
 * in the meantime).
 * 
 * @see com.ibm.ive.memoryModel.MemorySpaceStrategyManager
 */
public class MemorySpaceAccessException extends RuntimeException {

	/**
	 * Creates a new MemorySpaceAccessException.
	 */
	public MemorySpaceAccessException() {
		// Unchecked, so strategy managers can throw it from check methods that declare no
		// exceptions.
		super();
	}

	/**
	 * Creates a new MemorySpaceAccessException with an explanatory message.
	 */
	public MemorySpaceAccessException(String s) {
		super(s);
	}

}
