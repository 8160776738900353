/*
 * Implements every Application callback as an empty method, so a subclass overrides only the
 * parser events it needs.
 */
package com.ibm.pvc.nanoxml;

public class DefaultApplication implements Application {

    public void beginDocument() {
    }

    public void beginElement(XmlDocumentElement element) throws XmlInvalidException {
    }

    public void cdata(String cdata) throws XmlInvalidException {
    }

    public void endDocument() throws XmlInvalidException {
    }

    public void endElement(XmlDocumentElement element) throws XmlInvalidException {
    }

}
