package com.ibm.ive.eccomm.client.xml;

import java.util.Hashtable;

/**
 * This is used to represent the start of an xml
 * document element.
 */
public class XmlDocumentElement
{
	private Hashtable attributes = null;
	private boolean isEmpty;
	private String name;

	/**
	 * Returns the possible entrys for the element.
	 * @return Hashtable of element entrys.
	 */
	public Hashtable getAttributes()
	{
		// Created lazily on first request, so elements without attributes allocate no table.
		if (attributes == null)
			attributes = new Hashtable(8);
		return attributes;
	}

	/**
	 * Returns the value of the given Xml attribute.
	 * @return String of the attribute value.
	 */
	public String getAttributeValue(String name)
	{
		// Does not create the table, so a lookup on an element without attributes returns null.
		return attributes != null ? (String)attributes.get(name) : null;
	}

	/**
	 * Returns true if the Xml document element is
	 * empty.
	 * @return boolean if the Xml document element is
	 * empty.
	 */
	public boolean getIsEmpty()
	{
		return isEmpty;
	}

	/**
	 * Returns the name of the Xml document element.
	 * @return String name of the Xml document element.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Package-private, so only the parser sets the empty flag and the name.
	 */
	void setIsEmpty(boolean value)
	{
		isEmpty = value;
	}

	void setName(String value)
	{
		name = value;
	}
	
}
