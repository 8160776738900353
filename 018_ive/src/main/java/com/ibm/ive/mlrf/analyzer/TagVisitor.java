package com.ibm.ive.mlrf.analyzer;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * This class VISITOR for XmlParser
 */
public abstract class TagVisitor {
	private String name;
	private Hashtable subTags;
	
	/**
	 * subTags stays null until the first addSubTag call, and lookups on a leaf return null.
	 */
	public TagVisitor(String tagName) {
		name = tagName;
		subTags = null;
	}
	
	public String getName() { return name; }
	public String getTagName() { return getName(); }

  /**
   * Add a subtag to this tag's analyzer
   */
	public void addSubTag(TagVisitor tag) {
		if(subTags == null)
			subTags = new Hashtable();
		// Keyed by tag name, so adding a second subtag with the same name replaces the first.
		subTags.put(tag.name,tag);
	}
	/**
	 * Add a VECTOR subtags to this tag's analyzer 
	 */
	public void addSubTags(Vector tags) {
		int len = tags.size();
		for(int i=0; i < len; ++i)
            addSubTag((TagVisitor) tags.elementAt(i));
	}
	
	/**
	 * Get the corresponding tag visitor
	 * @return The visitor or null if not found
	 */
	public TagVisitor getVisitorNamed(String tagName) {
		if(subTags != null)
			return (TagVisitor)subTags.get(tagName);
		return null;
	}

	/**
	 * method get String attribute.
	 */
	public String getStringAttribute(Attributes attributes, String attName, String defaultValue) {
		return getStringAttribute(attributes, attName, defaultValue, defaultValue);
	}
	
	/**
	 * method get String attribute.
	 */
	public String getStringAttribute(Attributes attributes, String attName, String defaultValue, String defaultEmptyValue) {
		String value = attributes.getValue(attName);
		if(value == null) return defaultValue;
		if(value.length() == 0) return defaultEmptyValue;
		return value;
	}
		
	protected Hashtable toHashtable(Attributes attributes) {
		int len = attributes.getLength();
		// The capacity is 1.5 times the attribute count; for example, 4 attributes give 6.
		Hashtable t = new Hashtable(3*len/2);
		for (int i=0;i<len;i++) {
			t.put(attributes.getQName(i),attributes.getValue(i));
		}
		return t;
	}


	/**
	 * Start a tag analyze
	 */
	public abstract Object startElement(String tagName, Attributes attributes, IStatus status);

	/**
	 * End a tag analyze
	 */
	public abstract void endElement(String tagName, IStatus status, Object localData);
	
	/**
	 * Read Caracters between tags
	 */
	public void characters (
	    String tagName,
	    char ch[], 
	    int start, 
	    int length,
	    IStatus status, 
	    Object localData)
	{}
	
	public boolean isNamed(String aName) {return name.equals(aName);}

}
