/*
 * Converts between an element with the configured name and a java.util.List, handing each child
 * element to a delegate converter. Reading walks the element children in document order and fails
 * on any child that the delegate does not recognise. Writing creates the named element and appends
 * one generated child per list item, in list order. The static helpers work on their own with any
 * element converter.
 */
package com.ibm.ive.j9.util.xml;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.parser.ParseError;
import com.ibm.ive.j9.runtimeinfo.parser.XmlParseError;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ListElementConverter is an implementation of IXmlConverter 
 * that converts list elements.
 * 
 */
class ListElementConverter implements IXmlConverter {
	private IXmlConverter fFactory;
	private String fXmlName;
	
	public ListElementConverter(String xmlAttrName, IXmlConverter factory) {		
		super();
		this.fFactory = factory;		
		this.fXmlName = xmlAttrName;
	}
	public Object getObject(Element xml) throws ParseError {
		// Returning null for other element names lets a composite such as XmlObjectFactory try its
		// next converter.
		if ( !xml.getNodeName().equals(fXmlName) ) return null;
		return createList(xml,fFactory);
	}
	public Element generateXml(Document factory, Object data) {
		if ( !(data instanceof List) ) return null;
		List theList = (List)data;
		Element listElem = factory.createElement(fXmlName);
		generateXml(listElem,theList,fFactory);
		return listElem;
	}
	/** The caller manages the putting the element in the document */
	public static void generateXml(Element listElem, List theList, IXmlConverter elementConverter) {
		for(Iterator iter = theList.iterator(); iter.hasNext(); ) {
			Object next = iter.next();
			// Children are created in the list element's own document so that appendChild accepts
			// them.
			Element child = elementConverter.generateXml(listElem.getOwnerDocument(), next);
			listElem.appendChild(child);	
		}
	}	
	public static List createList(Element listElement, IXmlConverter elementConverter) throws ParseError {
		List resultList = new LinkedList();
		NodeList listElems = listElement.getChildNodes();
		int len = listElems.getLength();
		for(int idx = 0; idx < len; idx++) {
			// Text, comment and whitespace nodes between the items are skipped.
			if ( listElems.item(idx) instanceof Element ) {
				Element child = (Element)listElems.item(idx);
				Object next = elementConverter.getObject(child); 
				// A null from the delegate is an error, not a skipped item; for a child "foo"
				// inside "items", the message gets foo as {0} and items as {1}.
				if ( next == null ) throw new XmlParseError(MessageFormat.format(
					J9Plugin.getString("ListElementConverter.Unknown_element_{0}_found_in_{1}_1"),new String[] {
						child.getNodeName(), listElement.getNodeName()
					}), child);
				else {
					resultList.add(next);
				}
			}
		}
		return resultList;
	}
	/**
	 * This should provide the list of xml names that 
	 * are recognized by the converter 
	 */
	public String[] recognizedElements() {
		return new String[] { fXmlName };
	}
}
