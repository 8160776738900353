/*
 * Wraps a SAX parse exception as an ErrorEvent and keeps its line and column. The exception
 * becomes the event source, and msg becomes the only parameter that toString uses.
 */
package com.ibm.ive.pgl.event;

import org.xml.sax.SAXParseException;

public class ParserErrorEvent extends ErrorEvent
{

	int line;
	int colomn;

	public ParserErrorEvent(SAXParseException source, int id, String uri, int line, int column, String msg) 
	{
		super(source, id, uri, new String[] {msg});
		this.line = line;
		this.colomn = column;
	}

	public SAXParseException getException() {
		return (SAXParseException)getSource();		
	}
	
	public int getLine() {
		return line;
	}
	
	public int getColomn()
	{
		return colomn;
	}
	
}
