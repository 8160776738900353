/*
 * Supplies the JAXP DOM builder factory, which hands out instances of DocumentBuilderImpl loaded
 * by name through reflection. The class is resolved once into a static field when the first
 * factory is constructed. newDocumentBuilder instantiates it, then rejects the request if the
 * caller asked for validation or namespace awareness that the builder does not report. Only those
 * two flags can be set; the other parse options are fixed values that their setters refuse.
 */
package com.ibm.pvc.xml.jaxp;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class DocumentBuilderFactoryImpl extends DocumentBuilderFactory
{
	// Enforce use of eXML's parser
	DocumentBuilder db;
	/**
	 * Evaluated at construction: the first factory loads the class and caches it in the static
	 * field, and later factories reuse it. A missing class surfaces as NoClassDefFoundError from
	 * the constructor.
	 */
	private final String DOMPARSERCLAZZ = 
		documentBuilderImplClass == null ? 
		(documentBuilderImplClass = loadClass("com.ibm.pvc.xml.jaxp.DocumentBuilderImpl")).getName() :
		documentBuilderImplClass.getName();

	private boolean validating = false;
	private boolean awareness = false;

	private boolean ignoringElementContentWhitespace = false;
	private boolean expandEntityReferences = true;
	private boolean ignoringComments = true;
	private boolean coalescing = true;


	// Creates a new instance of eXML's DocumentBuilder
	public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
	{
		db = null;
		try {
			// Any reflection failure, such as a missing class or an inaccessible constructor, is
			// rethrown as ParserConfigurationException carrying only the original message.
			db = (DocumentBuilder)Class.forName(DOMPARSERCLAZZ).newInstance();
		} catch (Exception pe) {
			throw new ParserConfigurationException(pe.getMessage());
		}

		// Make sure configuration is okay
		if (db.isValidating() != validating)
			throw new ParserConfigurationException
				("eXML can not be configured to be validating");
		// Both checks compare the request with what the builder reports. DocumentBuilderImpl
		// reports false for each, so after setValidating(true) or setNamespaceAware(true) this
		// method throws instead of returning.
		if (db.isNamespaceAware() != awareness)
			throw new ParserConfigurationException
				("eXML can not be configured to be Namespace aware");

		return db;
	}


	public void setAttribute(String name, Object value)
	{
		throw new UnsupportedOperationException
			("eXML does not support the DOM2 setAttribute method.");
	}

	public Object getAttribute(String name)
	{
		throw new UnsupportedOperationException
			("eXML does not support the DOM2 getAttribute method.");
	}

	public void setFeature(String name, boolean value)
	{
		throw new UnsupportedOperationException
			("eXML does not support the setFeature method.");
	}

	public boolean getFeature(String name)
	{
		throw new UnsupportedOperationException
			("eXML does not support the getFeature method.");
	}

	/**
	 * The four options below keep their initial values, since their setters always throw.
	 */
	public boolean isIgnoringElementContentWhitespace()
	{
		return ignoringElementContentWhitespace;
	}

	public boolean isExpandEntityReferences()
	{
		return expandEntityReferences;
	}

	public boolean isIgnoringComments()
	{
		return ignoringComments;
	}

	public boolean isCoalescing()
	{
		return coalescing;
	}

	public boolean isNamespaceAware()
	{
		return awareness;
	}

	public boolean isValidating()
	{
		return validating;
	}

	public void setValidating(boolean validating)
	{
		this.validating = validating;
	}

	public void setNamespaceAware(boolean awareness)
	{
		this.awareness = awareness;
	}

	public void setIgnoringElementContentWhitespace(boolean value)
	{
		throw new UnsupportedOperationException
			("eXML does not support the DOM2 setIgnoringElementContentWhitespace method." +
			 "  eXML1.0 does not ignore element content whitespace");
	}

	public void setExpandEntityReferences(boolean value)
	{
		throw new UnsupportedOperationException
			("eXML does not support the DOM2 setExpandEntityReferences method." +
			 "  eXML expands entity references.");
	}

	public void setIgnoringComments(boolean value)
	{
		throw new UnsupportedOperationException
			("eXML does not support the DOM2 setIgnoringComments method." +
			 "  eXML1.0 ignores comments.");
	}

	public void setCoalescing(boolean value)
	{
		throw new UnsupportedOperationException
			("eXML does not support the DOM2 setCoalescing method." +
			 "  eXML1.0 does support coalescing.");
	}

	static Class documentBuilderImplClass;

	/**
	 * Turns the checked ClassNotFoundException into an Error so the method can be called from a
	 * field initializer.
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
