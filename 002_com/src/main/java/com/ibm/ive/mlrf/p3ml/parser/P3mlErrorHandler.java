/*
 * Forwards SAX parser errors, fatal errors and warnings to an ErrorHandlerManager as
 * ParserErrorEvent objects, each carrying the exception, a distinct code per severity, and the
 * system id, line, column and message taken from the exception. Events are fired only after
 * setErrorHandlerManager has supplied a manager; until then error and warning reports are dropped.
 * A fatal error is rethrown after its event, so the running parse is aborted.
 */
package com.ibm.ive.mlrf.p3ml.parser;

import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.event.ParserErrorEvent;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class P3mlErrorHandler implements ErrorHandler {
    /**
     * Stays null until setErrorHandlerManager is called; each callback checks it before firing.
     */
    ErrorHandlerManager errorHandlerManager = null;

    /**
     * Returns normally after reporting, so the parser may go on past a recoverable error.
     */
    public void error(SAXParseException exception) throws SAXException {
        if (errorHandlerManager != null) {
            errorHandlerManager.fireErrorEvent(new ParserErrorEvent(
                exception,
                16,
                exception.getSystemId(),
                exception.getLineNumber(),
                exception.getColumnNumber(),
                exception.getMessage()));
        }
    }

    public void fatalError(SAXParseException exception) throws SAXException {
        if (errorHandlerManager != null) {
            errorHandlerManager.fireErrorEvent(new ParserErrorEvent(
                exception,
                17,
                exception.getSystemId(),
                exception.getLineNumber(),
                exception.getColumnNumber(),
                exception.getMessage()));

        }
        // Rethrown even when no manager is set, so every fatal error ends the parse;
        // P3mlParser.parse catches it.
        throw exception;
    }

    public void warning(SAXParseException exception) throws SAXException {
        if (errorHandlerManager != null) {
            errorHandlerManager.fireErrorEvent(new ParserErrorEvent(
                exception,
                18,
                exception.getSystemId(),
                exception.getLineNumber(),
                exception.getColumnNumber(),
                exception.getMessage()));
        }
    }

    /**
     * Returns the errorHandlerManager.
     * @return ErrorHandlerManager
     */
    protected ErrorHandlerManager getErrorHandlerManager() {
        return errorHandlerManager;
    }

    /**
     * Sets the errorHandlerManager.
     * @param errorHandlerManager The errorHandlerManager to set
     */
    public void setErrorHandlerManager(ErrorHandlerManager errorHandlerManager) {
        this.errorHandlerManager = errorHandlerManager;
    }
}
