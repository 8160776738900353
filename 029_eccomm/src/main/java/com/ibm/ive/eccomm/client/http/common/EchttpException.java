package com.ibm.ive.eccomm.client.http.common;

/**
 * An echttp-specific exception with an associated error code
 */
public class EchttpException extends Exception {
	private int exceptionCode = 0;

	/**
	 * Stores the given code as this exception's error code.
	 */
	public EchttpException (int code) {
		super();
		// The code defaults to 0 and the HttpConstants error codes start at 1, so 0 never collides
		// with a named code.
		exceptionCode = code;
	}

	/**
	 * Returns this exception's error code
	 */
	public int getExceptionCode () {
		return exceptionCode;
	}

	/**
	 * Returns the name of the exception and the error code.
	 */
	public String toString () {
		// Gives, for example, "...EchttpException (12)" for ERROR_CONNECTIONUNAVAILABLE.
		return new StringBuffer (80)
			.append (super.toString ())
			.append (" (")
			.append (exceptionCode)
			.append (")")
			.toString ();
	}
}
