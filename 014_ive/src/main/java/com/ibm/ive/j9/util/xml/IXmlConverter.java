package com.ibm.ive.j9.util.xml;

import com.ibm.ive.j9.runtimeinfo.parser.ParseError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * IXmlConverter is the interface that a class must implement 
 * to be used as a converter in the XmlObjectFactory.
 */
public interface IXmlConverter {
	/**
	 * Convert the xml element into an object.
	 * The Element should not be modified.
	 * @param xml The element to convert
	 * @return the converted object, or null if the element is not recognized
	 * @throws ParseError if the element is malformed
	 */	
	public Object getObject(Element xml) throws ParseError;
	/**
	 * Generate xml for the object to the XML node.  
	 *
	 * @param xmlFactory A factory which can create any type of element.
	 * @param data The object to convert
	 * @return A new element with zero to many children
	 */
	public Element generateXml(Document xmlFactory, Object data);			
}
