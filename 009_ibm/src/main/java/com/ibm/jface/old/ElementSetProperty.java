/*
 * Indexed property backed by a Vector of elements, with add, remove, lookup by position and array
 * copies. Its size and index methods call the Vector directly instead of using IndexedProperty's
 * loops.
 */
package com.ibm.jface.old;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Models a property with multiple-elements.
 */
public class ElementSetProperty
	extends IndexedProperty {
	protected Vector fElements;
public ElementSetProperty() {
	super();
	this.fElements= new Vector();	
}
/**
 * Collects only the IElements of the given enumeration.
 */
public ElementSetProperty(Enumeration e) {
	super();
	this.fElements= new Vector();	
	while (e.hasMoreElements()) {
		Object o= e.nextElement();	
		// Other objects in the enumeration are skipped silently.
		if (o instanceof IElement)	this.fElements.addElement((IElement)o);
	}
}
public ElementSetProperty(Vector v) {
	super();
	// The given vector is stored as is, so changes made through either reference are seen by both.
	this.fElements= v;	
}
public void add(IElement o) {
	fElements.addElement(o);
}
public IElement elementAt(int i) {
	return (IElement) fElements.elementAt(i);
}
/**
 * The elements, as the polling views read them.
 */
public Vector getElements() {
	return fElements;
}
public int size() {
	return getSize();
}
public int getSize() {
	return fElements.size();
}
public int indexOfElement(IElement o) {
	return fElements.indexOf(o);
}
public void remove(IElement o) {
	fElements.removeElement(o);
}
public Object[] toArray() {
	return fElements.toArray();
}
}
