package com.ibm.ive.eccomm.client.xml;

/**
 * An application that ignores all parser events.
 */
public class DefaultApplication implements Application
{
	/**
	 * Called when the parser manages to parse a
	 * beginning of document.
	 */
	public void beginDocument()
	{
	}
	
	/**
	 * Called when the parser manages to parse a
	 * beginning of an element.
	 * @param element the parsed element.
	 * @exception XmlInvalidException is thrown when
	 * the method encounters an invalid xml elment
	 * for the given application.
	 */
	public void beginElement(XmlDocumentElement element) throws XmlInvalidException
	{
	}

	/**
	 * Called when the parser manages to parse a double
	 * quoted string from the xml document. this method
	 * is where an application can assign the associated
	 * pcData to the correct fields within its data objects.
	 * @param pcdata the cdata parsed from the xml document.
	 * @exception XmlInvalidException is thrown when the
	 * application has difficulites using the given cdata.
	 */
	public void cdata(String pcdata) throws XmlInvalidException
	{
	}

	/**
	 * Called when the parser manages to parse the end
	 * of the xml document. 
	 * @exception XmlInvalidException is thrown when the
	 * application does not understand that it received
	 * a end of document or didn't wind up with a complete
	 * xml document.
	 */
	public void endDocument() throws XmlInvalidException
	{
	}

	/**
	 * Called when the parser manages to parse the end
	 * of an element.
	 * @param element the parsed element.
	 * @exception XmlInvalidException is thrown when the
	 * requested element doesn't end the way that the
	 * application thinks it should end.
	 */
	public void endElement(XmlDocumentElement element) throws XmlInvalidException
	{
	}
}
