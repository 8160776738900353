/*
 * Reports each SAX error, fatal error and warning by printing one localized line to standard
 * output, built from the parser's message table with line number, column number and message as its
 * three arguments. No method here throws, so whether parsing stops is left to the caller;
 * MicroXmlParser.fatalError throws anyway after calling it.
 */
package com.ibm.ive.sax.errorhandler;

import com.ibm.ive.sax.parser.MicroXmlParser;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Default ErrorHandler
 */
public class DefaultErrorHandler implements ErrorHandler {

	/**
	 * Constructor for DefaultErrorHandler.
	 */
	public DefaultErrorHandler() {
		super();
	}

	public void error(SAXParseException exception) throws SAXException {
		// Line and column are turned into strings first, so an unknown position, which SAX gives
		// as -1, prints as -1.
		System.out.println(
			MicroXmlParser.NLS.getString(
				"Default_Error",
				new Object[] {
					String.valueOf(exception.getLineNumber()),
					String.valueOf(exception.getColumnNumber()),
					exception.getMessage()}));
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		System.out.println(
			MicroXmlParser.NLS.getString(
				"Default_Fatal_Error",
				new Object[] {
					String.valueOf(exception.getLineNumber()),
					String.valueOf(exception.getColumnNumber()),
					exception.getMessage()}));
	}

	public void warning(SAXParseException exception) throws SAXException {
		System.out.println(
			MicroXmlParser.NLS.getString(
				"Default_Warning",
				new Object[] {
					String.valueOf(exception.getLineNumber()),
					String.valueOf(exception.getColumnNumber()),
					exception.getMessage()}));
	}

}
