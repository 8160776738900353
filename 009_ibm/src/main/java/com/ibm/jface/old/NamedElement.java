/*
 * Element that keeps its type, name and domain in fields; the constructors without a domain leave
 * getDomain returning null.
 */
package com.ibm.jface.old;

/**
 * A type and name element.
 */

public class NamedElement
	extends Element {
	protected String fType;
	protected String fName;
	protected IDomainModel fDomain;
public NamedElement(IDomainModel dm, String type, String name) {
	super();
	this.fDomain= dm;
	this.fType= type;
	this.fName= name;
}
public NamedElement(String n) {
	super();
	this.fName= n;
}
public NamedElement(String type, String name) {
	super();
	this.fType= type;
	this.fName= name;
}
public IDomainModel getDomain() {
	return fDomain;
}
public String getElementName() {
	return fName;
}
public String getElementType() {
	return fType;
}
/**
 * Sets the name or type; other properties are passed to the superclass.
 */
public void setElementProperty(String key, Object v)
	throws SetPropertyVetoException {
	if (NamedElement.P_NAME.equals(key)) {
		// The value is stored through toString, so any object is accepted as a name.
		fName= v.toString();
		return ;
	}
	if (NamedElement.P_TYPE.equals(key)) {
		fType= v.toString();
		return ;
	}
	// Any other key falls through to Element, which only prints a message.
	super.setElementProperty(key, v);
}
}
