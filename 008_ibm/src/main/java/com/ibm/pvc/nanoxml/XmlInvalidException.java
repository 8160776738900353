package com.ibm.pvc.nanoxml;

/**
 * This may be thrown by an <code>Application</code> method
 * and indicates that the application has detected an error. The parser
 * that calls the <code>Application</code> methods stops parsing upon
 * receipt of an <code>XmlInvalidException</code>.
 *
 * @see Application
 */ 

public class XmlInvalidException extends XmlException {

	/**
	 * The message is meant for the caller; the parser passes it on without wrapping.
	 */
	public XmlInvalidException() {super();}
	
	public XmlInvalidException(String s) {super(s);}	
}
