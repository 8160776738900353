/*
 * Base element whose property lookup maps "type" and "name" to getElementType and getElementName;
 * both return null here until a subclass overrides them.
 */
package com.ibm.jface.old;

public abstract class Element
	implements IElement, IBasicProperties {

public abstract IDomainModel getDomain();
public String getElementName() {
	return null;
}
public Object getElementProperty(String prop) {
	if (P_TYPE.equals(prop)) {
		return getElementType();
	}

	if (P_NAME.equals(prop)) {
		return getElementName();
	}
	return null;
}
public String getElementType() {
	return null;
}
public final String getName() {
	return getElementName();
}
public boolean hasElementProperty(String key) {
	// A property counts as present only when its value is non-null, so a null name reads as
	// absent.
	if (getElementProperty(key)!=null)
		return true;
	else
		return false;
}
public boolean isDeleted() {
	// by default elements can not be deleted
	return false;
}
public void setElementProperty(String property, Object newValue)
	throws SetPropertyVetoException {
	// Here setting only prints a message; subclasses handle the keys they own.
	System.out.println(AnalyzerPluginMessages.getString("Element.setProperty__abstract_method_1"));  //$NON-NLS-1$
}
public String toString() {
	String n= getElementName();
	return n==null?AnalyzerPluginMessages.getString("____2"):n;  //$NON-NLS-1$
}
}
