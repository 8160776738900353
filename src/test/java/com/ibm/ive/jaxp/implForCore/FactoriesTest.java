/*
 * Tests the DOM and SAX factory implementations: newBuilder sets up a DocumentBuilder that leaves
 * entity references unexpanded and ignores comments, and stream turns a document string into UTF-8
 * bytes for each parse. The tests check namespace handling in both APIs, the settings the
 * factories refuse and the message for an unclosed element. They also check that a stray end tag
 * inside the root is dropped, while one after the root raises an exception.
 */
package com.ibm.ive.jaxp.implForCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ive.exml.parser.AbstractSAXParserImpl;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class FactoriesTest {

	static DocumentBuilder newBuilder(boolean namespaceAware) throws Exception {
		DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
		factory.setNamespaceAware(namespaceAware);
		// Needed: with the default of expanding entity references, newDocumentBuilder throws
		// ParserConfigurationException, as unsupportedSettingsAreRefused checks.
		factory.setExpandEntityReferences(false);
		factory.setIgnoringComments(true);
		return factory.newDocumentBuilder();
	}

	static ByteArrayInputStream stream(String doc) throws Exception {
		return new ByteArrayInputStream(doc.getBytes("UTF-8"));
	}

	@Test
	public void factoriesBuildDomDocumentAndSaxParser() throws Exception {
		Document doc = newBuilder(true).parse(stream(
			"<?xml version='1.0'?><m:menu xmlns:m='urn:m'><m:item key='k'>Open &amp; go</m:item></m:menu>"));
		Element root = doc.getDocumentElement();
		assertEquals("m:menu", root.getNodeName());
		assertEquals("urn:m", root.getNamespaceURI());
		assertEquals("menu", root.getLocalName());
		// The document has no whitespace between tags, so the root's first child is the item
		// element and the cast holds.
		Element item = (Element) root.getFirstChild();
		assertEquals("k", item.getAttribute("key"));
		// The predefined entity &amp; still becomes a plain '&' in the text node, even with entity
		// references left unexpanded.
		assertEquals("Open & go", item.getFirstChild().getNodeValue());

		SAXParserFactory saxFactory = new SAXParserFactoryImpl();
		saxFactory.setNamespaceAware(true);
		SAXParser parser = saxFactory.newSAXParser();
		assertTrue(parser instanceof AbstractSAXParserImpl);
		final StringBuffer names = new StringBuffer();
		parser.parse(stream("<a xmlns:p='urn:p'><p:b/></a>"), new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes atts) {
				names.append("{" + uri + "}" + localName + " ");
			}
		});
		// Each start tag appends '{uri}local ': the unprefixed a has the empty URI, p:b resolves
		// to urn:p, and the last entry keeps its trailing space.
		assertEquals("{}a {urn:p}b ", names.toString());
	}

	@Test
	public void unsupportedSettingsAreRefused() throws Exception {
		try {
			new DocumentBuilderFactoryImpl().newDocumentBuilder();
			fail("entity references are expanded by default");
		} catch (ParserConfigurationException e) {
		}
		SAXParserFactory saxFactory = new SAXParserFactoryImpl();
		// This factory does not support validation, so the parser request below must fail.
		saxFactory.setValidating(true);
		try {
			saxFactory.newSAXParser();
			fail();
		} catch (ParserConfigurationException e) {
		}
	}

	@Test
	public void unmatchedEndTagIsReportedByTheBuilder() throws Exception {
		try {
			newBuilder(false).parse(stream("<a><b></a>"));
			fail();
		} catch (SAXParseException e) {
			assertEquals("End tag expected for element b", e.getMessage());
		}
	}

	@Test
	public void strayEndTagsAreDropped() throws Exception {
		DocumentBuilder builder = newBuilder(false);
		builder.setErrorHandler(new DefaultHandler() {
			public void warning(SAXParseException e) {
			}
		});
		// </c> closes no open element and is dropped, so d stays the last child of a and the
		// document holds a single child node.
		Document doc = builder.parse(stream("<a>x</c><d/></a>"));
		assertEquals(1, doc.getChildNodes().getLength());
		assertEquals("d", doc.getDocumentElement().getLastChild().getNodeName());
		try {
			// The namespace-aware builder rejects the end tag </b> that follows the root with a
			// SAXException.
			newBuilder(true).parse(stream("<a/></b>"));
			fail();
		} catch (SAXException e) {
		}
	}
}
