package com.ibm.ive.analyzer.ui.model;

import com.ibm.jface.old.Element;
import com.ibm.jface.old.IDomainModel;
import com.ibm.jface.old.SetPropertyVetoException;

import java.io.Serializable;

/**
 * An element in the domain model that must be named.
 * All elements that you wish to be able to set a name for have
 * to extend this class.  This class keeps track of a type and a name.
 * The type of an object is a unique identifier that is not user
 * settable.  The name of an object is user settable, changeable at
 * any time, and not unique.
 */
public abstract class AnalyzerNamedElement extends Element implements Serializable {
	/**
	 * Transient, so it is null after deserialization until a subclass restores it, typically from
	 * initializeTransientElements.
	 */
	protected transient IDomainModel fDomain;
	public String fType;
	public String fName;
	/**
	 * Creates a new <code>AnalyzerNamedElement</code>.
	 */
	public AnalyzerNamedElement() {
	}
	/**
	 * Creates a new <code>AnalyzerNamedElement</code>.
	 * 
	 * @param dm the domain model for this element.
	 * @param type the unique identifier for this element.
	 * @param name the name of this element.
	 */
	public AnalyzerNamedElement(IDomainModel dm, String type, String name) {
		fDomain = dm;
		fType = type;
		fName = name;
	}
	/**
	 * Creates a new <code>AnalyzerNamedElement</code>.
	 * 
	 * @param name the name of this element.
	 */
	public AnalyzerNamedElement(String name) {
		// The type stays null here, so getElementType returns null until "type" is set through
		// setElementProperty.
		fName = name;
	}
	/**
	 * Creates a new <code>AnalyzerNamedElement</code>.
	 * 
	 * @param type the unique identifier for this element.
	 * @param name the name of this element.
	 */
	public AnalyzerNamedElement(String type, String name) {
		fType = type;
		fName = name;
	}
	/**
	 * Returns the domain model that the <code>AnalyzerNamedElement</code>
	 * is a part of.
	 */
	public IDomainModel getDomain() {
		return fDomain;
	}
	/**
	 * Returns the element's name.
	 * 
	 * @return the element's name.
	 */
	public String getElementName() {
		return fName;
	}
	/**
	 * Returns the element's unique identifier.  Note that the
	 * type is a unique identifier that is not settable by
	 * the user.
	 * 
	 * @return the element's type.
	 */
	public String getElementType() {
		return fType;
	}
	/**
	 * Allows subclasses of <code>AnalyzerNamedElement</code>
	 * to handle the initialization of transient variables.
	 * Note that any method that uses this method must call it before
	 * setting up the rest of the model. So if this element is being added
	 * to a collection in the parent's initializeTransientElements method,
	 * this method must be called BEFORE the element is added to the collection. 
	 * @param domain the domain model for this element.
	 */
	protected abstract void initializeTransientElements(IDomainModel domain);
	/**
	 * Sets the element name and type.  These can only be
	 * set by the normal setElementProperty call.
	 */
	public void setElementProperty(String propertyName, Object data) throws SetPropertyVetoException {
		// Only "name" and "type" are handled here; any other property goes to the superclass,
		// which may veto it. A null data throws NullPointerException, since toString is called on
		// it.
		if ("name".equals(propertyName)) {
			fName = data.toString();
			return;
		}
		if ("type".equals(propertyName)) {
			fType = data.toString();
			return;
		}
		super.setElementProperty(propertyName, data);
	}
}
