package com.ibm.pvc.nanoxml;

/**
 * XmlNotWellFormedException is thrown by a parser if the 
 * document that is to be parsed is not a well formed XML document.
 *
 * A well formed XML document has matching open and end tags, etc.
 */

public class XmlNotWellFormedException extends XmlException {
	
	/**
	 * Constructed by XmlParser with one of its fixed error texts.
	 */
	public XmlNotWellFormedException() {super();}
	
	public XmlNotWellFormedException(String message) {super(message);}
}
