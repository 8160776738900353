/*
 * Converts between a property map and XML: String values become attributes, and other values
 * become typed child elements that carry a "name" attribute. Writing maps Integer, Boolean, Float
 * and List values to "int", "boolean", "float" and "list" elements, and strings nested in a list
 * to "string" elements. Reading reverses this through getObject and adds every entry through
 * addProperty, which rejects a key that has already been seen.
 */
package com.ibm.ive.j9.util.xml;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.parser.ParseError;
import com.ibm.ive.j9.runtimeinfo.parser.XmlParseError;
import com.ibm.ive.wsdd.util.IPropertyInfo;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.PropertyMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * PropertyMap converter converts xml to IPropertyMap. 
 * To use as a property converter, call the {@link #getProperties} method.
 */
public class PropertyMapConverter {	
	public static void generateXml(Element result, IPropertyMap source) {
		for(Iterator keyIter = source.getKeySet().iterator(); keyIter.hasNext(); ) {
			String next = (String)keyIter.next();
			IPropertyInfo info = source.getPropertyInfo(next);
			Object value = info.getValue();
			// A top-level String is written as an attribute, so the key "host" with the value "a"
			// becomes host="a" on the result element.
			if ( value instanceof String ) {
				result.setAttribute(next,(String)value);
			}else {		
				Element newChild = generateXml(result.getOwnerDocument(),value);
				// Values whose type has no XML form come back as null and are dropped from the
				// output.
				if ( newChild == null ) continue;
				newChild.setAttribute("name",next);
				if ( newChild != null ) result.appendChild(newChild);
			}
		}
	}
	/**
	 * Add the attribute and property elements to the map
	 * @param result A map to be propagated with any found properties
	 * @param xml An xml element which may have attributes that are properties
 	 */
	public static void getProperties(PropertyMap result, Element xml) throws ParseError {
		// Attributes are read before the child elements, so a child named the same as an attribute
		// raises the duplicate error in addProperty.
		NamedNodeMap atts = xml.getAttributes();
		int len = atts.getLength();
		for(int idx = 0; idx < len; idx++) {
			Node next = atts.item(idx);
			addProperty(result,next.getNodeName(), next.getNodeValue(),xml);
		}
		NodeList children = xml.getChildNodes();
		len = children.getLength();
		for(int idx = 0; idx < len; idx ++) {
			Node next = children.item(idx);
			if ( !(next instanceof Element) ) continue;
			Element element = (Element)next;
			String name = element.getAttribute("name");
			// For a missing attribute, DOM getAttribute returns an empty string, so child elements
			// without a name are skipped here.
			if ( name == null || name.length() <=0 ) continue;  
			Object value = getObject(element);
			// Child elements of an unknown kind yield null and are ignored.
			if ( value == null ) continue;
			addProperty(result, name, value, xml);
		} 
	}

	/**
	 * Generate the xml for a single list object or simple value object
	 */
	public static Element generateXml(Document factory, Object data) {
		// Lists nest by recursion, and items of unmapped types are left out, so the list [1, "x",
		// 2.0d] writes only an int child and a string child.
		if ( data instanceof List ) {
			Element result = factory.createElement("list");
			List theList = (List)data;
			for(Iterator iter = theList.iterator(); iter.hasNext(); ) {
				Object next = iter.next();
				Element child = generateXml(factory,next);
				if ( child != null ) result.appendChild(child);
			}
			return result;
		}
		String name = null;
		// toString gives the text of numbers, so Integer 42 becomes "42" and Float 1.5f becomes
		// "1.5".
		String value = data.toString();
		if ( data instanceof Integer ) {
			name = "int";
		}else if ( data instanceof String ) {
			name = "string";
		}else if ( data instanceof Boolean) {
			name = "boolean";
			value = ((Boolean)data).booleanValue() ? "true" : "false";
		}else if ( data instanceof Float ) {
			name = "float";
		}
		// Other types, such as Double or Long, produce null, and every caller shown skips a null
		// result.
		if ( name == null ) return null;
		Element result = factory.createElement(name);
		result.setAttribute("value",value);
		return result;		
	}
	public static Object getObject(Element xml) throws ParseError {
		String kind = xml.getNodeName();
		if ( kind.equals("list") ) {
			NodeList children = xml.getChildNodes();
			List theList = new ArrayList(children.getLength());
			// Non-element children and unrecognised children are dropped, so the list can be
			// shorter than getChildNodes; that length only sets the initial capacity.
			for(int idx = 0; idx < children.getLength(); idx++) {
				Node next = children.item(idx);
				if ( !(next instanceof Element) ) continue;
				Element el = (Element)next;
				Object child = getObject(el);
				if ( child != null ) theList.add(child);
			} 
			return theList;
		}
		String value = xml.getAttribute("value");
		if ( value == null ) return null; 
		// For "int" and "float", a value that is not a number makes the Integer or Float
		// constructor throw NumberFormatException, which is not a ParseError.
		if ( kind.equals("int") ) {
			return new Integer(value);
		}else if ( kind.equals("string") ) {
			return value;
		}else if ( kind.equals("boolean") ) {
			// Only the exact lowercase "true" and "false" are accepted; "TRUE" raises
			// XmlParseError.
			if ( value.equals("true")) return new Boolean(true);
			else if ( value.equals("false")) return new Boolean(false);
			else throw new XmlParseError(J9Plugin.getString("PropertyMapConverter.Expecting_value___true___or___false___18"),xml); //$NON-NLS-1$
		}else if ( kind.equals("float") ) {
			return new Float(value);
		}else {
			// Unknown element kinds return null so that callers can skip them.
			return null;  
		}
	}
	private static void addProperty(PropertyMap result, String key, Object value, Element xml) throws XmlParseError {
		if ( result.getPropertyInfo(key) != null) {
			// The message gets the key as {0} and the name of the parent of the element being read
			// as {1}.
			throw new XmlParseError(MessageFormat.format(
				J9Plugin.getString("PropertyMapConverter.Found_multiple_{0}_attributes_in_{1}_20"),new String[] { key, xml.getParentNode().getNodeName() }),xml); 
		}
		result.addProperty(key,value);	
	}	
}
