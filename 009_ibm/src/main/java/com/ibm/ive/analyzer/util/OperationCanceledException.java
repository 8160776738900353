package com.ibm.ive.analyzer.util;

/**
 * Thrown to show that an operation was canceled
 */
public final class OperationCanceledException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it when aborting on cancel.
	 */
	public OperationCanceledException() {
		super();
	}

	/**
	 * @param s java.lang.String
	 */
	public OperationCanceledException(String s) {
		super(s);
	}
}
