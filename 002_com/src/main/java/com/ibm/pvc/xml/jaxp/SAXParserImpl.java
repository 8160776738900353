/*
 * Adapts MicroXmlFileParser to the JAXP SAXParser API and offers only the SAX1 Parser path. The
 * SAX2 reader and property methods always throw, and both configuration flags are fixed at false.
 */
package com.ibm.pvc.xml.jaxp;

import com.ibm.pvc.xml.sax.MicroXmlFileParser;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class SAXParserImpl extends SAXParser
{
	public XMLReader getXMLReader() throws SAXException
	{
		throw new UnsupportedOperationException
			("getXMLReader is a SAX2 method not supported in eXML");
	}

	public Parser getParser() throws SAXException
	{
		// Returns a fresh parser on each call, so handlers set on one parser are not carried over
		// to the next.
		return new MicroXmlFileParser();
	}

	public Object getProperty(String name)
		throws SAXNotRecognizedException, SAXNotSupportedException
	{
		throw new UnsupportedOperationException
			("eXML does not support the SAX2 getProperty method");
	}

	public boolean isNamespaceAware() { return false; }

	public boolean isValidating() { return false; }

	public void setProperty(String name, Object value)
		throws SAXNotRecognizedException, SAXNotSupportedException
	{
		throw new UnsupportedOperationException
			("eXML does not support the SAX2 setProperty method");
	}
}
