package com.ibm.pvc.nanoxml;

import java.util.Hashtable;

/**
 * Export an XML element
 */
public class XmlDocumentElement{

    /**
     * Created lazily, so an element without attributes holds no table.
     */
    private Hashtable attributes = null;
    private boolean isEmpty;
    private String name;

    /**
     * Returns the hashtable that holds all the attributes.
     */

    public Hashtable getAttributes() {

        // The first call creates the table; the parser fills attributes through it.
        if ( attributes == null ) {
            attributes = new Hashtable( 8 );
        }
        return attributes;
    }

    /**
     * Return the String value of the named attribute
     */

    public String getAttributeValue( String attributeName ) {
        // Returns null both for a missing attribute and when no attribute was ever set.
        return ( attributes != null ) ? (String) attributes.get(attributeName ) : null;
    }

    /**
     * Return the cached isEmpty value
     *
     * @return is the element is empty
     */
    public boolean getIsEmpty() {
        return isEmpty;
    }

    /**
     * Return the Name of this element
     */

    public String getName() {
        return name;
    }
    
    /**
     * Package-private so only the parser sets these.
     */
    void setIsEmpty(boolean newValue) {
        isEmpty = newValue;
    }
    
    void setName(String newValue) {
        name = newValue;
    }
}
