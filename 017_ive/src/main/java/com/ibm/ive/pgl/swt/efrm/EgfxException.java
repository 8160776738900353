package com.ibm.ive.pgl.swt.efrm;

/**
 * This classes defines exceptions while parsing or generating
 * EFRM Objects
 */
public class EgfxException extends RuntimeException {
	/**
	 * Constructs an EgfxException with no detail
	 * message. A detail message is a String that describes this
	 * particular exception.
	 */
	public EgfxException() {
		super();
	}
	/**
	 * Constructs an EgfxException with the specified detail message. 
	 * A detail message is a String that describes this particular exception.
	 *
	 * @param s the String containing a detail message
	 */
	public EgfxException(String s) {
		// Unchecked, so loadFromByteStream's catch of Exception reports it as ERROR_INVALID_IMAGE.
		super(s);
	}
}
