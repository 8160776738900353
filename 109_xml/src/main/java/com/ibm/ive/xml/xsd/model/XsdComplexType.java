package com.ibm.ive.xml.xsd.model;

import java.util.Vector;

/**
 * XsdComplexType represents an xsd:complexType element.
 * It will have a name if it was declared at the root level to be shared by other elements
 * inlined if it was declared while declaring an element
 *
 * If a complexType is named and used by multiple elements, changes are expected to updated
 * all elements referencing this type
 *
 */
public class XsdComplexType 
	extends XsdNamedNode
	implements IChoiceContainer, IAttributeContainer, IAttributeGroupContainer {

	Vector elements;
	Vector attributes;

	/**
	 * @param name
	 */
	public XsdComplexType(String name) {
		super(name);
		elements = new Vector();
		attributes = new Vector();
	}

	public void addElement(XsdElement element) {
		elements.addElement(element);
		element.setOwner(this);
	}

	/**
	 * Choices, sequences, groups and elements share one list, so their order is kept for
	 * getElementsIn.
	 */
	public void addChoice(XsdChoice choice) {
		elements.addElement(choice);
		choice.setOwner(this);
	}

	public void addSequence(XsdSequence sequence) {
		elements.addElement(sequence);
		sequence.setOwner(this);
	}

	public void addAttributeGroup(XsdAttributeGroup attributeGroup) {
		attributes.addElement(attributeGroup);
	}

	public void addAttribute(XsdAttribute attribute) {
		attributes.addElement(attribute);
		attribute.setOwner(this);
	}
	
	/**
	 * The group's owner is left unchanged, since a named group may be referenced from several
	 * types.
	 */
	public void addGroup(XsdGroup group) {
		elements.addElement(group);
	}
	
	/**
	 * Delegated externally from XsdElement, returns the elements part of this type.
	 */
	Vector getElementsIn(Vector bucket) {
		// Every entry must implement IElementReference or the cast fails; nested groups expand
		// into the bucket.
		int len = elements.size();
		for (int i = 0; i < len; i++) {
			IElementReference ref = (IElementReference) elements.elementAt(i);
			ref.getElementsIn(bucket);
		}
		// Returns the bucket it was given, so callers can chain on the filled vector.
		return bucket;
	}
	
	/**
	 * Delegated externally from XsdElement, returns the attributes part of this type.
	 */
	Vector getAttributesIn(Vector bucket) {
		// Attribute groups expand recursively, so the result is the flattened attribute list.
		int len = attributes.size();
		for (int i = 0; i < len; i++) {
			IAttributeReference ref = (IAttributeReference) attributes.elementAt(i);
			ref.getAttributesIn(bucket);
		}
		return bucket;
	}


}
