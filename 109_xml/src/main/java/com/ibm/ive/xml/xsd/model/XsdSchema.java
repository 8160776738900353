/*
 * Keeps a schema's root elements in a list, and its named complex types, simple types, attribute
 * groups and groups in tables keyed by name. Each get...Named lookup creates and registers an
 * empty definition on the first request, so a name used before its definition shares the same
 * object with it. include merges another schema's list and tables into this one.
 */
package com.ibm.ive.xml.xsd.model;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * XsdSchema represents a schema: its root elements and its named types and groups.
 */
public class XsdSchema extends XsdNode implements IElementContainer, IAttributeGroupContainer {

	URL base = null;
	
	Hashtable complexTypes;
	Hashtable attributeGroups;
	Hashtable groups;
	Hashtable simpleTypes;
	Vector rootElements;
	
	public XsdSchema() {
		super();
		complexTypes = new Hashtable();
		attributeGroups = new Hashtable();
		groups = new Hashtable();
		simpleTypes = new Hashtable();
		rootElements = new Vector();
	}
	
	/**
	 * Copies the root elements and named definitions of the given schema into this one.
	 */
	public void include(XsdSchema schema) {
		// Root elements are appended, so two elements with the same name can coexist; getElement
		// returns the first of them.
		include(rootElements, schema.rootElements);
		include(complexTypes, schema.complexTypes);
		include(attributeGroups, schema.attributeGroups);
		include(groups, schema.groups);
		include(simpleTypes, schema.simpleTypes);
	}
	/**
	 * An entry from source replaces any entry in target with the same name.
	 */
	void include(Hashtable target, Hashtable source) {
		for (Enumeration e = source.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			target.put(key, source.get(key));
		}
	}
	void include(Vector target, Vector source) {
		target.addAll(source);
	}
	public URL getBase() {
		return base;
	}
	public void setBase(URL base) {
		this.base = base;
	}
	/**
	 * Never returns null. A missing name yields a new, empty type stored under that name, so every
	 * later call with that name returns the same object.
	 */
	public XsdComplexType getComplexTypeNamed(String name) {
		XsdComplexType value = (XsdComplexType) complexTypes.get(name);
		if (value == null) {
			value = new XsdComplexType(name);
			complexTypes.put(name, value);
		}
		return value;
	}
	public XsdSimpleType getSimpleTypeNamed(String name) {
		XsdSimpleType value = (XsdSimpleType) simpleTypes.get(name);
		if (value == null) {
			value = new XsdSimpleType(name);
			simpleTypes.put(name, value);
		}
		return value;
	}
	public XsdAttributeGroup getAttributeGroupNamed(String name) {
		XsdAttributeGroup value = (XsdAttributeGroup) attributeGroups.get(name);
		if (value == null) {
			value = new XsdAttributeGroup(name);
			attributeGroups.put(name, value);
		}
		return value;
	}
	public XsdGroup getGroupNamed(String name) {
		XsdGroup value = (XsdGroup) groups.get(name);
		if (value == null) {
			value = new XsdGroup(name);
			groups.put(name, value);
		}
		return value;
	}
	
	public void addAttributeGroup(XsdAttributeGroup attributeGroup) {
	}
	
	public void addElement(XsdElement element) {
		rootElements.addElement(element);
		element.setOwner(this);
	}

	public Vector getRootElements() {
		return rootElements;
	}
	
	/**
	 * Searches the list in insertion order and returns null when no root element has the name.
	 */
	public XsdElement getElement(String name) {
		int len = rootElements.size();
		for (int i=0; i<len; i++) {
			XsdElement element = (XsdElement) rootElements.elementAt(i);
			if (element.getName().equals(name))
				return element;
		}
		return null;
	}

}
