/*
 * Builds a DOM Document from XML text by driving a MicroXmlParser that feeds an
 * XmlParseTreeDocumentHandler, whose factory creates a fresh DocumentImpl. The constructor creates
 * one P3mlErrorHandler and gives it to both the parser and the tree handler, so callers attach a
 * manager through getErrHandler(). parse(Reader, url) wraps the reader and sets url as the system
 * id that error events report, then delegates to parse(InputSource). That method reuses the one
 * handler, swallows parse exceptions and returns null instead of a document without a root
 * element.
 */
package com.ibm.ive.mlrf.p3ml.parser;

import com.ibm.ive.dom.implementation.DocumentImpl;
import com.ibm.ive.mlrf.apis.IDOMParser;
import com.ibm.ive.sax.dochandler.DocumentFactoryInterface;
import com.ibm.ive.sax.dochandler.XmlParseTreeDocumentHandler;
import com.ibm.ive.exml.parser.CharDecoder;
import com.ibm.ive.sax.parser.MicroXmlParser;

import java.io.IOException;
import java.io.Reader;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * A simple XML parser
 */
public class P3mlParser implements IDOMParser {

    private MicroXmlParser parser;
    private XmlParseTreeDocumentHandler docHandler;
    private P3mlErrorHandler errHandler;

    public P3mlParser() {

        parser = new MicroXmlParser();

        // getCharDecoder is called from the constructor, so an override runs before a subclass's
        // own fields are initialised.
        parser.setCharDecoder(getCharDecoder());
        docHandler = new XmlParseTreeDocumentHandler(new DocumentFactoryInterface() {
            public Document getNewDocument() {
                return new DocumentImpl();
            }
        });
        errHandler = new P3mlErrorHandler();
        parser.setDocumentHandler(docHandler);
        parser.setKeySensitive(false);
        parser.setErrorHandler(errHandler);
        // Sharing one handler means errors raised while building the tree and while scanning reach
        // the same manager.
        docHandler.setErrorHandler(errHandler);
    }

    public Document parse(Reader reader, String url) {
        if (reader == null)
            return null;

        InputSource is = new InputSource(reader);
        is.setSystemId(url);
        return parse(is);
    }

    public Document parse(InputSource is) {
        if (is == null)
            return null;

        // Clears what the shared handler kept from an earlier call before this parse starts.
        docHandler.reset();

        // Exceptions are ignored here because the error handler has already reported them; success
        // is judged only by the document checked below.
        try {
            parser.parse(is);
        } catch (SAXException e) {
            // Do nothing.
        } catch (IOException e) {
            // Do nothing
        }

        Document doc = docHandler.getDocument();

        // An empty input or a parse aborted before the root element yields null rather than a
        // partial document.
        if ((doc != null) && (doc.getDocumentElement() != null))
            return doc;
        else
            return null;
    }

    protected CharDecoder getCharDecoder() {
        return CharDecoder.forXml();
    }

    /**
     * Returns the errHandler.
     * @return P3mlErrorHandler
     */
    public P3mlErrorHandler getErrHandler() {
        return errHandler;
    }

}
