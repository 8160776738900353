/*
 * Carries a numeric error code and an optional underlying exception for Btree operations.
 */
package com.ibm.ive.examples.misc.minidb.btree;

/**
 * Define exceptions raised by Btree types and API methods.
 * 
 */
public class BtreeException extends Exception {
	public Exception rootException;
	public int code;

	public static int indexIOError = 1;
	public static int sequenceIOError = 2;
	public static int internalError = 3;
	public static int keyNotFoundError = 4;
	public static int keyTypeError = 5;
	public static int keyLengthError = 6;
	public static int apiSequenceError = 7;
	static int IOError = -1;
	BtreeException(
		String s,
		int code) {
		this(s, code, null);
	}
	BtreeException(
		String s,
		int code,
		Exception rootException) {
		super(s);
		this.code = code;
		this.rootException = rootException;
	}
	/**
	 * IOError is a generic I/O code that the two setters refine to an index or sequence I/O error.
	 * Any other code is left unchanged.
	 */
	void setIndexIOError() {
		if (code == IOError)
			code = indexIOError;
	}
	void setSequenceIOError() {
		if (code == IOError)
			code = sequenceIOError;
	}
}
