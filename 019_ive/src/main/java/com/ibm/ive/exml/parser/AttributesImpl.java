package com.ibm.ive.exml.parser;

import org.xml.sax.Attributes;

/** 
 * Default implementation for the SAX2 <code>Attributes</code> interface, 
 * with convenience methods for initialization and non-standard use. 
 *
 * <p>This class can be used by any class that needs to keep in memory a 
 * list of {@link Attribute Attribute}s.</p>
 * <ul>
 *  <li>The constructor creates an AttributesImpl with no attribute</li>
 *  <li>The {@link #addAttribute(String,String,String,String,String)} method can be used 
 *  to add attributes, which grow the list's capacity if required.</li>
 *  <li>Attribute(s) can then be retrieved using the getLength, getQName, 
 *  getValue, etc methods of the SAX2 {@link Attributes} interface.</li>
 * </ul>
 */
public class AttributesImpl implements Attributes {
	/**
	 * The inner class manages Attribute Objects.
	 * The parameters describe the attribute.
	 *
	 * @see #addAttribute(String,String,String,String,String)
	 */
	class Attribute
	{
		String uri;
        String prefix;
		String localName;
		String type;
		String value;

		/**
		 * The prefix is stored but no accessor in this class reads it back.
		 */
		Attribute(String uri1, String prefix1,String localName1, String type1, String value1) { 
			uri        = uri1; 
            prefix     = prefix1;
			localName  = localName1;
			type       = type1; 
			value      = value1; 
		}
	}

	/** The number of elements in this class. */
	int elementCount;

	/** Number of entries we keep adding as we need more space. */
	int capacityIncrement;
	
	/** This array keeps attributes, up to <code>elementCount</code> - 1. */
	Attribute attributes[];

	/**
	 * Constructs an AttributesImpl object that grows by 20 entries at a time.
	 */
	public AttributesImpl() {
		// The default list starts empty and grows in steps of 20 slots on each add that finds it
		// full.
		this(20);
	}

	/**
	 * Constructs an AttributesImpl object with the specified growth increment.
	 *
	 * @param size The number of entries added each time the list grows.
	 */
	AttributesImpl(int size) {
		// A size of 0 makes grow() allocate an array no larger than the current count, so the next
		// add fails with an index exception.
		capacityIncrement = size;
		elementCount = 0;
		// No array exists until the first add, so the accessors must tolerate a null array.
		attributes = null;
	}

	/**
	 * This interface describes an attributes list (in memory).
	 * It is used to represent list of Attributes from a single 
	 * event in the parsing.
	 * @return The current number of attributes in the list.
	 * @see #addAttribute(String,String,String,String,String)
	 */
	public int getLength() {
		return elementCount;
	}

	/**
	 * Returns the index-th attribute's uri.
	 * @param index The index of the attribute you want to retrieve the name of.
	 * @return index-th attribute's uri ; null if index is not between 0 (included)
	 * and length (exlcuded).
	 */
	public String getURI(int index) {
		try {
			// An index that is out of range, or any index on a list that is still empty, yields
			// null; a stored null uri is reported as the empty string.
			String res = attributes[index].uri;
			if (res == null)
				return "" ; //$NON-NLS-1$
			else
				return res;
		} catch (IndexOutOfBoundsException e) {
			return null ;
		}
	}

	/**
	 * Returns the index-th attribute's localName.
	 * @param index The index of the attribute you want to retrieve the name of.
	 * @return index-th attribute's localName ; null if index is not between 0 (included)
	 * and length (exlcuded).
	 */
	public String getLocalName(int index) {
		try {
			// Indexes between the count and the array length land on unused null slots and throw a
			// NullPointerException, which is not caught here.
			String res =  attributes[index].localName;
			if (res == null)
				return "" ; //$NON-NLS-1$
			else
				return res;
		} catch (IndexOutOfBoundsException e) {
			return null ;
		}
	}

	/**
	 * Return the index-th attribute's qName.
	 * @param index The index of the attribute you want to retrieve the name of.
	 * @return index-th attribute's localName ; null if index is not between 0 (included)
	 * and length (exlcuded).
	 */
	public String getQName(int index) {
		try {
			// The qualified name is answered from the local name; the prefix is never joined in.
			String res = attributes[index].localName;
			if (res == null)
				return "" ; //$NON-NLS-1$
			else
				return res;
		} catch (IndexOutOfBoundsException e) {
			return null ;
		}
	}

	/**
	 * Returns the index-th attribute's type.
	 * @param index The index of the attribute you want to retrieve the name of.
	 * @return index-th attribute's type value ; 
	 * null if index is not between 0 (included) and length (exclded).
	 */
	public String getType(int index) {
		try {
			// Unlike the name accessors, a null type is returned as null, not as the empty string.
			return attributes[index].type;
		} catch (IndexOutOfBoundsException e) {
			return null ;
		}
	}

