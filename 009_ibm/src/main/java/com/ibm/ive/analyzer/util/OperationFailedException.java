package com.ibm.ive.analyzer.util;

/**
 * Thrown to show that an operation failed
 */
public final class OperationFailedException extends RuntimeException {

	/**
	 * Unchecked, so it can pass up through code that declares no exceptions.
	 */
	public OperationFailedException() {
		super();
	}

	/**
	 * @param s java.lang.String
	 */
	public OperationFailedException(String s) {
		super(s);
	}
}
