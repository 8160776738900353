package com.ibm.pvc.nanoxml;

import com.ibm.ive.eccomm.client.xml.XmlScanner;
import com.ibm.ive.eccomm.client.xml.XmlToken;

import java.io.InputStream;

/**
 * A recursive descent parser for a simple XML subset. It instantiates an
 * XmlScanner object to read the actual tokens and reports the document to an
 * Application through its callback methods.
 *
 * Token types used: 20 name or text, 21 "<", 22 ">", 23 "</", 24 "/>",
 * 25 "=", 26 quoted string, 27 end of document, 28 other character data.
 */
public class XmlParser {

    // XML error codes
    private static final String XML_ERROR00 = "Text after end of document."; //$NON-NLS-1$

    private static final String XML_ERROR01 = "Expected \"<\" or PCDATA."; //$NON-NLS-1$

    private static final String XML_ERROR02 = "Expected tag name."; //$NON-NLS-1$

    private static final String XML_ERROR03 = "Expected \">\" or \"/>\"."; //$NON-NLS-1$

    private static final String XML_ERROR04 = "Expected \"</\"."; //$NON-NLS-1$

    private static final String XML_ERROR05 = "Start and end tag names don't match"; //$NON-NLS-1$

    private static final String XML_ERROR06 = "Expected \">\"."; //$NON-NLS-1$

    private static final String XML_ERROR07 = "Expected \"=\"."; //$NON-NLS-1$

    private static final String XML_ERROR08 = "Expected quoted PCDATA."; //$NON-NLS-1$

    private Application app;

    private XmlScanner scanner;

    private XmlParser() {
    }

    public XmlParser(Application application) {
        this();
        app = application;
    }

    /**
     * Reads name="value" pairs recursively until a token that is not a name, which is pushed back.
     * A repeated name replaces the earlier value.
     */
    private void attributeList(XmlDocumentElement element) throws XmlException {
        String name;
        XmlToken token;

        token = scanner.nextToken();
        if (token.tokenType == 20) {
            // new name
            name = token.tokenValue;
            token = scanner.nextToken();
            if (token.tokenType != 25) {
                throw new XmlNotWellFormedException(XML_ERROR07);
            }
            token = scanner.nextToken();
            if (token.tokenType != 26) {
                throw new XmlNotWellFormedException(XML_ERROR08);
            }
            element.getAttributes().put(name, token.tokenValue);
            attributeList(element);
        } else { // end of list
            scanner.pushToken(token);
        }
    }

    /**
     * Joins names, "=", quoted strings and other text into one string, keeping the whitespace the
     * scanner dropped before each token; stops at the first other token and pushes it back.
     */
    private String cdata() {
        XmlToken token;
        StringBuffer cdataBuf = new StringBuffer( );

        for (token = scanner.nextToken(); (token.tokenType == 20)
                || (token.tokenType == 25) || (token.tokenType == 28)
                || (token.tokenType == 26); token = scanner.nextToken()) {
            cdataBuf.append(token.elidedWhiteSpace);
            cdataBuf.append(token.tokenValue);
        }
        scanner.pushToken(token);
        return cdataBuf.toString();
    }

    // if this fails we have a bad XML document
    private void document() throws XmlException {
        // One root element must be followed by end of document; anything else throws XML_ERROR00
        // after beginDocument has already been called.
        app.beginDocument();
        element();
        XmlToken token = scanner.nextToken();
        if (token.tokenType != 27) {
            throw new XmlNotWellFormedException(XML_ERROR00);
        }
        app.endDocument();
    }

    /**
     * Parses either a tagged element or a run of text. Text starting with a quoted string reports
     * just that string, so a text run directly after it goes out as a separate cdata call.
     */
    private void element() throws XmlException {
        XmlToken token;

        token = scanner.nextToken();
        if (token.tokenType == 21) {
            token = scanner.nextToken();
            if (token.tokenType != 20) {
                throw new XmlNotWellFormedException(XML_ERROR02);
            }
            XmlDocumentElement element = new XmlDocumentElement();
            element.setName(token.tokenValue);
            attributeList(element);
            token = scanner.nextToken();
            if (token.tokenType == 22) {
                element.setIsEmpty(false);
                app.beginElement(element);
                elementList();
                token = scanner.nextToken();
                if (token.tokenType != 23) {
                    throw new XmlNotWellFormedException(XML_ERROR04);
                }
                token = scanner.nextToken();
                // End tag names are compared exactly, so case must match.
                if ((token.tokenType != 20) || (!(token.tokenValue.equals(element.getName())))) {
                    throw new XmlNotWellFormedException(XML_ERROR05);
                }
                token = scanner.nextToken();
                if (token.tokenType != 22) {
                    throw new XmlNotWellFormedException(XML_ERROR06);
                }
                app.endElement(element);
            }
            else {
                // After the attributes only ">" or "/>" may follow.
                if  (token.tokenType != 24) {
                    throw new XmlNotWellFormedException(XML_ERROR03);
                }
                // An empty tag still gets beginElement and endElement so applications see balanced
                // calls.
                element.setIsEmpty(true);
                app.beginElement(element);
                app.endElement(element);
            }

        }
        else if (token.tokenType == 26) {
            app.cdata(token.tokenValue);
        }
        else if (token.tokenType == 28) {
            app.cdata(token.tokenValue + cdata());
        }
        else if ((token.tokenType == 20) || (token.tokenType == 25)) {
            // Leading whitespace is kept for name and "=" tokens but not for token type 28.
            app.cdata(token.elidedWhiteSpace + token.tokenValue + cdata());
        }
        else {
            throw new XmlNotWellFormedException(XML_ERROR01);
        }
    }

