/*
 * Supplies the JAXP SAX parser factory, which produces SAXParserImpl instances by reflection. The
 * class is loaded once into a static field when the first factory is built. newSAXParser
 * instantiates it and refuses any validating or namespace-aware request that the parser does not
 * report. The setters only record the request, and the feature methods always throw.
 */
package com.ibm.pvc.xml.jaxp;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class SAXParserFactoryImpl extends SAXParserFactory
{
	// Enforce use of eXML's parser
	private final String SAXPARSERCLAZZ = 
		saxParserImplClass == null ?
		(saxParserImplClass = loadClass("com.ibm.pvc.xml.jaxp.SAXParserImpl")).getName() :
		saxParserImplClass.getName();
		
	/**
	 * These are requested settings only; they are checked when newSAXParser runs, not when they
	 * are set.
	 */
	private boolean validating = false;
	private boolean awareness = false;


	// Creates a new instance of eXML's SAXParser
	public SAXParser newSAXParser() throws ParserConfigurationException
	{
		// Create the SAXParser object
		SAXParser sp = null;
		try {
			// Reflection failures become ParserConfigurationException carrying only the original
			// message.
			sp = (SAXParser)Class.forName(SAXPARSERCLAZZ).newInstance();
		} catch (Exception pe) {
			throw new ParserConfigurationException(pe.getMessage());
		}

		// Make sure configuration is okay
		if (sp.isValidating() != validating)
			throw new ParserConfigurationException
				("eXML can not be configured to be validating");
		// SAXParserImpl reports false for both flags, so requesting true for either makes this
		// method throw.
		if (sp.isNamespaceAware() != awareness)
			throw new ParserConfigurationException
				("eXML can not be configured to be Namespace aware");

		return sp;
	}


	public void setFeature(String name, boolean value)
		throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException
	{
		throw new UnsupportedOperationException
			("eXML does not support the SAX2 setFeature method");
	}

	public boolean getFeature(String name)
		throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException
	{
		throw new UnsupportedOperationException
			("eXML does not support the SAX2 getFeature method");
	}

	public boolean isNamespaceAware()
	{
		return awareness;
	}

	public boolean isValidating()
	{
		return validating;
	}

	public void setNamespaceAware(boolean awareness)
	{
		this.awareness = awareness;
	}

	public void setValidating(boolean validating)
	{
		this.validating = validating;
	}

	static Class saxParserImplClass;

	/**
	 * Wraps ClassNotFoundException in an Error because its caller is a field initializer, which
	 * cannot throw checked exceptions.
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
