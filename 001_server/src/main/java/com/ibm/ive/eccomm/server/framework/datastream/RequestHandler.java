package com.ibm.ive.eccomm.server.framework.datastream;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that turns parse events into elements of an InterchangeDocument. level is the
 * current nesting depth; it goes up on start tags and down on end tags.
 */
public class RequestHandler implements DocumentHandler
{
	static final boolean PRINT = false;

	private Locator documentLocator;
	private int level = 0;
	private InterchangeDocument interchangeDocument = null;
	private InterchangeElement current = null;
	
	public RequestHandler(InterchangeDocument interchangeDocument)
	{
		this.interchangeDocument = interchangeDocument;
	}
	/**
	 * Implements org.xml.sax.DocumentHandler
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		String s = String.copyValueOf(ch,start,length);
		// The text of an element may arrive in several pieces; combine them
		if (current != null) {
			if (current.text == null)
				current.text = "";
			// Pieces are joined untrimmed; the whole text is trimmed when the element is closed
			// or the next one opens.
			if (s.length() > 0) {
				current.text = new StringBuffer().append(current.text).append(s).toString();
			}
		}
	}
	/**
	 * Implements org.xml.sax.DocumentHandler
	 */
	public void endDocument() throws SAXException
	{
		trimText();
	}
	/**
	 * Implements org.xml.sax.DocumentHandler
	 */
	public void endElement(String tagName) throws SAXException
	{
		// The depth changes and the text so far is trimmed. current is kept, so trailing text
		// still goes to the last opened element.
		trimText();
		level--;
	}
	/**
	 * @return com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument
	 */
	public InterchangeDocument getDocument()
	{
		return this.interchangeDocument;
	}
	/**
	 * Implements org.xml.sax.DocumentHandler
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
	{
	}
	
	// the text of the current element so far, trimmed
	private void trimText()
	{
		if (current != null && current.text != null)
			current.text = current.text.trim();
	}
	/**
	 * Debug function
	 */
	private void printElement(String tagName, int level)
	{
		if(!PRINT)
			return;

		for(int i=0;i<level;i++)
			System.out.print("   ");
		System.out.println(tagName);
	}
	/**
	 * Debug function
	 */
	private void printElement(String tagName, AttributeList attributes, int level)
	{
		if(!PRINT)
			return;

		for(int i=0;i<level;i++)
			System.out.print("   ");
		System.out.print("--> <" + tagName);
		for (int i=0; i<attributes.getLength();i++)
			System.out.print(" \"" + attributes.getName(i) + "\"=\"" + attributes.getValue(i) + '\"');
		System.out.println(">");
	}
	
	/**
	 * Debug function
	 */
	private void printText(String str, int level)
	{
		if(!PRINT)
			return;

		for(int i=0;i<level;i++)
			System.out.print("   ");
		System.out.println(str);
	}
	/**
	 * Implements org.xml.sax.DocumentHandler
	 */
	public void processingInstruction(String target, String data) throws SAXException
	{
	}
	/**
	 * Implements org.xml.sax.DocumentHandler
	 */
	public void setDocumentLocator(Locator locator)
	{
		this.documentLocator = locator;
	}
	/**
	 * Implements org.xml.sax.DocumentHandler
	 */
	public void startDocument() throws SAXException
	{
	}
	/**
	 * Implements org.xml.sax.DocumentHandler
	 */
	public void startElement(String tagName, AttributeList attributes) throws SAXException
	{
		// === Setup next element
		trimText();
		current = new InterchangeElement();
		current.setName(tagName);
		current.setLevel(level);

		// === Add any attributes specified
		int alen = attributes.getLength();
		// attributeCount always matches the array length, so a tag with no attributes gets an
		// empty array, not null.
		current.attrList = new ElementAttribute[alen];
		current.attributeCount = alen;
		for (int i=0;i<attributes.getLength();i++)
		{
			current.attrList[i] = new ElementAttribute();
			current.attrList[i].setName(attributes.getName(i));
			current.attrList[i].setValue(attributes.getValue(i));
		}

		// === Insert into the document structure
		interchangeDocument.insertElement(current,level);
		// Children opened before the matching end tag see this deeper level.
		level++;
	}
}
