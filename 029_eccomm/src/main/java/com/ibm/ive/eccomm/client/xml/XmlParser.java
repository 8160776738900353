/*
 * Recursive-descent parser that turns the token stream of an XmlScanner into Application callbacks
 * in document order, following the grammar in the class comment. parse builds a fresh scanner and
 * calls document, which parses exactly one root element; element, attributeList and elementList
 * call one another recursively, and pushToken gives them one token of lookahead. The scanner is an
 * instance field, so one parser should run one parse at a time. Two static helpers convert between
 * raw text and the five predefined XML entities.
 */
package com.ibm.ive.eccomm.client.xml;

import java.io.InputStream;

/**
 *  XML PARSER BNF
 *  ==============
 *  document : 
 * 		element
 *
 *  element :
 *      TAG_START NAME attributeList TAG_END elementList TAG_END_START NAME TAG_END
 * 		TAG_START NAME attributeList TAG_EMPTY									
 * 		CDATA 
 * 		TEXT cdata
 *
 *  attributeList :
 *      NAME ASSIGN CDATA attributeList
 * 		EMPTY
 *
 *  elementList :
 * 		element elementList
 * 		EMPTY
 */
public class XmlParser 
{
	// Error messages.
   private static final String XML_ERROR00 = "Text after end of document.";
   private static final String XML_ERROR01 = "Expected \"<\" or PCDATA.";
   private static final String XML_ERROR02 = "Expected tag name.";
   private static final String XML_ERROR03 = "Expected \">\" or \"/>\".";
   private static final String XML_ERROR04 = "Expected \"</\".";
   private static final String XML_ERROR05 = "Start and end tag names don't match";
   private static final String XML_ERROR06 = "Expected \">\".";
   private static final String XML_ERROR07 = "Expected \"=\".";
   private static final String XML_ERROR08 = "Expected quoted PCDATA.";
   private Application app;
   private XmlScanner scanner;

   private XmlParser()
   {   	
   }

   public XmlParser(Application app)
   {
   	this();
   	this.app = app;
   }
   
	/**
	 * Reads NAME "=" CDATA triples by recursing once per attribute; a repeated name overwrites the
	 * earlier value. The first token that is not a NAME is pushed back so element can check for
	 * ">" or "/>".
	 */
	private void attributeList(XmlDocumentElement xmlDocElement) throws XmlException
	{
		XmlToken token = scanner.nextToken();
		if (token.tokenType == XmlToken.NAME)
		{
			String key = token.tokenValue;
			token = scanner.nextToken();
			if (token.tokenType == XmlToken.ASSIGN)
			{
				token = scanner.nextToken();
				if (token.tokenType == XmlToken.CDATA)
				{
					String value = token.tokenValue;
					xmlDocElement.getAttributes().put(key, value);
					attributeList(xmlDocElement);
				}
				else
					throw new XmlNotWellFormedException(XML_ERROR08);
			}
			else
			    throw new XmlNotWellFormedException(XML_ERROR07);
		}
		else
			scanner.pushToken(token);
	}

	/**
	 * Rebuilds a run of text from consecutive NAME, ASSIGN, CDATA and TEXT tokens, restoring the
	 * whitespace the scanner skipped before each; the first other token is pushed back for the
	 * caller.
	 */
	private String cdata()
	{
		XmlToken token;
		StringBuffer b = new StringBuffer();
		while (true)
		{
			token = scanner.nextToken();
			if (token.tokenType == XmlToken.NAME || 
				token.tokenType == XmlToken.ASSIGN)
			{
				b.append(token.elidedWhiteSpace);
				b.append(token.tokenValue);
			}
			else if (token.tokenType == XmlToken.CDATA)
			{
				b.append(token.elidedWhiteSpace);
				b.append(token.tokenValue);
			}
			else if (token.tokenType == XmlToken.TEXT)
			{
				b.append(token.elidedWhiteSpace);
				b.append(token.tokenValue);
			}
			else
				break;
		}
		scanner.pushToken(token);
		return b.toString();
	}

	private void document() throws XmlException
	{
		app.beginDocument();
		element();
		XmlToken token = scanner.nextToken();
		// Anything after the root element other than end of document fails before endDocument is
		// called.
		if (token.tokenType != XmlToken.ENDOFDOCUMENT)
			throw new XmlNotWellFormedException(XML_ERROR00);
		app.endDocument();
	}

