package com.ibm.ive.pgl.event;

import org.xml.sax.SAXParseException;

/**
 * @ice.doc
 * The document parsing error events
 */
public class ParserErrorEvent extends ErrorEvent {

    /**
     * Constructor
     * 
     * @param source the parse exception that caused the event
     * @param id the id of the event
     * @param uri the URI of the document being parsed
     * @ice.doc
     */
    public ParserErrorEvent(SAXParseException source, int id, String uri) {
        // The exception message becomes parameter 0 of the formatted error text; the exception
        // itself is kept as the event source.
        super(source, id, uri, new String[] { source.getMessage()});
    }


    /**
     * The form the MicroXml parser's error handler reports with; line and column are the
     * exception's.
     */
    public ParserErrorEvent(SAXParseException source, int id, String uri, int line, int column, String msg) {
        super(source, id, uri, new String[] { msg});
    }

    public SAXParseException getException() {
        // Safe only because the sole constructor stores a SAXParseException as the source.
        return (SAXParseException) getSource();
    }


    public int getLine() {
        // May be -1 when the parser could not determine the position.
        return getException().getLineNumber();
    }


    public int getColomn() {
        return getException().getColumnNumber();
    }
}
