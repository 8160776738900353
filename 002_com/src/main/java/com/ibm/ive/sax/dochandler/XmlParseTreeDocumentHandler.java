package com.ibm.ive.sax.dochandler;

import com.ibm.ive.sax.parser.MicroXmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An XmlParseTreeDocumentHandler is a DocumentHandler which builds a Document (DOM structure) out
 * of a set of SAX callbacks.
 */
public class XmlParseTreeDocumentHandler implements DocumentHandler {

	/**
	 * The node that new elements and text are appended to; null before startDocument and after
	 * endDocument.
	 */
	private Node currentNode;
	private Document document;
	private ErrorHandler errorHandler;
	private DocumentFactoryInterface documentFactory;
	private Locator documentLocator;

	/**
	 * Creates a new instance of XmlParseTreeDocumentHandler.
	 */
	public XmlParseTreeDocumentHandler(DocumentFactoryInterface factory) {
		documentFactory = factory;
	}
	/**
	 * Requires startDocument to have run first, otherwise document and currentNode are null.
	 */
	private void attachTextNode(String text) {
		Text node = document.createTextNode(text);
		currentNode.appendChild(node);
	}
	/**
	 * @see org.xml.sax.DocumentHandler#characters(char[], int, int)
	 */
	public void characters(char[] data, int start, int length) throws SAXException {
		attachTextNode(new String(data, start, length));
	}
	/**
	 * @see org.xml.sax.DocumentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		// Every element still open at the end of input gets one warning, innermost first, before
		// the handler lets go of the tree.
		while (currentNode != document && currentNode != null) {
			warning(MicroXmlParser.NLS.getString("W_Ending_Tag_Expected", currentNode.getNodeName()));
			currentNode = currentNode.getParentNode();
		}
		currentNode = null;
	}
	/**
	 * @see org.xml.sax.DocumentHandler#endElement(java.lang.String)
	 */
	public void endElement(String tagName) throws SAXException {
		// The common case is a close tag matching the innermost open element, which just pops one
		// level.
		if (currentNode.getNodeName().equals(tagName))
			currentNode = currentNode.getParentNode();
		else {
			// A mismatched close tag pops back to the nearest open ancestor with that name, and
			// each element skipped on the way is reported as unclosed.
			Node superNode = retreiveSuperNode(tagName, currentNode);
			if (superNode != null && superNode != document)
				currentNode = superNode.getParentNode();
			else {
				// If no open ancestor matches, the stray close tag is dropped and currentNode
				// stays where it was.
				warning(MicroXmlParser.NLS.getString("W_Ending_Tag_Expected", currentNode.getNodeName()));
			};
		};
	}
	protected Node getCurrentNode() {
		return currentNode;
	}
	/**
	 * Returns the document built by this handler.
	 * @return The document built by this handler.
	 */
	public Document getDocument() {
		return document;
	}
	/**
	 * @see org.xml.sax.DocumentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] data, int start, int length) throws SAXException {
	}
	/**
	 * @see org.xml.sax.DocumentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
	}
	/**
	 * Resets this handler.
	 */
	public void reset() {
		currentNode = null;
		document = null;
	}
	/**
	 * Walks from untilNode up to, but excluding, the document node and warns once for every node
	 * passed that does not match. Returns null when nothing matches.
	 */
	protected Node retreiveSuperNode(String tagName, Node untilNode) throws SAXException {
		Node n = untilNode;
		while (n != null && n != document) {
			if (n.getNodeName().equals(tagName))
				return n;
			else
				warning(MicroXmlParser.NLS.getString("W_Ending_Tag_Expected", n.getNodeName()));
			n = n.getParentNode();
		};
		return null;
	}
	protected void setCurrentNode(Node parentNode) {
		currentNode = parentNode;
	}
	/**
	 * Sets the document locator used by this handler.
	 * @param locator The document locator used by this handler.
	 */
	public void setDocumentLocator(Locator locator) {
		documentLocator = locator;
	}
	protected Locator getDocumentLocator() {
		return documentLocator;
	}
	/**
	 * Sets the errorHandler attribute.
	 * @param handler The errorHandler attribute to set.
	 */
	public void setErrorHandler(ErrorHandler handler) {
		errorHandler = handler;
	}
	protected ErrorHandler getErrorHandler() {
		return errorHandler;
	}
	/**
	 * @see org.xml.sax.DocumentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		// Each parse starts a fresh document from the factory, so a document built earlier stays
		// valid after the handler is reused.
		document = documentFactory.getNewDocument();
		currentNode = document;
	}
	/**
	 * @see org.xml.sax.DocumentHandler#startElement(java.lang.String, org.xml.sax.AttributeList)
	 */
	public void startElement(String tagName, AttributeList attributes) throws SAXException {
		// The element is attached and made current before its attributes are copied, so a
		// following characters or startElement call nests inside it.
		Element element = document.createElement(tagName);
		currentNode.appendChild(element);
		currentNode = element;
		int length = attributes.getLength();
		for (int i = 0; i < length; i++) {
			element.setAttribute(attributes.getName(i), attributes.getValue(i));
		};
	}
	/**
	 * Warnings are dropped silently when no error handler is set; the locator may still be null if
	 * setDocumentLocator was never called.
	 */
	protected void warning(String msg) throws SAXException {
		if (errorHandler != null) {
			errorHandler.warning(new SAXParseException(msg, documentLocator));
		};
	}
}
