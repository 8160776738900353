package com.ibm.ive.xml.xsd.model;

/**
 * XsdNode represents a node in an xsd schema.  It provides the concept of ownership and
 * the ability to ask for documentation about this node.
 *
 */
public abstract class XsdNode {
	
	XsdAnnotation annotation;
	XsdNode owner;
	
	public XsdNode() {
		annotation = null;
	}

	public XsdAnnotation getAnnotation(){
		return annotation;
	}
	
	/**
	 * Also makes this node the annotation's owner; a null annotation throws.
	 */
	public void setAnnotation(XsdAnnotation annotation){
		this.annotation = annotation;
		annotation.setOwner(this);
	}
	
	/**
	 * Returns the owner of this node, or null if no owning schema element.
	 */
	public XsdNode getOwner() {
		return owner;
	}
	
	/**
	 * Set the owner of this node.
	 */
	public void setOwner(XsdNode owner) {
		this.owner = owner;
	}
	
	/**
	 * Null when there is no annotation, which XsdElement uses to fall back to its type.
	 */
	public String getInfo() {
		if (annotation == null)
			return null;
		return annotation.getInfo();
	}

}
