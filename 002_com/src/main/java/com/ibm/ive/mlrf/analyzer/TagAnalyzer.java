/*
 * Shared machinery for tag analyzers. Each analyzer has a name and a table of sub-analyzers keyed
 * by tag name. Static helpers read typed attributes from DOM elements with fallback defaults, and
 * parseChildren feeds each child node to a visitor. Subclasses register children with addSubTag
 * and resolve them during the walk with getAnalyzerNamed.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.mlrf.widgets.AbstractDocumentStatus;
import com.ibm.ive.mlrf.widgets.PixelPercentValue;
import com.ibm.ive.mlrf.widgets.PixelValue;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

abstract public class TagAnalyzer  {
	private String name;
	/**
	 * Created on the first addSubTag; null means nothing is registered yet.
	 */
	private Hashtable subTags;

	public TagAnalyzer(String name) {

		this.name = name;
		subTags = null;
	}

	/**
	 * A missing attribute gives defaultValue. TRUE, YES or ON in any case gives true, and any
	 * other text, including an empty string, gives false. defaultEmptyValue is used only when
	 * getValue returns null.
	 */
	static public boolean getBooleanAttribute(Element tag, String attName,
			boolean defaultValue, boolean defaultEmptyValue) {
		Attr attribute = tag.getAttributeNode(attName);
		if (attribute == null) {
			return defaultValue;
		}

		String value = attribute.getValue();
		if (value == null) {
			return defaultEmptyValue;
		}
		if ("TRUE".equals(value.toUpperCase())
				|| "YES".equals(value.toUpperCase())
				|| "ON".equals(value.toUpperCase())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Under DOM, getAttribute returns an empty string for an absent attribute, so absent and empty
	 * both give defaultValue. Text such as "12px" is reported through astatus and also yields
	 * defaultValue.
	 */
	static public int getIntAttribute(Element tag, String attName,
			int defaultValue, AbstractDocumentStatus astatus) {
		String stringValue = tag.getAttribute(attName);
		if (stringValue == null) {
			return defaultValue;
		}
		if (stringValue.length() == 0) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			astatus.parsingAttributeError(tag,attName,stringValue);
			return defaultValue;
		}
	}
	
	/**
	 * A value ending in '%' becomes a PixelPercentValue, so "50%" gives 50 percent. Any other
	 * value becomes a PixelValue, so "50" gives 50 pixels. Missing or empty values return
	 * defaultValue.
	 */
	static public PixelValue getPercentAttribute(Element tag, String attName,
			 PixelValue defaultValue, AbstractDocumentStatus astatus) {
			String value = getStringAttribute(tag,attName,null);
			if (value == null) {
				return defaultValue;
			}
			try { 
				int len = value.length();
				if (len == 0 || value.charAt(len-1) != '%') {
					return new PixelValue(Integer.parseInt(value));
				} else {
					int percent = Integer.parseInt(value.substring(0,len-1));
					// 100% reuses the shared constant instead of creating a new object.
					if (percent == 100) {
						return PixelPercentValue.ONE_HUNDRED_PERCENT;
					}
					return new PixelPercentValue(percent);
				}
			} catch (NumberFormatException e) {
				astatus.parsingAttributeError(tag,attName,value);
				return defaultValue;
			}
	}

	static public String getStringAttribute(Element tag, String attName,
			String defaultValue) {
		return getStringAttribute(tag,attName,defaultValue, defaultValue);
	}

	/**
	 * Separates an absent attribute, which gives defaultValue, from an empty one, which gives
	 * defaultEmptyValue.
	 */
	static public String getStringAttribute(Element tag, String attName,
			String defaultValue, String defaultEmptyValue) {
		Attr attribute = tag.getAttributeNode(attName);
		if (attribute == null) {
			return defaultValue;
		}

		String value = attribute.getValue();
		if (value == null || value.length() == 0) {
			return defaultEmptyValue;
		}
		return value;
	}

	/*
	 * Return a list of string that follows the attribute specified
	 * name.  These strings are separated by a ';'
	 */

	static public Vector getStringAttributes(Element tag, String attName) {
		Vector values = new Vector();
		Attr attribute = tag.getAttributeNode(attName);
		if (attribute == null) {
			return values;
		}

		String value = attribute.getValue();
		int begin;
		int end;
	
		// "a;b;c" yields a, b and c; a trailing ';' adds no empty value after it.
		begin = 0;
		// With no ';' the whole value is returned as the only entry.
		end = value.indexOf(';',begin);
		if (end == -1) { // only one value;
			values.addElement(value);
			return values;
		}
		
		// Empty pieces between separators are kept, so "a;;b" gives "a", "", "b".
		while (end != -1) {
			String attValue =  value.substring(begin,end);
			values.addElement(attValue);
			begin = end+1;
			end = value.indexOf(';',begin);
		}
		if (begin < value.length()) {
			values.addElement(value.substring(begin));
		}
		return values;
	}

	public String getName() {
		return name;
	}
	
	public void addSubTag(TagAnalyzer subTag) {
		if (subTags == null) {
			subTags = new Hashtable();
		}
		// An analyzer registered under the same name replaces the earlier one.
		subTags.put(subTag.name,subTag);
	}
	
	/**
	 * Matching is case-sensitive, and an unregistered name gives null.
	 */
	public TagAnalyzer getAnalyzerNamed(String tagName) {
		if (subTags != null) {
			return (TagAnalyzer) subTags.get(tagName);
		}
		return null;
	}
	
	/**
	 * The length is read once, so the visitor must not add or remove children of this node.
	 */
	protected void parseChildren(Node node, ITagVisitor visitor) {
		NodeList children = node.getChildNodes();
		int len = children.getLength();
		for (int i=0;i<len;i++) {
			visitor.visit(children.item(i));
		}
	}

}
