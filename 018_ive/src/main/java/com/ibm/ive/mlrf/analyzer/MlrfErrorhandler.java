package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.ParserErrorEvent;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A super class to manage SAX errors
 */
public class MlrfErrorhandler
		extends DefaultHandler {
	
  ErrorHandlerManager errorHandlerManager;
  String systemId;

	public MlrfErrorhandler(String systemId) {
		 errorHandlerManager = ErrorHandlerManager.getDefault();
	 	 this.systemId = systemId;
	}

    /**
     * Indicate a recoverable error by firing a parser error event
     * on the default error handler manager.
     *
     * @param exception The error information encoded as an exception.
     * @exception SAXException Any SAX exception, possibly
     *            wrapping another exception.
     * @see org.xml.sax.ErrorHandler#error
     * @see org.xml.sax.SAXParseException
     */
    public void error (SAXParseException exception)
	throws SAXException
    {
    	// Code 16 marks a recoverable error. No exception is thrown, so the parser keeps going.
    	errorHandlerManager.fireErrorEvent(
    			new ParserErrorEvent(exception, 
	    			     ErrorEvent.ParserError,
	    			     systemId));
    }
    
    /**
     * Report a fatal XML parsing error by firing a parser error event
     * on the default error handler manager.
     *
     * @param exception The error information encoded as an exception.
     * @exception SAXException Any SAX exception, possibly
     *            wrapping another exception.
     * @see org.xml.sax.ErrorHandler#fatalError
     * @see org.xml.sax.SAXParseException
     */
    public void fatalError (SAXParseException exception)
	throws SAXException
    {
    	// Code 18 marks a fatal error. It is only reported here; whether parsing stops depends on
    	// the parser.
    	errorHandlerManager.fireErrorEvent(
    			new ParserErrorEvent(exception, 
    					ErrorEvent.ParserFatalError,
    					systemId));
    }
    
    /**
     * Receive notification of a warning and fire a parser error event
     * on the default error handler manager.
     *
     * @param exception The parsing warning information encoded as an exception.
     * @exception SAXException Any SAX exception, possibly
     *            wrapping another exception.
     * @see org.xml.sax.ErrorHandler#warning
     * @see org.xml.sax.SAXParseException
     */
    public void warning (SAXParseException exception)
	throws SAXException
    {
    	// Code 19 marks a warning.
    	errorHandlerManager.fireErrorEvent(
    			new ParserErrorEvent(exception, 
    					ErrorEvent.ParserWarning,
						systemId));
    }
}
