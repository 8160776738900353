package com.ibm.pvc.nanoxml;

/**
 * This is the base class for the two XML exceptions.
 * When <code>Application</code> is implemented, these 
 * exceptions may be thrown. 
 */

public abstract class XmlException extends Exception {

	/**
	 * Abstract, so callers catch this type while parsers throw one of the two subclasses.
	 */
	public XmlException() {super();}
	
	public XmlException(String s) {super(s);}	

}
