package com.ibm.ive.j9.util.xml;

import com.ibm.ive.j9.runtimeinfo.parser.ParseError;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.PropertyMap;

import org.w3c.dom.Element;

/**
 * IXmlPropertyConverter is the interface that a class must implement 
 * to convert between xml and property maps.
 */
public interface IXmlPropertyConverter {
	/**
	 * Add properties to the map by processing the xml element.
	 * The Element  should not be modified.  Its parent must be
	 * property-map or subclass thereof.
	 * @param propertyMap the map to add the new properties to
	 * @param xml The property element 
	 * @return true if this object recognizes the node, false otherwise
	 * @throws ParseError if one is found in the WSDD 
	 */	
	public boolean getProperties(PropertyMap propertyMap, Element xml) throws ParseError;
	/**
	 * Generate xml for the passed values in propertyMap.
	 *
	 * @param property The element to add the generated xml to.
	 * @param propertyMap The map that contains the values for the XML.
	 */
	public void generateXml (Element property, IPropertyMap propertyMap);		
}
