package com.ibm.ive.jaxp.implForCore;

import com.ibm.ive.exml.parser.AbstractSAXParserImpl;
import com.ibm.ive.exml.parser.AttributesImpl;
import com.ibm.ive.exml.parser.NSDeclaration;
import com.ibm.ive.exml.parser.XmlException;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserImpl extends AbstractSAXParserImpl {

	/**
	 * Never null: setDefaultHandler swaps null for the shared no-op handler, so callbacks need no
	 * null checks.
	 */
	private DefaultHandler contentHandler = NullDefaultHanlder; 

	static final DefaultHandler NullDefaultHanlder = new DefaultHandler();	
	
    /**
     * Parse the content of the given input stream as XML using the specified
     * DefaultHandler.
     *
     * @param is The input stream from which to read the XML content.
     * @param dh The DefaultHandler that will deal with the parsed XML content.
     *
     * @exception SAXException Any SAX exception, possibly wrapping another exception.
     * @exception IOException An IO exception from the parser, possibly from a
     *                        byte stream or character stream supplied by the
     *                        application.
     */
    public void parse(InputStream is, DefaultHandler dh)
    	throws SAXException, IOException {
    	// Checked here so a null stream fails before the handler is replaced.
    	if (is == null)
    		throw new IllegalArgumentException("InputStream cannot be null");
     	// The handler is set before parsing so that startDocument reaches the new handler.
     	setDefaultHandler(dh);     	
    	parse(new InputSource(is));
    }
    
    
    /**
     * Parse the content given {@link org.xml.sax.InputSource}
     * as XML using the specified {@link org.xml.sax.helpers.DefaultHandler}.
     *
     * @param is The InputSource containing the content to be parsed.
     * @param dh The DefaultHandler to use.
     *
     * @exception SAXException If any SAX error occurs.
     * @exception IOException If any IO error occurs.
     */    
    public void parse(InputSource is, DefaultHandler dh)
    	throws SAXException, IOException {
    	setDefaultHandler(dh);   	
        parse(is);
    }

    /**
     * Set the handler for all SAX events.
     *
     * @param dh The SAX2 DefaultHandler.
     */
    public void setDefaultHandler(DefaultHandler dh) {
    	 // A null handler becomes the shared no-op DefaultHandler, which ignores every event.
    	 contentHandler = dh != null? dh: NullDefaultHanlder;
    }


	/**
	 * @see com.ibm.ive.exml.parser.AbstractSAXParserImpl#startDocument()
	 */
	protected void startDocument() throws XmlException {
		try {
			// The locator is passed before startDocument so the handler can report positions from
			// its first event on.
			contentHandler.setDocumentLocator(this);
			contentHandler.startDocument();
		} catch (SAXException e) {
			// Handler exceptions are wrapped in XmlException, the only checked type the base
			// parser's callbacks declare.
			throw new XmlException(e);
		}
		
	}

	/**
	 * @see com.ibm.ive.exml.parser.AbstractSAXParserImpl#endDocument()
	 */
	protected void endDocument() throws XmlException {
		try {
			contentHandler.endDocument();
		} catch (SAXException e) {
			throw new XmlException(e);
		}
	}

	/**
	 * @see com.ibm.ive.exml.parser.AbstractSAXParserImpl#characters(char[], int, int)
	 */
	protected void characters(char[] ch, int start, int length) throws XmlException {
		try {
			contentHandler.characters(ch, start, length);
		} catch (SAXException e) {
			throw new XmlException(e);
		}
	}

	/**
	 * @see com.ibm.ive.exml.parser.AbstractSAXParserImpl#startElement(java.lang.String, java.lang.String, java.lang.String, com.ibm.ive.exml.parser.AttributesImpl)
	 */
	protected void startElement(String qName, String namespace, String localName, AttributesImpl attributes) throws XmlException {
		try {
			// The namespace prefix is resolved through the current declarations, so the handler
			// receives the URI and not the prefix.
			contentHandler.startElement(currentNSDecl.getUriFor(namespace), localName, qName, attributes);
		} catch (SAXException e) {
			throw new XmlException(e);
		}
	}

	/**
	 * @see com.ibm.ive.exml.parser.AbstractSAXParserImpl#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	protected void endElement(String qName, String namespace, String localName) throws XmlException {
		try {
			contentHandler.endElement(currentNSDecl.getUriFor(namespace), localName, qName);
		} catch (SAXException e) {
			throw new XmlException(e);
		}
	}

	/**
	 * @see com.ibm.ive.exml.parser.AbstractSAXParserImpl#endPrefixMapping(com.ibm.ive.exml.parser.NSDeclaration)
	 */
	protected void endPrefixMapping(NSDeclaration nsDecl) throws XmlException {
		String[][] declarations = nsDecl.getDeclarations();
		// An element that declared no prefixes has no mappings to end.
		if (declarations == null) {
			return;
		}
		for (int i = 0, len = declarations.length; i < len; i++) {
			try {
				// Only the prefix, column 0 of each declaration row, is reported, as
				// endPrefixMapping expects.
				contentHandler.endPrefixMapping(declarations[i][0]);
			} catch (SAXException e) {
				throw new XmlException(e);
			}
		}	
	}

	/**
	 * @see com.ibm.ive.exml.parser.AbstractSAXParserImpl#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	protected void startPrefixMapping(String prefix, String uri) throws XmlException {
		// The mapping is recorded before the handler is told, so later lookups through
		// currentNSDecl can resolve this prefix.
		currentNSDecl.addDeclaration(prefix, uri);
		try {
			contentHandler.startPrefixMapping(prefix, uri);
		} catch (SAXException e) {
			throw new XmlException(e);
		}
	}

	/**
	 * @see com.ibm.ive.exml.parser.AbstractSAXParserImpl#fatalError(java.lang.String, java.lang.String)
	 */
	protected void fatalError(String msgID, String message) throws XmlException {
		// The parser itself is the locator, so the exception carries the current position.
		SAXParseException e = new SAXParseException(errorMsg(msgID, message), this);
		try {
			contentHandler.fatalError(e);
		} catch (SAXException saxe) {
			throw new XmlException(saxe);
		}
		// Always ends parsing, even when the handler's fatalError returns normally; if the handler
		// throws, its exception is wrapped and thrown instead.
		throw new XmlException(e);
	}

	/**
	 * @see com.ibm.ive.exml.parser.AbstractSAXParserImpl#warning(java.lang.String, java.lang.String)
	 */
	protected void warning(String msgID, String message) throws XmlException {
		// warnings are not reported
	}
	
	protected boolean canDoStringInterning() {
		return false;
	}

	/**
	 * Events go to a DefaultHandler given to parse; there is no SAX1 Parser or XMLReader view.
	 */
	public Parser getParser() throws SAXException {
		throw new UnsupportedOperationException("getParser");
	}

	public XMLReader getXMLReader() throws SAXException {
		throw new UnsupportedOperationException("getXMLReader");
	}

}
