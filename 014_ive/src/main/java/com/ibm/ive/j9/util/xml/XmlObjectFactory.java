package com.ibm.ive.j9.util.xml;

import com.ibm.ive.j9.runtimeinfo.parser.ParseError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XmlObjectFactory converts xml to java objects.  Each IXmlConverter 
 * can only convert certain types of xml into java objects.
 * 
 */
public class XmlObjectFactory implements IXmlConverter{
	/** a list of IXmlConverter objects */
	private List childFactories = new ArrayList(16);
	public XmlObjectFactory() {
	}

	/**
	 * Convert the element with the first child converter that
	 * recognizes it.
	 * @param xml The element to convert
	 * @return the converted object, or null if no converter recognizes it
	 * @throws ParseError if one is found in the WSDD 
	 */
	public Object getObject(Element xml) throws ParseError {
		Object result = null;
		// Converters are tried in the order they were added and the first non-null result wins, so
		// order sets priority.
		for(Iterator iter = childFactories.iterator(); iter.hasNext() && result == null; result = ((IXmlConverter)iter.next()).getObject(xml));
		return result;	
	}
	public Element generateXml(Document factory, Object data) {
		Element result = null;
		// Same first-match rule: the first converter returning an element wins.
		for(Iterator iter = childFactories.iterator(); iter.hasNext() && result == null; result = ((IXmlConverter)iter.next()).generateXml(factory,data));
		return result;
	}
	
	/**
	 * Returns this so that converters can be chained.
	 */
	public XmlObjectFactory add(IXmlConverter converter) {
		childFactories.add(converter);
		return this;
	}
}
