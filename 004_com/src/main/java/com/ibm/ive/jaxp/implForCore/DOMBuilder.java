package com.ibm.ive.jaxp.implForCore;

import com.ibm.ive.dom.implementation.DocumentImpl;
import com.ibm.ive.exml.parser.EXmlMsg;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Builds a DOM tree from SAX events, keeping the open element as currentNode; mismatched end tags
 * are reported as warnings and the builder resynchronizes rather than stopping.
 */
public class DOMBuilder implements ContentHandler {

    private Node currentNode;
    private Document document;
    // this is the document locator which provides the current position in 
    // an XML document
    private Locator locator;
    // this is the error handler that handles serious
    // parsing errors in an XML document
    private ErrorHandler errorHandler;
    /** Namespaces feature. */
    private boolean fNamespaces = false;
    /** Namespace prefixes feature. */
    private boolean fNamespacePrefixes = false;


	/**
	 * Constructor for DOMBuilder.
	 */
	public DOMBuilder() {
		super();
		currentNode = null;
		document = null;
		locator = null;
		errorHandler = null;
	}
	
	public Document getDocument()  {
		return document;	
	}
	
    public void setNamespaces(boolean value) {
        fNamespaces = value;
    } // setNamespaces(boolean)
    
    public void setNamespacePrefixes(boolean value) {
        fNamespacePrefixes = value;
    } // setNamespacePrefixes(boolean)
    
    public void setDocumentLocator(Locator locator) {
         this.locator = locator;
    } // setDocumentLocator(Locator)
    
    public void startDocument() throws SAXException {
        // A fresh document per parse, so getDocument returns only the tree of the last parse
        // started.
        document = new DocumentImpl();
        currentNode = document;
    } // startDocument();
    
    public void endDocument() throws SAXException {
        // all elements should be closed by now, so the document
        // itself has to be the current node again
        if(currentNode == document) {
            // Cleared so that a character event after the end of the document fails instead of
            // appending.
            currentNode = null;
        } else {
            // With no error handler set this warning is thrown, so an unbalanced document aborts
            // the parse.
            warning(EXmlMsg.getDefault().getString(55));
        }
    } // endDocument();
    

    public void startPrefixMapping(String prefix, String uri) 
        throws SAXException {
        
    } // startPrefixMapping(String,String);

