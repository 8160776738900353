package com.ibm.ive.eccomm.client.xml;

/**
 * This class represents the root class for the Xml
 * exceptions.
 */
public abstract class XmlException extends Exception
{
	/**
	 * Default Xml exception constructor.
	 */
	public XmlException()
	{
		// Abstract, so only the not-well-formed and invalid subclasses are thrown.
		super();
	}

	/**
	 * Constructs a new Xml exception with specified detail
	 * message.
	 * @param detailMessage detail messages for the exception.
	 */
	public XmlException(String detailMessage)
	{
		super(detailMessage);
	}
}
