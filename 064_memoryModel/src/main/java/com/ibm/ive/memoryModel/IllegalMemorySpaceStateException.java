package com.ibm.ive.memoryModel;

/**
 *  Thrown to indicate that an attempt has been made to use a 
 * <code>MemorySpace</code> which is in an invalid state. For example, 
 * a MemorySpace has been removed and another method is called.
 * 
 * @see com.ibm.ive.memoryModel.MemorySpace#isValid
 */
public class IllegalMemorySpaceStateException extends IllegalArgumentException {

	/**
	 * Creates a new IllegalMemorySpaceStateException.
	 */
	public IllegalMemorySpaceStateException() {
		// Extends IllegalArgumentException, so handlers for that type also catch use of a removed
		// or invalid memory space.
		super();
	}

	/**
	 * Creates a new IllegalMemorySpaceStateException with an explanatory message.
	 */
	public IllegalMemorySpaceStateException(String message) {
		super(message);
	}

}