    public void endPrefixMapping(String prefix)
        throws SAXException {
    } // endPrefixMapping(String)

    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts)
        throws SAXException {
        // get a new node
    	Element element;
    	// The namespace setting picks the DOM factory method, and endElement must use the same
    	// setting to match end tags.
    	if (fNamespaces)
    		element = document.createElementNS(namespaceURI, qName);
    	else
    		element = document.createElement(qName);
        // add the new node as a child to the current node
        currentNode.appendChild(element);
        // make new node current node
        currentNode = element;
        // add all attributes
        int length = atts.getLength();
        // we will create nodes for all attributes in the attributes list
        if (fNamespaces) {
        	for (int i = 0; i < length; ++i) {
        		element.setAttributeNS(atts.getURI(i), atts.getQName(i), atts.getValue(i));
        	}
        } else {
        	for (int i = 0; i < length; ++i) {
        		element.setAttribute(atts.getQName(i), atts.getValue(i));
        	}
        }
    } // startElement(String,String,String,Attributes)

    public void endElement(String namespaceURI, String localName,
                           String qName) throws SAXException {
    	if (fNamespaces)
        	endElementNS(namespaceURI, localName);
    	else
        	endElement(qName);
    } // endElement(String,String,String)

    protected void endElement(String qName) throws SAXException {
        // check if we can be fairly sure that this ending element is correct
        if(currentNode.getNodeName().equals(qName) ) {
            // Matched end tag: climb one level to the parent.
            currentNode = currentNode.getParentNode();
        } else {
              // try and retrieve super node
              Node node = retreiveSuperNode(qName, currentNode);
              // An end tag that reaches the document means every open element was left unclosed;
              // the tree restarts at the document level.
              if(node == document) {
                  warning(EXmlMsg.getDefault().getString(33, currentNode.getNodeName()));
                  currentNode = document;
              } else if(node == null) {
                  warning(EXmlMsg.getDefault().getString(54, qName));
                  // No open element has this name, so the end tag is dropped and currentNode
                  // stays where it was.
              } else {
                  // Closes the matching ancestor and every element nested inside it.
                  currentNode = node.getParentNode();
              }
        }
    }

    protected Node retreiveSuperNode(String qName , Node node) throws SAXException{
        // Walks from the given node up to, but not including, the document, emitting one warning
        // for each unmatched element passed.
        while(node != null && node != document) {
            // check if tag is ok
            if(node.getNodeName().equals(qName) ) {
                return node;
            }
            warning(EXmlMsg.getDefault().getString(33, currentNode.getNodeName()));
              node = node.getParentNode();
        }
        return null;
    }

    // check if the end tag matches the current element by namespace and local name
    protected void endElementNS(String namespaceURI, String localName)
        throws SAXException {
        if(isNamed(currentNode, namespaceURI, localName)) {
            currentNode = currentNode.getParentNode();
        } else {
            warning(EXmlMsg.getDefault().getString(33, currentNode.getNodeName()));
            // The search starts at the parent because the current node has already failed to
            // match.
            Node node = retreiveSuperNodeNS(namespaceURI, localName, currentNode.getParentNode());            
            // When nothing matches, currentNode stays where it was and the end tag is dropped.
            if(node != null) {
                currentNode = node.getParentNode();
            }
        }
    }

    // The document node and elements created with createElement have a null namespace URI,
    // so the comparison is null-safe.
    private static boolean isNamed(Node node, String namespaceURI, String localName) {
        return (namespaceURI == null ? node.getNamespaceURI() == null : namespaceURI.equals(node.getNamespaceURI())) && localName.equals(node.getLocalName());
    }

    protected Node retreiveSuperNodeNS(String namespaceURI, String localName, Node node)throws SAXException {
        // Unlike the non-namespace search this walk reaches the document node itself.
        while(node != null) {
            // check if tag is ok
            if(isNamed(node, namespaceURI, localName)) {
                return node;
            }
            warning(EXmlMsg.getDefault().getString(33, currentNode.getNodeName()));
            node = node.getParentNode();
        }
        return null;
    }

    public void characters(char[] ch, int start, int length)
        throws SAXException {
        // if we have not yet encountered the root element yet
        if(currentNode == document) {
        } else {
            // we assume that entities are already resolved, i.e.
            // we do not have to do a substitution for all entity
            // references
            // create a new pcdata node
            Text text = document.createTextNode(new String(ch, start, length));
            // append pcdata node to current element node
            currentNode.appendChild(text);
        }
    } // characters(char[],int,int)

    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {
        // we skip over ignorable whitespace
    } // ignorableWhitespace(char[],int,int)

    public void processingInstruction(String target, String data)
        throws SAXException {
        // skip over processing instructions
    } // processingInstruction(String,String)

    public void skippedEntity(String name)
        throws SAXException {
                // we skip over not included entities
    } // skippedEntity(String)

	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
	
	
    // reports a warning with the supplied message, or throws it if there is no error handler
    protected void warning(String message) throws SAXException {
        if(errorHandler != null) {
            // The handler decides whether to continue; when it returns normally, parsing goes on.
            errorHandler.warning(new SAXParseException(message, locator));
        } else {
            // With no handler every warning becomes fatal to the parse.
            throw new SAXParseException(message, locator);
        }
    }
	
    // reports a fatal error with the supplied message, or throws it if there is no error handler
    protected void fatalError(String message) throws SAXException {
        if(errorHandler != null) {
            errorHandler.fatalError(new SAXParseException(message, locator));
        } else {
            throw new SAXParseException(message, locator);
        }
    }

    protected String getQNameOf(Node node) {
        // Expects a non-null prefix; an empty prefix yields the bare local name, for example "a:b"
        // versus "b".
        return node.getPrefix().equals("") ? 
               node.getLocalName() :
               node.getPrefix() + ":" + node.getLocalName();
    }

}
