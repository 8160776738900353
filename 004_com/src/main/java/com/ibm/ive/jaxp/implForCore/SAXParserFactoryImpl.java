package com.ibm.ive.jaxp.implForCore;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class SAXParserFactoryImpl
    extends SAXParserFactory {

	/**
	 * Holds the parser that features are set on until newSAXParser hands it out.
	 */
	SAXParserImpl parser;
	
	/**
	 * Created lazily, so getFeature and setFeature configure the same instance that the next
	 * newSAXParser returns.
	 */
	SAXParserImpl getParser() {
		if (parser != null)
			return parser;
		parser = new SAXParserImpl();
		return parser;
	}
	
    /**
     * Create a SAX parser based on the setting in this factory instance's
     * feature list.
     * <p>
     * Once a <code>SAXParser</code> has been returned, subsequent modifications
     * to the <code>SAXParserFactory</code> should have no effect on the
     * <code>SAXParser</code> that was previously returned.
     *
     * @return A new instance of a SAXParser.
     *
     * @exception ParserConfigurationException if a parser cannot be created
     *                                         which satisfies the requested
     *                                         configuration.
     * @exception SAXException for SAX errors.
     */
    public SAXParser newSAXParser()
        throws ParserConfigurationException, SAXException {
    	// Validation is not supported, so asking for it fails before any parser is handed out.
    	if (isValidating())
    		throw new ParserConfigurationException();
    	SAXParserImpl newParser = getParser();
    	// Namespace awareness is copied at hand-out time; features set earlier have already been
    	// applied to this instance.
    	newParser.setNamespaceAware(isNamespaceAware());
    	// Forgets the handed-out parser so later feature changes go to a new instance and do not
    	// affect it; features set before this call are not carried over.
    	parser = null;
        return newParser;    	
    }

    /**
     * Returns the state of the named feature.
     *
     * @param name The feature name.
     *
     * @throws ParserConfigurationException When a parser
     * configuration exception occurs.
     * @throws SAXNotRecognizedException When the feature name is
     *  not recognized.
     * @throws SAXNotSupportedException When the feature name is
     *  supported but not accessible.
     */
    public boolean getFeature(String name)
        throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// Creates the pending parser if none exists, so a query alone can allocate one.
		return getParser().getFeature(name);
    }

    /**
     * Set the state of the named feature.
     *
     * @param name The feature name.
     *
     * @throws ParserConfigurationException When a parser
     * configuration exception occurs.
     * @throws SAXNotRecognizedException When the feature name is
     *  not recognized.
     * @throws SAXNotSupportedException When the feature name is
     *  supported but not changeable.
     */
    public void setFeature(String name, boolean value)
        throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        getParser().setFeature(name, value);
    }

}
