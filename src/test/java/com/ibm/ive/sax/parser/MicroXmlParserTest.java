/*
 * Drives MicroXmlParser into an XmlParseTreeDocumentHandler that builds a DOM tree. The tests
 * check that tree, the line and column reported for malformed input, the warnings for mismatched
 * end tags, and that the built tree can still be edited afterwards. Every test goes through parse,
 * which gives the parser and the handler the same error handler and returns the handler so the
 * test can fetch the document it built.
 */
package com.ibm.ive.sax.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ibm.ive.dom.implementation.DocumentImpl;
import com.ibm.ive.sax.dochandler.DocumentFactoryInterface;
import com.ibm.ive.sax.dochandler.XmlParseTreeDocumentHandler;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class MicroXmlParserTest {

	/**
	 * The text is turned into bytes with the given charset before parsing. The parser therefore
	 * has to work out the decoding itself, from the XML declaration or its own default. The error
	 * handler may be null, as most tests pass.
	 */
	static XmlParseTreeDocumentHandler parse(String doc, String encoding, ErrorHandler errorHandler) throws Exception {
		MicroXmlParser parser = new MicroXmlParser();
		// The factory hands the handler a new DocumentImpl each time it asks for a document.
		XmlParseTreeDocumentHandler handler = new XmlParseTreeDocumentHandler(new DocumentFactoryInterface() {
			public Document getNewDocument() {
				return new DocumentImpl();
			}
		});
		// Both the handler and the parser get the same error handler, so a test sees reports from
		// either of them.
		handler.setErrorHandler(errorHandler);
		parser.setDocumentHandler(handler);
		parser.setErrorHandler(errorHandler);
		// In the first test the prolog declares ISO-8859-1 and the bytes are encoded that way, so
		// é is a single byte. It reads back as é only if the declaration is honoured.
		parser.parse(new InputSource(new ByteArrayInputStream(doc.getBytes(encoding))));
		return handler;
	}

	@Test
	public void buildsAndWalksADocument() throws Exception {
		Document doc = parse("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><page title='caf\u00e9'>"
			+ "<!-- note --><p class=big>1 &lt; 2 &#65;</p><br/><![CDATA[<raw>]]></page>", "ISO-8859-1", null).getDocument();
		Element page = doc.getDocumentElement();
		assertEquals("page", page.getTagName());
		assertEquals("caf\u00e9", page.getAttribute("title"));
		NodeList children = page.getChildNodes();
		// The comment does not count as a child. The three children are p, br and the CDATA
		// section.
		assertEquals(3, children.getLength());
		Element p = (Element) children.item(0);
		assertEquals("big", p.getAttribute("class"));
		// &lt; and the character reference &#65; both decode within one text node, giving "1 < 2
		// A".
		assertEquals("1 < 2 A", p.getFirstChild().getNodeValue());
		assertEquals("br", children.item(1).getNodeName());
		assertEquals(0, children.item(1).getChildNodes().getLength());
		// CDATA content is kept literally, with its angle brackets.
		assertEquals("<raw>", children.item(2).getNodeValue());
		assertEquals(page, children.item(2).getParentNode());
	}

	@Test
	public void malformedDocumentsFailAtTheirPosition() throws Exception {
		String[] docs = {"x", "<a b=\"1></a>", "<a>\n<b></c x>", "<a><!- x -></a>"};
		int[][] positions = {{1, 0}, {1, 8}, {2, 7}, {1, 6}};
		for (int i = 0; i < docs.length; i++) {
			try {
				parse(docs[i], "UTF-8", null);
				// This is reached only if parse accepts the malformed document.
				fail(docs[i]);
			} catch (SAXParseException e) {
				// The document is used as the assertion message, so a failure shows which input
				// was wrong.
				assertEquals(docs[i], positions[i][0], e.getLineNumber());
				assertEquals(docs[i], positions[i][1], e.getColumnNumber());
			}
		}
	}

	@Test
	public void unclosedElementsAreWarnedAbout() throws Exception {
		final StringBuffer warnings = new StringBuffer();
		// DefaultHandler provides the other ErrorHandler callbacks. Only warning is overridden, so
		// a fatal error still throws.
		ErrorHandler handler = new org.xml.sax.helpers.DefaultHandler() {
			public void warning(SAXParseException e) {
				warnings.append(e.getMessage()).append('\n');
			}
		};
		Document doc = parse("<a><b>x</a>", "UTF-8", handler).getDocument();
		// There is exactly one warning, for b. The </a> closes a and takes the unclosed b with it.
		assertEquals("End tag expected for element b\n", warnings.toString());
		// a ends with a single child, b, which holds the text x.
		assertEquals(1, doc.getDocumentElement().getChildNodes().getLength());
	}

	@Test
	public void parsedTreeCanBeEdited() throws Exception {
		Element p = parse("<p a='1'><x/><y/></p>", "UTF-8", null).getDocument().getDocumentElement();
		// setAttribute on an existing name replaces its value, so the attribute count stays at
		// one.
		p.setAttribute("a", "2");
		assertEquals(1, p.getAttributes().getLength());
		assertEquals("2", ((Attr) p.getAttributes().item(0)).getValue());
		Element x = (Element) p.getFirstChild();
		Element y = (Element) p.getLastChild();
		// Removing x and appending it again moves it behind y, which leaves y first and x with no
		// next sibling.
		p.removeChild(x);
		p.appendChild(x);
		assertSame(y, p.getFirstChild());
		assertSame(x, p.getLastChild());
		assertNull(x.getNextSibling());
	}

	@Test
	public void strayEndTagKeepsTheOpenElements() throws Exception {
		// The warning callback discards the warnings, so parsing goes on past the stray </c>.
		Document doc = parse("<a>x</c><d/></a>", "UTF-8", new org.xml.sax.helpers.DefaultHandler() {
			public void warning(SAXParseException e) {
			}
		}).getDocument();
		// The document still has a single root. d is placed inside a, because the stray end tag
		// did not close it.
		assertEquals(1, doc.getChildNodes().getLength());
		assertEquals("d", doc.getDocumentElement().getLastChild().getNodeName());
	}
}
