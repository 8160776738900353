/*
 * Read access to an ordered collection of elements by position.
 */
package com.ibm.jface.old;

public interface IIndexedProperty {
IElement elementAt(int i);
int getSize();
int indexOfElement(IElement o);
boolean isEmpty();
}
