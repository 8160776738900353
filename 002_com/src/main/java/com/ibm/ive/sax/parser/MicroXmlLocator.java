package com.ibm.ive.sax.parser;

import org.xml.sax.helpers.LocatorImpl;

/**
 * Position of the scanner in the source: line from 1, column counting the chars read on the
 * line.
 */
public class MicroXmlLocator extends LocatorImpl {

public MicroXmlLocator(String publicId, String systemId) {
	setPublicId(publicId);
	setSystemId(systemId);
	setLineNumber(1);
	// Column 0 means no char of the line has been read yet.
	setColumnNumber(0);
}

public void incrColomn() {
	setColumnNumber(getColumnNumber() + 1);
}

public void incrLine() {
	setLineNumber(getLineNumber() + 1);
	// A new line restarts the column count at 0.
	setColumnNumber(0);
}
}
