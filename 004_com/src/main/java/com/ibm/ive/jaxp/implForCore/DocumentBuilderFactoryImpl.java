/*
 * Supplies document builders for one fixed configuration only. Every attempt to read or set an
 * attribute or a feature is refused. newDocumentBuilder checks the inherited configuration flags,
 * then passes this factory to a new DocumentBuilderImpl.
 */
package com.ibm.ive.jaxp.implForCore;

import com.ibm.ive.exml.parser.EXmlMsg;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class DocumentBuilderFactoryImpl
    extends DocumentBuilderFactory {

	public DocumentBuilderFactoryImpl() {
		super();
	}

    // no attributes are supported
    public Object getAttribute(String name)
        throws IllegalArgumentException {
        // Every attribute name is refused, and the message is only the name; setAttribute below
        // does the same whatever value is given.
        throw new IllegalArgumentException(name);
    } // getAttribute()


    public void setAttribute(String name, Object value)
        throws IllegalArgumentException {
        throw new IllegalArgumentException(name);
    } // setAttribute(String,Object)

    // no features are supported
    public void setFeature(String name, boolean value)
        throws ParserConfigurationException {
        // Features are refused both for writing and for reading, again with the feature name as
        // the message.
        throw new ParserConfigurationException(name);
    } // setFeature(String,boolean)

    public boolean getFeature(String name)
        throws ParserConfigurationException {
        throw new ParserConfigurationException(name);
    } // getFeature(String)


    public DocumentBuilder newDocumentBuilder()
        throws ParserConfigurationException {
        // Coalescing, validation, entity-reference expansion and ignoring element-content
        // whitespace must all be off, and ignoring comments must be on. The first mismatch found,
        // in this order, throws with its own message.
        if (isCoalescing()) {
            throw new ParserConfigurationException(EXmlMsg.getDefault().getString(40));
        }
        if (isValidating()) {
            throw new ParserConfigurationException(EXmlMsg.getDefault().getString(41));
        }
        if (isExpandEntityReferences()) {
            throw new ParserConfigurationException(EXmlMsg.getDefault().getString(42));
        }
        if (!isIgnoringComments()) {
            throw new ParserConfigurationException(EXmlMsg.getDefault().getString(43));
        }
        if (isIgnoringElementContentWhitespace()) {
            throw new ParserConfigurationException(EXmlMsg.getDefault().getString(44));
        }
        // Once every check passes, each call creates a fresh builder that is given this factory.
        return new DocumentBuilderImpl(this);
    } // newDocumentBuilder()

}
