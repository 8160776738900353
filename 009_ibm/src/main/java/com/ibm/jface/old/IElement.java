package com.ibm.jface.old;

/**
 * Interface for types used in domains.
 */
public interface IElement {
public IDomainModel getDomain(); 
public String getElementName();
public Object getElementProperty(String property);
public String getElementType();
public String getName(); //use getElementName instead
public boolean hasElementProperty(String s);
public boolean isDeleted();
/**
 * Throws the veto exception when a property cannot be set.
 */
public void setElementProperty(String property, Object newValue)
	throws SetPropertyVetoException;
}
