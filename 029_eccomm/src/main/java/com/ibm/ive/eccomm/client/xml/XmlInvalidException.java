package com.ibm.ive.eccomm.client.xml;

/**
 * This class represents a invalid xml document exception.
 * An example of an invalid xml document is when the agent 
 * does not understand the elements within the given xml 
 * document. Another example of an invalid Xml document is 
 * when an caller thinks that he is dealing with a special 
 * type of Xml document by he detects otherwise.
 */
public class XmlInvalidException extends XmlException
{
	/**
	 * Default Xml invalid exception constructor.
	 */
	public XmlInvalidException()
	{
		// Thrown by the application callbacks when a well-formed document does not fit what the
		// application expects, unlike the not-well-formed exception raised by the parser itself.
		super();
	}

	/**
	 * Constructs a new Xml invalid exceptionwith specified 
	 * detail message.
	 * @param detailMessage detail messages for the exception.
	 */
	public XmlInvalidException(String detailMessage)
	{
		super(detailMessage);
	}
}