	private void element() throws XmlException
	{
		// A leading CDATA token is delivered alone, while TEXT, NAME and ASSIGN are joined with
		// the following text tokens through cdata; only the NAME and ASSIGN branches keep the
		// whitespace before the first token.
		XmlToken token = scanner.nextToken();
		if (token.tokenType == XmlToken.TAG_START)
		{
			token = scanner.nextToken();
			if (token.tokenType == XmlToken.NAME)
			{
				XmlDocumentElement element = new XmlDocumentElement();
				element.setName(token.tokenValue);
				attributeList(element);
				token = scanner.nextToken();
				if (token.tokenType == XmlToken.TAG_END)
				{
					element.setIsEmpty(false);
					// beginElement fires before the children are parsed, so callbacks nest: parent
					// begin, children, parent end.
					app.beginElement(element);
					elementList();					
					token = scanner.nextToken();
					if (token.tokenType == XmlToken.TAG_END_START)
					{
						token = scanner.nextToken();
						// The closing name must equal the opening one exactly, so <a></b> fails
						// with XML_ERROR05.
						if (token.tokenType == XmlToken.NAME &&
							token.tokenValue.equals(element.getName()))
						{
							token = scanner.nextToken();
							if (token.tokenType == XmlToken.TAG_END)
								app.endElement(element);
							else
						  		throw new XmlNotWellFormedException(XML_ERROR06);
						}
						else
						  throw new XmlNotWellFormedException(XML_ERROR05);						
					}
					else
						throw new XmlNotWellFormedException(XML_ERROR04);
				}
				else if (token.tokenType == XmlToken.TAG_EMPTY)
				{
					// A self-closing tag yields back-to-back beginElement and endElement with
					// getIsEmpty true.
					element.setIsEmpty(true);
					app.beginElement(element);
					app.endElement(element);
				}
				else
				    throw new XmlNotWellFormedException(XML_ERROR03);
			}
			else
				throw new XmlNotWellFormedException(XML_ERROR02);
		}
		else if (token.tokenType == XmlToken.CDATA)
			app.cdata(token.tokenValue);
		else if (token.tokenType == XmlToken.TEXT)
			app.cdata(token.tokenValue + cdata());
		else if (token.tokenType == XmlToken.NAME || 
				 token.tokenType == XmlToken.ASSIGN)
			app.cdata(token.elidedWhiteSpace + token.tokenValue + cdata());
		else
			throw new XmlNotWellFormedException(XML_ERROR01);
	}

	private void elementList() throws XmlException
	{
		// Peeks one token: children continue until the parent's "</"; end of document here reaches
		// element and fails with XML_ERROR01.
		XmlToken token = scanner.nextToken();
		scanner.pushToken(token);
		if (token.tokenType != XmlToken.TAG_END_START)
		{
			element();
			elementList();
		}
	}
	
	public void parse(InputStream stream) throws XmlException
	{
		scanner = new XmlScanner(stream);
		document();
	}

	public static String pcdataToString(String data)
	{
		// State 0 copies characters; state 1 collects a possible entity in b1 from an '&'.
		// Example: "a&lt;b" becomes "a<b"; "&&amp;" becomes "&&" because the second '&' flushes
		// the first; "&foo bar" comes back unchanged once the 7-character limit is hit.
		int state = 0;
		StringBuffer b1 = new StringBuffer();
		StringBuffer b2 = new StringBuffer();
		for (int i=0; i < data.length(); i++)
		{
			char ch = data.charAt(i);
			if (ch == '&')
			{
				if (state != 0)
					b2.append(b1.toString());
				b1 = new StringBuffer();				
				state = 1;
			}
			if (state != 0)
			{
				b1.append(ch);	
				String aux = b1.toString();				
				// Gives up after 7 characters, because the longest entity, "&quot;" or "&apos;",
				// has 6.
				if (aux.length() > 6)
				{
					state = 0;
					b2.append(aux);
				}
				else if (aux.equals("&amp;"))
				{
					state = 0;
					b2.append('&');
				}
				else if (aux.equals("&lt;"))
				{
					state = 0;
					b2.append('<');
				}
				else if (aux.equals("&gt;"))
				{
					state = 0;
					b2.append('>');
				}
				else if (aux.equals("&quot;"))
				{
					state = 0;
					b2.append('"');
				}
				else if (aux.equals("&apos;"))
				{
					state = 0;
					b2.append('\'');		
				}				
			}
			else
				b2.append(ch);
		}
		// Flushes a trailing partial entity such as "x&am" unchanged.
		if (state != 0)
			b2.append(b1.toString());
		return b2.toString();
	}

	/**
	 * Inverse of pcdataToString, for example "a<b" becomes "a&lt;b".
	 */
	public static String stringToPcdata(String data)
	{
		// The buffer grows past this capacity when entities expand, e.g. "'" becomes six
		// characters.
		StringBuffer b = new StringBuffer(data.length());
		for (int i=0; i < data.length(); i++)
		{
			char ch = data.charAt(i);
			// Encodes exactly the five entities pcdataToString decodes, so decoding the output
			// returns the original string.
			switch (ch)
			{
				case '&': 
					b.append("&amp;");
					break;
				case '<': 
					b.append("&lt;");
					break;
				case '>': 
					b.append("&gt;");
					break;
				case '"': 
					b.append("&quot;");
					break;
				case '\'':
					b.append("&apos;");
					break;
				default: 
					b.append(ch);
					break;
			}
		}
		return b.toString();		
	}
}
