/*
 * JAXP factory that builds SAXParserImpl parsers and carries over the factory's namespace-aware
 * setting. A request for validation makes parser creation fail, and no feature can be set or read.
 */
package com.ibm.ive.jaxp.implForCldc;

import com.ibm.ive.jaxp.implForCore.SAXParserImpl;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class SAXParserFactoryImpl extends SAXParserFactory {
	
	public SAXParserFactoryImpl() {	
	}
	
	/**
	 * @see javax.xml.parsers.SAXParserFactory#newSAXParser()
	 */
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		if (isValidating()) // we don't support DTD, so we can throw an exception
			throw new ParserConfigurationException();
		SAXParserImpl parser = new SAXParserImpl();
		// The setting is copied once, when the parser is created, so changing the factory later
		// has no effect on parsers already returned.
		parser.setNamespaceAware(isNamespaceAware());
		return parser;
		
	}

	/**
	 * @see javax.xml.parsers.SAXParserFactory#setFeature(java.lang.String, boolean)
	 */
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// Every feature name is refused, including standard ones, and nothing is stored, so
		// getFeature has nothing to report either.
		throw new SAXNotSupportedException(name);
	}

	/**
	 * @see javax.xml.parsers.SAXParserFactory#getFeature(java.lang.String)
	 */
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		throw new SAXNotSupportedException(name);
	}

}
