package com.ibm.pvc.xml.jaxp;

import com.ibm.ive.dom.implementation.DocumentImpl;
import com.ibm.ive.sax.dochandler.DocumentFactoryInterface;
import com.ibm.ive.sax.dochandler.XmlParseTreeDocumentHandler;
import com.ibm.ive.sax.parser.MicroXmlParser;
import com.ibm.pvc.xml.sax.MicroXmlFileParser;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DocumentBuilderImpl extends DocumentBuilder
{
	// Not supported
	public DOMImplementation getDOMImplementation()
	{
		// Callers must use newDocument instead; this always throws.
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
			"getDOMImplementation: not supported");
	}

	// Indicates whether or not this parser is configured to understand namespaces	
	public boolean isNamespaceAware() { return false; }

	// Creates an empty DOM Document object
	public Document newDocument() { return new DocumentImpl(); }

	// Indicates whether or not this parser is configured to validate the XML document
	public boolean isValidating() { return false; }

	// Specify a SAX entity resolver to be used for resolving external entities
	public void setEntityResolver(EntityResolver er)
	{
		// A null resolver is accepted as a no-op. Any non-null resolver is refused.
		if (er != null) {
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
				"setEntityResolver: not supported");
		}
	}

	// Specify a SAX error handler to receive errors encountered while parsing the XML document
	public void setErrorHandler(ErrorHandler eh)
	{
		// The handler is kept so that each new parser made in parse gets it. The current parser is
		// updated too.
		errorHandler = eh;
		if (parser != null) {
			parser.setErrorHandler(eh);
		}
	}

	// Parse the content of the given InputSource as an XML document and return a new DOM Document object
	public Document parse(InputSource source) throws SAXException, IOException
	{
		if (source == null)
			throw new IllegalArgumentException("Can't parse null InputSource");

		// Every call builds a fresh parser and document handler, so no parse state carries over
		// between calls. Concurrent calls on one instance share these fields.
		parser = new MicroXmlFileParser();
		if (errorHandler != null) {
			parser.setErrorHandler(errorHandler);
		}

		dh = new XmlParseTreeDocumentHandler(new DocumentFactory());
		parser.setDocumentHandler(dh);

		// Parse InputStream
		parser.parse(source);
		// This returns the document built by the handler during the parse above.
		return dh.getDocument();
	}


	private MicroXmlParser parser;


	private XmlParseTreeDocumentHandler dh;


	private ErrorHandler errorHandler;


	/**
	 * The tree handler obtains its Document from this factory, so parsed trees use DocumentImpl,
	 * the same as newDocument.
	 */
	class DocumentFactory
		implements DocumentFactoryInterface
	{
		public Document getNewDocument()
		{
			return new DocumentImpl();
		}
	}
}
