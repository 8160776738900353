package com.ibm.ive.memoryModel;

/**
 * Base class for MemorySpace exceptions.
 */
public class MemorySpaceException extends Exception {
/**
 * Creates a new MemorySpaceException.
 */
public MemorySpaceException() {
	// Checked, so callers that create or remove spaces must handle or declare it.
	super();
}
/**
 * Creates a new MemorySpaceException with an explanatory String.
 */
public MemorySpaceException(String s) {
	super(s);
}
}