    // The EBNF } construct for a repetition or a CLOSURE indicates
    // 0 or more times. So, either the closure is zero, and the next
    // token is an end tag, or we have a valid element and we can parse
    // for the next element.
    private void elementList() throws XmlException {
        // Peeks one token; an end tag "</" ends the list, so empty content is allowed. Recursion
        // depth grows with the number of children.
        XmlToken token = scanner.nextToken();
        scanner.pushToken(token);
        if (token.tokenType != 23) {
            element();
            elementList();
        }
    }

    /**
     * Each call builds a new scanner, so one parser can parse several streams one after another.
     */
    public void parse(InputStream source) throws XmlException {
        scanner = new XmlScanner(source);
        document();
    }
    
    /**
     * Convert a string containing PCDATA into a string containing CDATA.
     * This string is suitable for display in an application.
     *
     * @param pcdata the PCDATA string
     * @return the translated String
     */

    public static String pcdataToString(String pcdata) {

		// Decodes the five predefined entities; other text after "&" is copied as is once it
		// passes six characters or input ends. Example: "a&lt;b" gives "a<b", "&foo;x" stays
		// "&foo;x".
		boolean inAmpForm = false;
        StringBuffer ampFormBuffer = new StringBuffer();
        StringBuffer result = new StringBuffer();
        
        for( int i = 0; i < pcdata.length( ); i++ ){
            char c = pcdata.charAt(i);
            if ( c == '&' ) {
            	// A new "&" flushes a pending unfinished reference unchanged, for example "&&amp;"
            	// gives "&&".
            	if( inAmpForm ) result.append(ampFormBuffer.toString());
                inAmpForm = true;
                ampFormBuffer = new StringBuffer();
            }
            if( inAmpForm ) {
                ampFormBuffer.append(c);
                String s = ampFormBuffer.toString();
                // "&quot;" and "&apos;" are the longest at six characters, so a seventh ends the
                // attempt.
                if (s.length() > 6) {
                    // Not an entity reference
                    inAmpForm = false;
                    result.append(s);
                } else if ( s.equals( "&amp;" ) ) { //$NON-NLS-1$
                    inAmpForm = false;
                    result.append('&');
                } else if ( s.equals( "&lt;" ) ) { //$NON-NLS-1$
                    inAmpForm = false;
                    result.append('<');
                } else if ( s.equals( "&gt;" ) ){ //$NON-NLS-1$
                    inAmpForm = false;
                    result.append('>');
                } else if( s.equals( "&quot;" ) ) { //$NON-NLS-1$
                    inAmpForm = false;
                    result.append('"');
                } else if( s.equals( "&apos;" ) ) { //$NON-NLS-1$
                    inAmpForm = false;
                    result.append('\'');
                }
            } else {
            	result.append(c);
            }
        }
        if( inAmpForm ) 
            result.append( ampFormBuffer.toString() );
        return result.toString();
    }

    /**
     * Convert a plain string into a PCDATA string.
     *
     * @param data the input string
     * @return the translated String
     */
    public static String stringToPcdata(String data) {
    	// Escapes the same five characters pcdataToString decodes, so the two round trip: "a<b"
    	// becomes "a&lt;b".
    	StringBuffer result = new StringBuffer( data.length() );
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            switch (c) {
                case '<':
                    result.append( "&lt;" ); //$NON-NLS-1$
                    break;
                case '>':
                    result.append( "&gt;" ); //$NON-NLS-1$
                    break;
                case '"':
                    result.append( "&quot;" ); //$NON-NLS-1$
                    break;
                case '&':
                    result.append( "&amp;" ); //$NON-NLS-1$
                    break;
                case '\'':
                    result.append( "&apos;" ); //$NON-NLS-1$
                    break;
                default:
                	result.append(c);
                    break;
            }
        }
        return result.toString();
    }
}
