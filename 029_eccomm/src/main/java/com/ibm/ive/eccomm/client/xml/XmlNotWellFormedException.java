package com.ibm.ive.eccomm.client.xml;

/**
 * This class represents a not well formed xml 
 * document exception. 
 */
public class XmlNotWellFormedException extends XmlException
{
	/**
	 * Default Xml not well formed exception constructor.
	 */
	public XmlNotWellFormedException()
	{
		// Thrown by the parser when the token sequence does not follow the grammar.
		super();
	}

	/**
	 * Constructs a new Xml not well formed exception
	 * with specified detail message.
	 * @param detailMessage detail messages for the exception.
	 */
	public XmlNotWellFormedException(String detailMessage)
	{
		super(detailMessage);
	}
}
