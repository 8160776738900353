/*
 * Checked exception for parse errors that carries either a message or another exception, which is
 * kept outside the standard cause chain.
 */
package com.ibm.ive.exml.parser;

/**
 * An exception caught during EXML's parsing
 */
public class XmlException extends Exception {

    private Exception wrappedException;

    public XmlException() {
        super();
    }

    /**
     * The message stays null here, so read the wrapped exception through getWrappedException.
     */
    public XmlException(Exception wrappedException) {
        super();
        setWrappedException(wrappedException);
    }

    public XmlException(String s) {
        super(s);
    }
    public Exception getWrappedException() {
        return wrappedException;
    }
    public void setWrappedException(Exception wrappedException) {
        this.wrappedException = wrappedException;
    }

}
