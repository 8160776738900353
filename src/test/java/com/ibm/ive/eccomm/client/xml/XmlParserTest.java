/*
 * Feeds XML text to XmlParser and writes each callback into a compact string, so a test can
 * compare the whole sequence of events with one assertEquals.
 */
package com.ibm.ive.eccomm.client.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The client's XML reader, which every server reply and device request goes through. */
public class XmlParserTest {

	String events(String xml) throws Exception {
		final StringBuffer b = new StringBuffer();
		new XmlParser(new DefaultApplication() {
			public void beginElement(XmlDocumentElement e) {
				// A start tag is written as "<Name{attributes}>", with "/" added for an empty
				// element; an empty element still fires endElement, giving for example
				// "<Reply{...}/></Reply>".
				b.append('<').append(e.getName()).append(e.getAttributes()).append(e.getIsEmpty() ? "/" : "").append('>');
			}
			public void cdata(String text) {
				// Text is written in brackets after pcdataToString, so the bracketed form shows
				// the text the application finally sees.
				b.append('[').append(XmlParser.pcdataToString(text)).append(']');
			}
			public void endElement(XmlDocumentElement e) {
				b.append("</").append(e.getName()).append('>');
			}
		}).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return b.toString();
	}

	@Test
	public void readsServerReplies() throws Exception {
		// The XML declaration, the DOCTYPE and the whitespace-only text between elements produce
		// no events; only SessionID's text does.
		assertEquals("<Message{}><Reply{Status=0}><SessionID{}>[12/alice]</SessionID></Reply></Message>",
				events("<?xml version=\"1.0\" standalone=\"no\"?>\r\n<!DOCTYPE Message SYSTEM \"/dtds/RBA/JobMgt.dtd\">\n"
						+ "<Message>\n<Reply Status=\"0\">\n<SessionID>12/alice</SessionID>\n</Reply>\n</Message>\n"));
		// Single and double quotes are both accepted, and the attributes print in the map's order,
		// Reason before Status.
		assertEquals("<Reply{Reason=No Items, Status=120}/></Reply>", events("<Reply Status='120' Reason=\"No Items\"/>"));
		// "&amp;lt;" ends up as "&lt;": one level of entity decoding reaches the application.
		assertEquals("<Name{}>[file:/tmp/a b.jar &lt;1&gt;]</Name>", events("<Name>file:/tmp/a b.jar &amp;lt;1&amp;gt;</Name>"));
		// A CDATA section is delivered as is, so its "<" needs no escaping.
		assertEquals("<T{}>[x < y]</T>", events("<T><![CDATA[x < y]]></T>"));
	}

	@Test
	public void refusesBadDocuments() throws Exception {
		// In order: a mismatched end tag, an element never closed, an unquoted attribute value,
		// two root elements, and empty input.
		String[] bad = {"<a></b>", "<a>", "<a x=1/>", "<a/><b/>", ""};
		for (int i = 0; i < bad.length; i++) {
			try {
				events(bad[i]);
				// The AssertionError from fail isn't caught, so any bad document that parses
				// without error fails the test.
				fail(bad[i]);
			} catch (XmlNotWellFormedException e) {
			}
		}
	}
}
