/*
 * Parses XML into a DOM Document, from a SAX input source or from a reader with its URI.
 */
package com.ibm.ive.mlrf.apis;

import java.io.Reader;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public interface IDOMParser {

	Document parse(InputSource is);
	public Document parse(Reader reader, String uri);
}
