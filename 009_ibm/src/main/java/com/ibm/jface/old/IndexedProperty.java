/*
 * Base for indexed properties; find and indexOfElement scan positions 0 to getSize()-1 through
 * elementAt.
 */
package com.ibm.jface.old;

public abstract class IndexedProperty
	implements IIndexedProperty {

public IndexedProperty() {
	super();
}
public abstract IElement elementAt(int i);
/**
 * Returns the first element with the given name, or <code>null</code>.
 */
public IElement find(String s) {
	for (int i=0;i<getSize();i++) {
		IElement c= elementAt(i);
		String en= c.getElementName();
		// The name match is exact and case-sensitive, and the first match wins.
		if (en.equals(s)) return c;	
	}
	return null;
}
public abstract int getSize();
public int indexOfElement(IElement o) {
	for (int i=0;i<getSize();i++) {
		IElement c= elementAt(i);
		if (c.equals(o)) return i;	
	}
	// -1 means not found, as with Vector.indexOf.
	return -1;
}
public boolean isEmpty() {
	return getSize()==0;
}
}
