/*
 * Implements the JAXP DocumentBuilder over the package's own SAX parser: each parse call creates a
 * DOMBuilder, feeds it the parser's events through an anonymous DefaultHandler and returns the
 * document the builder assembled. Validation is never done, entity resolvers are ignored and
 * getDOMImplementation is unsupported.
 */
package com.ibm.ive.jaxp.implForCore;

import com.ibm.ive.dom.implementation.DocumentImpl;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a DOM document by running the EXML SAX parser into a DOMBuilder, with the namespace
 * awareness of the factory that made it.
 */
public class DocumentBuilderImpl extends DocumentBuilder {
	boolean namespaceAware;
	ErrorHandler errorHandler;

/**
 * The factory's namespace setting is read once here, so changing the factory afterwards does not
 * affect this builder.
 */
public DocumentBuilderImpl(DocumentBuilderFactory factory) {
	namespaceAware = factory.isNamespaceAware();
}

public Document parse(InputSource is) throws SAXException, IOException {
	if (is == null)
		throw new IllegalArgumentException("InputSource");
	// A new builder for each call keeps the documents of separate parses apart; the error handler
	// used is the one set at the time of the call.
	final DOMBuilder builder = new DOMBuilder();
	builder.setNamespaces(namespaceAware);
	builder.setErrorHandler(errorHandler);
	SAXParserImpl parser = new SAXParserImpl();
	parser.setNamespaceAware(namespaceAware);
	// the parser hands its events to a DefaultHandler: pass them on to the builder
	parser.parse(is, new DefaultHandler() {
		public void setDocumentLocator(Locator locator) {
			builder.setDocumentLocator(locator);
		}
		public void startDocument() throws SAXException {
			builder.startDocument();
		}
		public void endDocument() throws SAXException {
			builder.endDocument();
		}
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			builder.startElement(uri, localName, qName, atts);
		}
		public void endElement(String uri, String localName, String qName) throws SAXException {
			builder.endElement(uri, localName, qName);
		}
		public void characters(char[] ch, int start, int length) throws SAXException {
			builder.characters(ch, start, length);
		}
		// Replaces DefaultHandler's fatalError, which throws the exception; here the exception
		// goes only to the handler set by setErrorHandler, if there is one.
		public void fatalError(SAXParseException e) throws SAXException {
			if (errorHandler != null)
				errorHandler.fatalError(e);
		}
	});
	return builder.getDocument();
}

public boolean isNamespaceAware() {
	return namespaceAware;
}

public boolean isValidating() {
	return false;
}

public void setEntityResolver(EntityResolver er) {
	// no external entity is read
}

public void setErrorHandler(ErrorHandler eh) {
	errorHandler = eh;
}

public Document newDocument() {
	return new DocumentImpl();
}

public DOMImplementation getDOMImplementation() {
	throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "getDOMImplementation");
}
}
