/*
 * Abstract DOM builder whose subclass does the parsing in parse(InputSource). The stream, URI and
 * file overloads check their argument, wrap it in an InputSource and delegate to that method. A
 * null argument fails with IllegalArgumentException, and its message names the kind of argument.
 */
package javax.xml.parsers;

import com.ibm.ive.exml.parser.EXmlMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class DocumentBuilder {

	protected DocumentBuilder() {
	    super();
	}

	public Document parse(InputStream input) throws SAXException, IOException {
		if (input == null)
			throw new IllegalArgumentException(EXmlMsg.getDefault().getString(45, "InputStream"));
		return parse(new InputSource(input));
	}

	public Document parse(InputStream input, String systemId) throws SAXException, IOException {
		if (input == null)
			throw new IllegalArgumentException(EXmlMsg.getDefault().getString(45, "InputStream"));
		InputSource in = new InputSource(input);
	    // The system id is attached to the source so the parser can report it and resolve relative
	    // references against it.
	    in.setSystemId(systemId);
	    return parse(in);
	}

	public Document parse(String uri) throws SAXException, IOException {
		if (uri == null)
			throw new IllegalArgumentException(EXmlMsg.getDefault().getString(45, "URI"));
		// The string becomes the source's system id; it is a location, not XML content.
		InputSource in = new InputSource(uri);
	    return parse(in);
	}


	public Document parse(File f) throws SAXException, IOException {
		if (f == null)
			throw new IllegalArgumentException(EXmlMsg.getDefault().getString(45, "File"));
		// The stream is opened here, so it is also closed here, in finally, whether parsing
		// returns or throws. A missing file surfaces as the IOException from FileInputStream.
		InputStream is = new FileInputStream(f);
		try {
			InputSource in = new InputSource(is);
		    Document doc = parse(in);
		    return doc;
		} finally {
		    is.close();
		}
	}

	public abstract Document parse(InputSource arg0) throws SAXException, IOException;

	public abstract boolean isNamespaceAware();

	public abstract boolean isValidating();

	public abstract void setEntityResolver(EntityResolver arg0);

	public abstract void setErrorHandler(ErrorHandler arg0);

	public abstract Document newDocument();

	public abstract DOMImplementation getDOMImplementation();

}
