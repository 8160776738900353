package com.ibm.pvc.nanoxml;

/**
 * Application provides an interface for an XML parser to inform an application about an XML document
 * element-by-element through a set of callback methods. The methods are called in a "top down
 * document order" manner, meaning that first an open tag is recognized and then a closing tag is
 * recognized. This allows the application to store its state in local variables. A Parser implements
 * the following state machine: <br> 1. A parser object calls <code>Application.beginDocument</code> to
 * notify that a new document is being parsed. <br> 2. If the parser encounters an open tag it calls
 * <code>Application.beginElement</code>, providing an XmlDocumentElement object describing the
 * element. <br> 3. The parser provides the character data that occurs inside the document content to the
 * <code>cdata</code> method to be processed by the application. This process will terminate as soon as
 * the parser either finds another opening tag or an end tag. <br> 3a. If after the end of CDATA the
 * parser encounters an open tag, go to 2). <br> 3b. If after the end of CDATA the parser encounters an
 * end element tag, it calls the <code>Application.endElement</code> method, passing the
 * element. <br>3c. If the root element has been properly closed and the end of the document
 * has been reached, the parser calls the <code>Application.endDocument</code> method. If that is the
 * case, the parsing is deemed to be successful. To indicate an error, the methods throw
 * subclasses of XmlException: <code>XmlNotWellFormedException</code> indicates that a document is
 * not in the required form of an XML document. <code>XmlInvalidException</code> indicates that the
 * document was valid XML but that it did not match the intention of the application.
 */
public interface Application {

    /**
     * Notify the application that a new document is being parsed. The following
     * <code>beginElement</code> call will contain the root element.
     */

    public void beginDocument();

    /**
     * Notify the application that a new element is being parsed (technically,
     * that an open tag has been processed)
     *
     * @param element
     *            the element that is being parsed
     */

    public void beginElement(XmlDocumentElement element) throws XmlInvalidException;

    /**
     * Called for each section of character data in an XML element. It may be
     * called several times within the same element, for instance when the text
     * is interrupted by child elements.
     *
     * @param cdata
     *            the section of CDATA text to be processed.
     */

    public void cdata(String cdata) throws XmlInvalidException;

    /**
     * Notifies the application that parsing the document is complete.
     */

    public void endDocument() throws XmlInvalidException;

    /**
     * Notifies the application that an element is finished.
     * It will be called once for each
     * <code><b>beginElement</b></code> call.
     *
     * @param element
     *            the element that has been processed.
     */

    public void endElement(XmlDocumentElement element) throws XmlInvalidException;

}
