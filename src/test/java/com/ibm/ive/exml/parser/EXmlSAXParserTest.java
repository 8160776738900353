/*
 * Parses XML bytes or characters with SAXParserImpl into a Recorder, which turns each SAX event
 * into one line of text so that a whole parse is compared with one string. The tests cover
 * namespaces and entity references, CDATA, picking the byte encoding from a byte order mark or the
 * declaration, and a character stream given beside a byte stream. They also check the column
 * reported for malformed markup. Decoding errors are expected as IOException; markup errors are
 * expected as SAXParseException, which must also reach the handler's fatalError.
 */
package com.ibm.ive.exml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.ive.jaxp.implForCore.SAXParserImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class EXmlSAXParserTest {

	/** Writes the events it gets as one line of text. */
	static class Recorder extends DefaultHandler {
		/**
		 * One line per event in call order. Each characters call gets its own quoted line, so text
		 * delivered in pieces shows as several lines.
		 */
		StringBuffer events = new StringBuffer();
		/**
		 * The exception last passed to fatalError; malformedDocumentsFailAtTheirPosition compares
		 * it with the thrown one.
		 */
		SAXParseException fatal;

		public void startPrefixMapping(String prefix, String uri) {
			events.append("map " + prefix + "=" + uri + "\n");
		}
		public void endPrefixMapping(String prefix) {
			events.append("unmap " + prefix + "\n");
		}
		public void startElement(String uri, String localName, String qName, Attributes atts) {
			// Prints qName, then the namespace URI in braces and the local name, e.g. "<n:list
			// {urn:list}list". An element in no namespace shows "{}".
			events.append("<" + qName + " {" + uri + "}" + localName);
			for (int i = 0; i < atts.getLength(); i++)
				events.append(" " + atts.getLocalName(i) + "=" + atts.getValue(i));
			events.append(">\n");
		}
		public void endElement(String uri, String localName, String qName) {
			events.append("</" + qName + ">\n");
		}
		public void characters(char[] ch, int start, int length) {
			events.append("'" + new String(ch, start, length) + "'\n");
		}
		public void fatalError(SAXParseException e) {
			fatal = e;
		}
	}

	static String parse(byte[] bytes) throws Exception {
		Recorder recorder = new Recorder();
		// The InputStream form leaves encoding detection to the parser.
		new SAXParserImpl().parse(new ByteArrayInputStream(bytes), recorder);
		return recorder.events.toString();
	}

	@Test
	public void parsesElementsAttributesNamespacesAndEntities() throws Exception {
		String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!-- list --><n:list xmlns:n=\"urn:list\" title='A &amp; B'>"
			+ "<item id=\"1\">x &lt; y</item><n:end/></n:list>";
		// The comment and the XML declaration produce no lines, because Recorder handles neither.
		// As expected here, xmlns:n appears only as the prefix mapping, not as an attribute.
		assertEquals(
			"map n=urn:list\n"
			+ "<n:list {urn:list}list title=A & B>\n"
			+ "<item {}item id=1>\n'x < y'\n</item>\n"
			+ "<n:end {urn:list}end>\n</n:end>\n"
			+ "</n:list>\nunmap n\n",
			parse(doc.getBytes("UTF-8")));
	}

	@Test
	public void cdataTextReachesTheHandlerOnce() throws Exception {
		// The CDATA content and the text after it arrive as two separate characters calls.
		assertEquals("<r {}r>\n'x<y'\n'tail'\n</r>\n",
			parse("<r><![CDATA[x<y]]>tail</r>".getBytes("UTF-8")));
	}

	@Test
	public void decodesEachEncoding() throws Exception {
		// é and € take two and three bytes in UTF-8, so a wrong decoder shows in the text.
		String text = "caf\u00e9 \u20ac";
		String events = "<a {}a>\n'" + text + "'\n</a>\n";
		assertEquals(events, parse(("<a>" + text + "</a>").getBytes("UTF-8")));
		// with a byte order mark, big- and little-endian
		String decl = "<?xml version=\"1.0\" encoding=\"UTF-16\"?>";
		// Java's UTF-16 encoder writes a big-endian byte order mark first.
		assertEquals(events, parse((decl + "<a>" + text + "</a>").getBytes("UTF-16")));
		byte[] le = (decl + "<a>" + text + "</a>").getBytes("UTF-16LE");
		// The UTF-16LE encoder writes no mark, so FF FE is prepended by hand.
		byte[] bomLe = new byte[le.length + 2];
		bomLe[0] = (byte) 0xFF;
		bomLe[1] = (byte) 0xFE;
		System.arraycopy(le, 0, bomLe, 2, le.length);
		assertEquals(events, parse(bomLe));
		// without a mark, told by the declaration's first bytes
		assertEquals(events, parse(("<?xml version=\"1.0\"?><a>" + text + "</a>").getBytes("UTF-16BE")));
		String latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>caf\u00e9</a>";
		// é is the single byte 0xE9 in ISO-8859-1, so only the declared encoding decodes it right.
		assertEquals("<a {}a>\n'caf\u00e9'\n</a>\n", parse(latin.getBytes("ISO-8859-1")));
	}

	@Test
	public void aCharacterStreamIsReadAsItIsBesideAByteStream() throws Exception {
		// the document names an encoding; the character stream, already decoded, wins
		String doc = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>caf\u00e9</a>";
		org.xml.sax.InputSource source = new org.xml.sax.InputSource(new java.io.StringReader(doc));
		source.setByteStream(new ByteArrayInputStream(doc.getBytes("ISO-8859-1")));
		Recorder recorder = new Recorder();
		new SAXParserImpl().parse(source, recorder);
		assertEquals("<a {}a>\n'caf\u00e9'\n</a>\n", recorder.events.toString());
	}

	@Test
	public void malformedDocumentsFailAtTheirPosition() throws Exception {
		String[] docs = {"x<a/>", "<a></b>", "<a x=1/>", "<a x='1<'/>", "<a><!-- open", "<a><![CDATA[x]>", "<a></a>>"};
		// Each column is paired with the document at the same index; for example, "x<a/>" fails at
		// column 1, its first character.
		int[] columns = {1, 7, 6, 8, 13, 16, 8};
		for (int i = 0; i < docs.length; i++) {
			Recorder recorder = new Recorder();
			try {
				new SAXParserImpl().parse(new ByteArrayInputStream(docs[i].getBytes("UTF-8")), recorder);
				fail(docs[i]);
			} catch (SAXParseException e) {
				assertEquals(docs[i], columns[i], e.getColumnNumber());
				// The thrown exception must be the same object that was passed to fatalError.
				assertEquals(docs[i], e, recorder.fatal);
			}
		}
	}

	@Test
	public void brokenBytesFailDecoding() throws Exception {
		// The first document ends with 0xC3, which starts a two-byte UTF-8 sequence that never
		// finishes. The second has a big-endian mark followed by seven bytes, so its last
		// character is cut in half.
		byte[][] docs = {
			{'<', 'a', '>', (byte) 0xC3},
			{(byte) 0xFE, (byte) 0xFF, 0, '<', 0, 'a', 0, '>', 0}};
		for (int i = 0; i < docs.length; i++) {
			try {
				parse(docs[i]);
				// fail() throws an AssertionError, so only an IOException from the parse lets the
				// loop go on.
				fail();
			} catch (IOException e) {
			}
		}
	}
}
