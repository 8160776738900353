/*
 * Checked exception for XML processing errors that carries either a message or another exception,
 * kept in its own field.
 */
package com.ibm.ive.sax.parser;

public class XmlException extends java.lang.Exception {
	private Exception wrappedException;
	
	public XmlException () {
	}

	public XmlException (Exception e) {
		setWrappedException(e);
	}

	public XmlException (String message) {
		super(message);
	}
	
	public Exception getWrappedException() {
		return wrappedException;
	}

	public void setWrappedException(Exception e) {
		wrappedException = e;
	}

}