	/**
	 * Returns the index-th attribute's value.
	 * @param index The index of the attribute you want to retrieve the name of.
	 * @return index-th attribute's value ; null if index is not between 
	 * 0 (included) and length (excluded).
	 */
	public String getValue(int index) {
		try {
			return attributes[index].value ;
		} catch (IndexOutOfBoundsException e) {
			return null ;
		}
	}

	/**
	 * Looks for an attribute with specified uri and localName and returns its index.
	 * @param uri The namespace URI, never null.
	 * @param localPart The attribute's local name, never null. 
	 * @return The attribute's index between 0 and length - 1, -1 otherwise. 
	 */
	public int getIndex(String uri, String localPart) {
		try {
			for (int i = 0; i < elementCount; i++) {
				Attribute att = attributes[i];
				// An attribute stored with a null local name stops the whole search with
				// -1, even when a later entry would match.
				if (getURI(i).equals(uri) && att.localName.equals(localPart)) {
					return i ;
				}	
			}
			return -1 ;
		} catch (NullPointerException e) {
			return -1;
		}
	}

	/**
	 * Looks for an attribute with specified qName and returns this attribute's index.
	 * @param qName The attribute's qualified name, never null. 
	 * @return The attribute's index if found between 0 and length - 1,
	 * otherwise if the attribute couldn't be found, returns -1.
	 */
	public int getIndex(String qName) {
		for (int i = 0; i < elementCount; i++) {
			// No null guard here, so an attribute with a null local name makes this lookup throw
			// instead of returning -1.
			if (attributes[i].localName.equals(qName)) {
				return i;
			}	
		}
		return -1;
	}
	
	/**
	 * Looks for an attribute with a given namespace name and  
	 * local name, and returns this attribute's type name if found.
	 * @param uri The namespace name of the attribute to look for, never null.
	 * @param localName The local name of the attribute to look for, never null.
	 * @return The attribute's type name if found.
	 * Otherwise null if searched attribute couldn't be found.
	 */
	public String getType(String uri, String localName) {
		try {
			for (int i = 0; i < elementCount; i++) {
				Attribute att = attributes[i];
				if (getURI(i).equals(uri) && att.localName.equals(localName)) {
					return att.type;
				}
			}
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * Looks for an attribute with a given qName and returns 
	 * this attribute's type name if found.
	 * @param qName The qualified name of the attribute to look for, never null.
	 * @return The attribute's type name if found.
	 * Otherwise null if searched attribute couldn't be found.
	 */
	public String getType(String qName) {
		try {
			for (int i = 0; i < elementCount; i++) {
				Attribute att = attributes[i];
				if (att.localName.equals(qName)) {
					return att.type;
				}	
			}
			return null ;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * Looks for an attribute with a given namespace name and 
	 * local name, and returns this attribute's value if found.
	 * @param uri The namespace URI, never null.
	 * @param localName The attribute's local name, may not be null. 
	 * @return The attribute's value if found. 
	 * Otherwise null if searched attribute couldn't be found.
	 */
	public String getValue(String uri, String localName) {
		try {
			for (int i = 0; i < elementCount; i++) {
				Attribute att = attributes[i];
				if (getURI(i).equals(uri) && att.localName.equals(localName)) {
					return att.value;
				}	
			}
			return null ;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * Looks for an attribute with a given qName and returns this attribute's value if found.
	 * @param qName The qualified name of the attribute to look for, never null.
	 * @return The attribute's value if found.
	 * Otherwise null if searched attribute couldn't be found.
	 */
	public String getValue(String qName) {

		try {
			for (int i = 0; i < elementCount; i++) {
				Attribute att = attributes[i];
				if (att.localName.equals(qName)) {
					return att.value;
				}
			}
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * Adds an attribute to the end of the attributes list.
	 * @param uri This is the attribute's namespace uri.
	 * @param prefix This is the attribute's namespace prefix.
	 * @param localName The attribute's local name.
	 * @param type The attribute's type.
	 * @param value The attribute's value.
	 * @see #getLength
	 */
	public void addAttribute(String uri, String prefix, String localName, String type, String value) {
		// The count test covers the first add, when the array is still null; after that the array
		// grows only once it is exactly full.
		if ((elementCount == 0) || (elementCount == attributes.length))
			grow();
		// Added in call order with no duplicate check, so name lookups return the first of any
		// duplicates.
		attributes[elementCount++] = new Attribute(uri, prefix, localName, type, value);
	}

	/**
	 * Grows the attributes list such that it always 
	 * has enough room so that we can add one more.
	 */
	private void grow() {
		// The new array holds the current count plus one increment, e.g. 20 entries grow to 40
		// slots.
		Attribute[] newAtts =
			new Attribute[elementCount + capacityIncrement];

		if (attributes != null)
			System.arraycopy(attributes, 0, newAtts, 0, elementCount);
		attributes = newAtts ;
	}
	
	/**
	 * The attribute type name for character data.
	 */
	public static final String CDATA = "CDATA" ; //$NON-NLS-1$
   
	/**
	 * Built with a zero increment, so this shared empty list must never be added to.
	 */
	public static final AttributesImpl EmptyList = new AttributesImpl(0);
}
