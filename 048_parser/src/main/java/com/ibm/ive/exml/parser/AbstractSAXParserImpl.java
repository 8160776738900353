package com.ibm.ive.exml.parser;

import com.ibm.ive.exml.io.XmlInputStreamReader;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Base class for a SAX parser driven by a character-by-character
 * state machine.
 */
public abstract class AbstractSAXParserImpl extends SAXParser
	implements Locator{
	Reader reader;
	InputSource source;

    CharDecoder charDecoder = CharDecoder.forXml();

	int lineNumber;
    int columnNumber;
	// Parsing
	byte currentState;
	char []writeBuffer;
	int writeBufferIndex;
	int columnIndex;
	char []refBuffer;
	int refBufferIndex;
	int cdataHeaderIndex;
	static final String CDATA_HEADER = "[CDATA[";
	int doctypeHeaderIndex;
	static final String DOCTYPE_HEADER = "DOCTYPE";
	int openSquareBrackets;
	int openAngleBrackets;

	// Events state
	String elementQName;
	String elementNamespace;
	String elementLocalName;
	String attributeQName;
	String attributeNamespace;
	String attributeLocalName;
	String attributeValue;
	AttributesImpl attributes;

	// Namespaces
	protected NSDeclaration currentNSDecl;

	// General state
	int elementsDepth;
	boolean parsingYet;
	int closingValue;
	boolean checkXmlDeclaration;

	// configuration
	boolean fNamespaces = true;
	boolean fNamespacesPrefixes = false;
	protected boolean fStringInterning = canDoStringInterning();


	public static int WriteBufferSize = 5 * 1024;

	public static final String FeaturesPrefix = "http://xml.org/sax/features/";
	public static final String NamespacesFeature = "namespaces";
	public static final String NamespacePrefixesFeature = "namespace-prefixes";
	public static final String StringInterningFeature = "string-interning";

	static final String[] FeatureIDs = {
		NamespacesFeature, NamespacePrefixesFeature,
		"validation",
		"external-general-entities", "external-parameter-entities",
		"is-standalone", "lexical-handler/parameter-entities",
		"resolve-dtd-uris", StringInterningFeature, "use-attributes2",
		"use-locator2", "use-entity-resolver2", "xmlns-uris"
	};

	public static final String PropertiesPrefix = "http://xml.org/sax/properties/";

	static final String[] PropertyIDs = {
		"declaration-handler", "dom-node",
		"lexical-handler", "xml-string"
	};

	public static final byte DOC_STATE = 0;
	public static final byte PROLOG_STATE = 1;
	public static final byte XPI_STATE = 2;
	public static final byte MISC_STATE = 5;
	public static final byte MISC2_STATE = 6;
	public static final byte DT_DECL_STATE = 7;
	public static final byte CMT2_STATE = 8;
	public static final byte CMT3_STATE = 9;
	public static final byte CMT4_STATE = 10;
	public static final byte CMT5_STATE = 11;
	public static final byte START_ELEMENT_STATE = 12;
	public static final byte END_ELEMENT_STATE = 13;
	public static final byte END_ELEMENT_NAME_STATE = 14;
	public static final byte END_ELEMENT2_STATE = 15;
	public static final byte ENDTAG_STATE = 16;
	public static final byte ATTLIST_STATE = 17;
	public static final byte ATTNAME_STATE = 18;
	public static final byte ATTEQUAL_STATE = 19;
	public static final byte ATTVALUE_STATE = 20;
	public static final byte VALUE_STATE = 21;
	public static final byte REF_STATE = 22;
	public static final byte REFNAME_STATE = 23;
	public static final byte REF2_STATE = 24;
	public static final byte REF2NAME_STATE = 25;
	public static final byte XPI_TARGET_NAME_STATE = 26;
	public static final byte XPI_END_STATE = 27;
	public static final byte XPI_ATTLIST_STATE = 28;
	public static final byte XPI_ATTNAME_STATE = 29;
	public static final byte XPI_ATTEQUAL_STATE = 30;
	public static final byte XPI_ATTVALUE_STATE = 31;
	public static final byte XPI_VALUE_STATE = 32;
	public static final byte CDATA_STATE = 33;
	public static final byte DOCTYPE_STATE = 34;
	public static final byte CDATA_VALUE_STATE = 35;
	public static final byte DOCTYPE_VALUE_STATE = 36;
	public static final byte CDATA_END_STATE = 37;
	public static final byte CDATA_END2_STATE = 38;

	/**
	 * Buffers, namespace stack and position counters are allocated here, so a new parser is ready
	 * to parse without further setup.
	 */
	public AbstractSAXParserImpl() {
		super();
		resetParser();
	}

	/**
	 * Allocates fresh buffers of WriteBufferSize chars, so a change to WriteBufferSize only
	 * affects parsers reset after it. Also clears the namespace chain back to a bare root and
	 * zeroes depth and position.
	 */
	public void resetParser() {
		currentState = DOC_STATE;
		writeBuffer = new char [WriteBufferSize];
		resetWriteBuffer();
		refBuffer = new char [WriteBufferSize];
		refBufferIndex = 0;
		currentNSDecl = new NSDeclaration();
		elementsDepth = 0;
		parsingYet = false;
		lineNumber = 0;
		columnNumber = 0;
		attributes = new AttributesImpl();
	}

	/**
	 * Starts a new token with its first character. The caller has already checked that character,
	 * usually with isNameStartChar.
	 */
	final void resetWriteBufferWith(int c) {
		resetWriteBuffer();
		writeBuffer[writeBufferIndex++] = (char)c;
	}

	/**
	 * A columnIndex of -1 means no ':' has been seen in the current name. The endXxxLocalName
	 * methods rely on this to treat the name as unprefixed.
	 */
	final void resetWriteBuffer() {
		writeBufferIndex = 0;
		columnIndex = -1;
	}

	final void appendToWriteBuffer(int c) {
		if (writeBufferIndex >= writeBuffer.length) {
			growWriteBuffer(writeBufferIndex + 1);
		}
		writeBuffer[writeBufferIndex++] = (char)c;
	}

	/**
	 * Grows by WriteBufferSize chars, or to minCapacity if that is larger. For example, 5120
	 * becomes 10240. Only the first writeBufferIndex chars are carried over.
	 */
	private void growWriteBuffer(int minCapacity) {
		int max = writeBuffer.length + WriteBufferSize;
		if (max < minCapacity) {
			max = minCapacity;
		}
		char[] newWBuffer = new char[max];
		System.arraycopy(writeBuffer, 0, newWBuffer, 0, writeBufferIndex);
		writeBuffer = newWBuffer;
	}

	private void growRefBuffer(int minCapacity) {
		int max = refBuffer.length + WriteBufferSize;
		if (max < minCapacity) {
			max = minCapacity;
		}
		char[] newRBuffer = new char[max];
		System.arraycopy(refBuffer, 0, newRBuffer, 0, refBufferIndex);
		refBuffer = newRBuffer;
	}

	/**
	 * This grows by catching the overflow instead of checking first. The index has already been
	 * incremented when the exception is raised, so the char is stored at writeBufferIndex-1. Each
	 * overflow grows the buffer by exactly one WriteBufferSize, enough for the single pending
	 * char.
	 */
	final void appendAndGrowToWriteBuffer(int c) {
		try {
			writeBuffer[writeBufferIndex++] = (char)c;
		} catch (ArrayIndexOutOfBoundsException e) {
			int max = writeBuffer.length + WriteBufferSize;
			char[] newWBuffer = new char[max];
			System.arraycopy(writeBuffer, 0, newWBuffer, 0, writeBuffer.length);
			writeBuffer = newWBuffer;
			writeBuffer[writeBufferIndex-1] = (char)c;
		}
	}

	final void resetRefBufferWith(int c) {
		refBufferIndex = 0;
		refBuffer[refBufferIndex++] = (char)c;
	}

	final void appendToRefBuffer(int c) {
		if (refBufferIndex >= refBuffer.length) {
			growRefBuffer(refBufferIndex + 1);
		}
		refBuffer[refBufferIndex++] = (char)c;
	}

	/**
	 * Writes back the reference as it appeared in the input, "&" plus the collected name, with no
	 * ';'. It is used when a reference turns out not to be terminated.
	 */
	final void appendRefBufferToWriteBuffer() {
		appendToWriteBuffer('&');
		if (writeBufferIndex + refBufferIndex > writeBuffer.length) {
			growWriteBuffer(writeBufferIndex + refBufferIndex);
		}
		System.arraycopy(refBuffer, 0, writeBuffer, writeBufferIndex, refBufferIndex);
		writeBufferIndex += refBufferIndex;
	}

	/**
	 * Only the first char of the decoded value is appended, so a decoder value longer than one
	 * char is cut to its first char.
	 */
	final void appendRefValueToWriteBuffer() throws XmlException {
		String charName = new String(refBuffer, 0, refBufferIndex);
		String charValue = charDecoder.getCharValue(charName);
		if (charValue == null) {
			warning(EXmlMsg.getDefault().getString(24), "&"+charName+";");
			// Unknown entity: keep the reference text as is
			appendRefBufferToWriteBuffer();
			appendToWriteBuffer(';');
		} else {
			appendToWriteBuffer(charValue.charAt(0));
		}
	}

	final void resetElementQName() {
		elementQName = null;
		elementNamespace = null;
		elementLocalName = null;
	}

	/**
	 * With namespaces on, every start tag pushes one NSDeclaration. fireEndElement pops it again.
	 */
	final void endStartElementName() {
		endElementLocalName();
		if (fNamespaces) {
			pushNamespaceDeclaration();
		}
	}

	/**
	 * columnIndex is the index just past ':'. For "ns:item", ':' is at index 2, so columnIndex is
	 * 3, the prefix is the 2 chars "ns", and the local name is the 4 chars "item". Attributes are
	 * cleared here because a new tag starts collecting its own.
	 */
	final void endElementLocalName() {
		elementQName = new String(writeBuffer, 0, writeBufferIndex);
		if (columnIndex != -1) {
			elementNamespace = new String(writeBuffer, 0, columnIndex-1);
			elementLocalName = new String(writeBuffer, columnIndex, writeBufferIndex-columnIndex);
		} else {
			elementNamespace = null;
			elementLocalName = elementQName;
		}
		resetWriteBuffer();
		attributes = new AttributesImpl();
	}

	final void endElementNamespace() {
		// Called right after ':' has been appended, so the index points at the first char of the
		// local part.
		columnIndex = writeBufferIndex;
	}

	final void resetAttributeQName() {
		attributeQName = null;
		attributeNamespace = null;
		attributeLocalName = null;
	}

	/**
	 * Uses the same prefix split as endElementLocalName, e.g. "xmlns:a" gives the prefix "xmlns"
	 * and the local part "a".
	 */
	final void endAttributeLocalName() {
		attributeQName = new String(writeBuffer, 0, writeBufferIndex);
		if (columnIndex != -1) {
			attributeNamespace = new String(writeBuffer, 0, columnIndex-1);
			attributeLocalName = new String(writeBuffer, columnIndex, writeBufferIndex-columnIndex);
		} else {
			attributeNamespace = null;
			attributeLocalName = attributeQName;
		}
		resetWriteBuffer();
	}

	final void endAttributeNamespace() {
		columnIndex = writeBufferIndex;
	}

	final void resetAttributeValue() {
		attributeValue = null;
	}

	/**
	 * The attribute is recorded as soon as its closing quote is read, using the prefix and local
	 * name captured in ATTNAME_STATE.
	 */
	final void endAttValue() throws XmlException {
		attributeValue = new String(writeBuffer, 0, writeBufferIndex);
		resetWriteBuffer();
		addAttribute(attributeNamespace, attributeLocalName, attributeValue);
	}

	/**
	 * An "xmlns:p" attribute declares a prefix mapping and is not a normal attribute. It is
	 * reported as an attribute only when the namespace-prefixes feature is on. Without namespaces,
	 * the prefix and value are stored with no URI.
	 */
	protected void addAttribute(String namespace, String attname, String attvalue) throws XmlException {
		if (!fNamespaces) {
			attributes.addAttribute(null, namespace, attname, "CDATA", attvalue);
		} else {
			// The URI is looked up on the declaration chain that already includes the current
			// element.
			String uri = currentNSDecl.getUriFor(namespace);
			if ("xmlns".equals(namespace)) {
				startPrefixMapping(attname, attvalue);
				// Check that the namespaces prefixes property is true
				if (fNamespacesPrefixes) {
					attributes.addAttribute(uri, namespace, attname, "CDATA", attvalue);
				}
			} else {
				attributes.addAttribute(uri, namespace, attname, "CDATA", attributeValue);
			}
		}
	}

	/**
	 * This resets the attribute list, so the pseudo-attributes of a processing instruction are
	 * collected apart from any element attributes.
	 */
	final void endPITargetName() {
		elementQName = new String(writeBuffer, 0, writeBufferIndex);
		resetWriteBuffer();
		attributes = new AttributesImpl();
	}

	final void endPIAttributeName() {
		attributeQName = new String(writeBuffer, 0, writeBufferIndex);
	}

	/**
	 * Pseudo-attributes are stored under the empty namespace and the bare name.
	 * analyzeXmlDeclaration relies on this when it looks up ("", "encoding").
	 */
	final void endPIAttValue() throws XmlException {
		attributeValue = new String(writeBuffer, 0, writeBufferIndex);
		// All pi attributes are in the default namespace
		attributes.addAttribute("", "", attributeQName, "CDATA", attributeValue);
		resetWriteBuffer();
	}

	/**
	 * The target name is matched case-insensitively. The encoding can only be switched when the
	 * input came in as bytes, because a character stream is already decoded.
	 */
	final void analyzeXmlDeclaration() throws XmlException {
		if (elementQName != null && elementQName.toLowerCase().equals("xml")) {
			String ianaEncoding = attributes.getValue("", "encoding");
			if (ianaEncoding != null && source.getCharacterStream() == null && source.getByteStream() != null) {
				try {
					((XmlInputStreamReader)reader).setEncoding(ianaEncoding);
				} catch (UnsupportedEncodingException e) {
					warning(EXmlMsg.getDefault().getString(26), ianaEncoding);
				}
			}
		}
	}

	public void parse (String systemId)
	throws IOException, SAXException
	{
		parse(new InputSource(systemId));
	}

	/**
	 * The parsingYet flag rejects a nested or concurrent call on the same instance. The finally
	 * block clears it even when parsing fails, so the instance can be reused. A character stream
	 * takes precedence over a byte stream.
	 */
	public void parse(InputSource inputSource)
	throws IOException, SAXException {
		try {
			if (parsingYet) throw new NullPointerException(EXmlMsg.getDefault().getString(3));
			parsingYet = true;
			reader=null;
			source=inputSource;
	
			if(inputSource.getCharacterStream() != null) {
				reader=inputSource.getCharacterStream();
			} else if(inputSource.getByteStream() != null) {
				reader= new XmlInputStreamReader(
					inputSource.getByteStream(),
					inputSource.getEncoding());
			}
	
			if (reader == null) throw new IllegalArgumentException(EXmlMsg.getDefault().getString(52));
			doParse();
		} catch (XmlException e) {
			Exception we = e.getWrappedException();
			throw (SAXException)we;
		} finally {
			parsingYet = false;
		}
	}

	/**
	 * Characters are read one at a time until parseNextCharacter returns false, which happens at
	 * end of input (-1) or after a fatal error.
	 */
	void doParse()
	throws IOException, XmlException {
		int c;
		closingValue = -1;
		checkXmlDeclaration = false;
		boolean proceed = true;
		startDocument();
		while (proceed) {
			c=reader.read();
			proceed = parseNextCharacter(c);
		}
		
	}

	/**
	 * Only '\r' advances the line count, and '\n' is treated as plain whitespace. A "\r\n" pair
	 * therefore counts as one line.
	 */
	final void newLine() {
		columnNumber = 0;
		lineNumber ++;
	}

	/**
	 * This is the core state machine. Each call consumes exactly one char, or -1 at end of input.
	 * It returns false to stop parsing. fatalError is followed by return false, so parsing stops
	 * even if the handler returns instead of throwing.
	 */
	public boolean parseNextCharacter(int c)
	throws XmlException, IOException {
		// The column counter is incremented before processing, so the first char on a line is
		// column 1.
		columnNumber++;
		switch (currentState) {
			case DOC_STATE:
				if (c != ' ' && c != '\t' && c != '\n') {
					if (c == '\r') {
						newLine();
					} else if (c == '<') {
						currentState = PROLOG_STATE;
					} else if (c==-1) {
						return false;
					}
					else {
						fatalError(16);
						return false;
					}
				}
				break;
			case PROLOG_STATE:
				if (c == '?') {
					// Only a '?' right after the very first '<' can be the XML declaration that
					// selects the encoding.
					checkXmlDeclaration = true;
					currentState = XPI_STATE;
				} else if (c == '!') {
					currentState = DT_DECL_STATE;
				} else if (isNameStartChar(c)) {
					resetWriteBufferWith(c);
					currentState = START_ELEMENT_STATE;
				} else {
					fatalError(13);
					return false;
				}
				break;
			case XPI_STATE:
				if (isNameStartChar(c)) {
					resetWriteBufferWith(c);
					currentState = XPI_TARGET_NAME_STATE;
				} else {
					fatalError(18);
					return false;
				}
				break;
			// Text is collected between tags. Text before or after the root element is read here
			// too, but fireCharacters drops it.
			case MISC_STATE:
				// Read until another tag is found
				if (c == ' ' || c == '\t' || c == '\n') {
					appendAndGrowToWriteBuffer(c);
				} else if (c == '\r') {
					newLine();
					appendAndGrowToWriteBuffer(c);
				} else if (c == '<') {
					fireCharacters();
					currentState = MISC2_STATE;
				} else if (c == '&') {
					currentState = REF2_STATE;
				} else if (c == '>'){
					fatalError(16);
					return false;
				} else if (c==-1) {
					endDocument();
					return false;
				}
				else {
					appendAndGrowToWriteBuffer(c);
				}
				break;
			case MISC2_STATE:
				if (c == '?') {
					checkXmlDeclaration = false; // not at the very begining
					currentState = XPI_STATE;
				} else if (c == '!') {
					currentState = DT_DECL_STATE;

				} else if (c == '/'){
					currentState = END_ELEMENT_STATE;
				} else if (isNameStartChar(c)){
					resetElementQName();
					resetWriteBufferWith(c);
					currentState = START_ELEMENT_STATE;
				} else {
					fatalError(13);
					return false;
				}
				break;
			case DT_DECL_STATE:
				if (c == '-') {
						currentState = CMT2_STATE;
				} else if (c == '[') {
					currentState = CDATA_STATE;
					// Index 1, because the '[' of "[CDATA[" has already been consumed.
					cdataHeaderIndex = 1;
				} else if (c == 'D') {
					currentState = DOCTYPE_STATE;
					// Index 1, because the 'D' of "DOCTYPE" has already been consumed.
					doctypeHeaderIndex = 1;
				} else {
					fatalError(17);
					return false;
				}
				break;
			case CMT2_STATE:
				if (c == '-') {
						currentState = CMT3_STATE;
				} else {
					fatalError(17);
					return false;
				}
				break;
			case CMT3_STATE:
				// we stay here until a '-' is found
				if (c == '-') {
					currentState = CMT4_STATE;
				} else if (c == -1) {
					fatalError(20);
					return false;
				} else {
					if (c == '\r') {
						newLine();
					}
				}
				break;
			case CMT4_STATE:
				if (c == '-') {
						currentState = CMT5_STATE;
				} else {
					if (c == -1) {
						fatalError(20);
						return false;
					} else {
						if (c == '\r') {
							newLine();
						}
					}
					// A single '-' inside a comment is not a terminator, so the parser goes back
					// to scanning.
					currentState = CMT3_STATE;
				}
				break;
			case CMT5_STATE:
				if (c == '>') {
					currentState = MISC_STATE;
					resetWriteBuffer();
				} else {
					fatalError(15);
					return false;
				}
				break;					
			case START_ELEMENT_STATE:
				if (c == ' ' || c == '\t' || c == '\n') {
					endStartElementName();
					currentState = ATTLIST_STATE;
				} else if (c == '\r') {
					newLine();
					endStartElementName();
					currentState = ATTLIST_STATE;
				} else if (c == '>') {
					endStartElementName();
					fireStartElement();
					currentState = MISC_STATE;
					resetWriteBuffer();
				} else if (c == '/') {
					endStartElementName();
					currentState = ENDTAG_STATE;
				} else if (c == ':'){
					appendToWriteBuffer(c);
					endElementNamespace();
				} else if (isNameChar(c)) {
					appendToWriteBuffer(c);
				} else {
					fatalError(13);
					return false;
				}
				break;
			case END_ELEMENT_STATE:
				if (isNameStartChar(c)) {
					resetWriteBufferWith(c);
					currentState = END_ELEMENT_NAME_STATE;
				} else {
					fatalError(13);
					return false;
				}
				break;
			case END_ELEMENT_NAME_STATE:
				if (c == ' ' || c == '\t' || c == '\n'){
					endElementLocalName();
					currentState = END_ELEMENT2_STATE;
				} else if (c == '\r') {
					newLine();
					endElementLocalName();
					currentState = END_ELEMENT2_STATE;
				} else if (c == ':') {
					appendToWriteBuffer(c);
					endElementNamespace();
				} else if (c == '>') {
					endElementLocalName();
					fireEndElement();
					currentState = MISC_STATE;
					resetWriteBuffer();
				} else if (isNameChar(c)){
					appendToWriteBuffer(c);
				} else {
					fatalError(13);
					return false;
				}
				break;
			case END_ELEMENT2_STATE:
				if (c == '>') {
					fireEndElement();
					currentState = MISC_STATE;
					resetWriteBuffer();
				} else if (c == '\r') {
					newLine();
				} else if (c == ' ' || c == '\t' || c == '\n') {
				} else {
					fatalError(13);
					return false;
				}
				break;
			// Handles "/>" after the name or the attributes. An empty element fires both start and
			// end events.
			case ENDTAG_STATE:
				if (c == '>') {
					fireStartElement();
					fireEndElement();
					currentState = MISC_STATE;
					resetWriteBuffer();
				} else {
					fatalError(15);
					return false;
				}
				break;
			case ATTLIST_STATE:
				if (c == ' ' || c == '\t' || c == '\n') {
				} else if (c == '\r') {
					newLine();
				} else if (c == '>') {
					fireStartElement();
					currentState = MISC_STATE;
					resetWriteBuffer();
				} else if (c == '/') {
					currentState = ENDTAG_STATE;
				} else if (isNameStartChar(c)) {
					resetAttributeQName();
					resetWriteBufferWith(c);
					currentState = ATTNAME_STATE;
				} else {
					fatalError(15);
					return false;
				}
				break;
			case ATTNAME_STATE:
				if (c == ' ' || c == '\t' || c == '\n') {
					endAttributeLocalName();
					currentState = ATTEQUAL_STATE;
				} else if (c == '\r') {
					newLine();
					endAttributeLocalName();
					currentState = ATTEQUAL_STATE;
				} else if (c == ':') {
					appendToWriteBuffer(c);
					endAttributeNamespace();
				} else if (c == '=') {
					endAttributeLocalName();
					currentState = ATTVALUE_STATE;
				} else if (isNameChar(c)) {
					appendToWriteBuffer(c);
				} else {
					fatalError(15);
					return false;
				}
				break;
			case ATTEQUAL_STATE:
				if (c == ' ' || c == '\t' || c == '\n') {
				} else if (c == '\r') {
					newLine();
				} else if (c == '=') {
					currentState = ATTVALUE_STATE;
				} else {
					fatalError(19);
					return false;
				}
				break;
			case ATTVALUE_STATE:
				if (c == ' ' || c == '\t' || c == '\n') {
				} else if (c == '\r') {
					newLine();
				} else if (c == '"' || c == '\'') {
					resetAttributeValue();
					resetWriteBuffer();
					currentState = VALUE_STATE;
					// The opening quote is remembered so the other quote kind can appear inside
					// the value.
					closingValue = c;
				} else {
					fatalError(19);
					return false;
				}
				break;
			case VALUE_STATE:
				if (c == closingValue) {
					endAttValue();
					currentState = ATTLIST_STATE;
				} else if (c == '&') {
					currentState = REF_STATE;
				} else if (c == '>' || c == '<') {
					fatalError(21);
					return false;
				} else if (c == -1) {
					fatalError(21);
					return false;
				} else {
					if (c == '\r') {
						newLine();
					}
					appendToWriteBuffer(c);
				}
				break;
			// '&' has been seen inside an attribute value. A '&' that does not start a name is
			// kept literally, and "&&" keeps the first '&'.
			case REF_STATE:
				if (c == closingValue) {
					appendToWriteBuffer('&');
					endAttValue();
					currentState = ATTLIST_STATE;
				} else if (c == '&') {
					appendToWriteBuffer('&');
				} else if (c == '<' || c == '>') {
					fatalError(21);
					return false;
				} else if (isNameStartChar(c)){
					resetRefBufferWith(c);
					currentState = REFNAME_STATE;
				} else if (c==-1){
					fatalError(21);
					return false;
				}else {
					if (c == '\r') {
						newLine();
					}
					appendToWriteBuffer('&');
					appendToWriteBuffer(c);
					currentState = VALUE_STATE;
				}
				break;
			case REFNAME_STATE:
				// A reference cut off by the closing quote, or by another '&', is kept as literal
				// text instead of being decoded.
				if (c == closingValue) {
					appendRefBufferToWriteBuffer();
					endAttValue();
					currentState = ATTLIST_STATE;
				} else if (c == '&') {
					appendRefBufferToWriteBuffer();
					currentState = REF_STATE;
				} else if (isNameChar(c)){
					appendToRefBuffer(c);
				} else if (c==';'){
					appendRefValueToWriteBuffer();
					currentState = VALUE_STATE;
				} else if (c == '>' || c == '<') {
					fatalError(21);
					return false;
				}  else if (c==-1){
					fatalError(21);
					return false;
				}else {
					if (c == '\r') {
						newLine();
					}
					appendRefBufferToWriteBuffer();
					currentState = VALUE_STATE;
				}
				break;
			// Same handling as REF_STATE, but for element content: '<' ends the text and starts
			// markup.
			case REF2_STATE:
				if (c == '<') {
					appendToWriteBuffer('&');
					currentState = MISC2_STATE;
				} else if (c == '&') {
					appendToWriteBuffer('&');
				} else if (c == '>'){
					fatalError(12);
					return false;
				} else if (isNameChar(c)) {
					resetRefBufferWith(c);
					currentState = REF2NAME_STATE;
				} else if (c==-1){
					fatalError(21);
					return false;
				}else {
					if (c == '\r') {
						newLine();
					}
					appendToWriteBuffer('&');
					appendToWriteBuffer(c);
					currentState = MISC_STATE;
				}
				break;
			case REF2NAME_STATE:
				if (c == '<') {
					appendRefBufferToWriteBuffer();
					currentState = MISC2_STATE;
				} else if (c == '&') {
					appendRefBufferToWriteBuffer();
					currentState = REF2_STATE;
				} else if (c==';'){
					appendRefValueToWriteBuffer();
					currentState = MISC_STATE;
				} else if (c == '>'){
					fatalError(12);
					return false;
				}  else if (isNameChar(c)){
					appendToRefBuffer(c);
				} else if (c==-1){
					fatalError(21);
					return false;
				}else {
					if (c == '\r') {
						newLine();
					}
					appendRefBufferToWriteBuffer();
					currentState = MISC_STATE;
				}
				break;
			case XPI_TARGET_NAME_STATE:
				if (c == ' ' || c == '\t' || c == '\n') {
					endPITargetName();
					currentState = XPI_ATTLIST_STATE;
				} else if (c == '\r') {
					newLine();
					endPITargetName();
					currentState = XPI_ATTLIST_STATE;
				} else if (c == '?') {
					currentState = XPI_END_STATE;
				} else if (isNameChar(c)) {
					appendToWriteBuffer(c);
				} else {
					fatalError(18);
					return false;
				}
				break;
			case XPI_END_STATE:
				if (c == '>') {
					// Only the declaration at the start of the document is analyzed. Later
					// processing instructions are skipped.
					if (checkXmlDeclaration) {
						analyzeXmlDeclaration();
					}
					currentState = MISC_STATE;
				} else {
					fatalError(18);
					return false;
				}
				break;
			case XPI_ATTLIST_STATE:
				if (c == ' ' || c == '\t' || c == '\n') {
				} else if (c == '\r') {
					newLine();
				} else if (c == '?'){
					currentState = XPI_END_STATE;
				} else if (isNameStartChar(c)){
					resetWriteBufferWith(c);
					currentState = XPI_ATTNAME_STATE;
				} else {
					fatalError(18);
					return false;
				}
				break;
			case XPI_ATTNAME_STATE:
				if (c == ' ' || c == '\t' || c == '\n') {
					endPIAttributeName();
					currentState = XPI_ATTEQUAL_STATE;
				} else if (c == '\r') {
					newLine();
					endPIAttributeName();
					currentState = XPI_ATTEQUAL_STATE;
				} else if (c == '=') {
					endPIAttributeName();
					currentState = XPI_ATTVALUE_STATE;
				} else if (isNameChar(c)) {
					appendToWriteBuffer(c);
				} else {
					fatalError(18);
					return false;
				}
				break;
			case XPI_ATTEQUAL_STATE:
				if (c == ' ' || c == '\t' || c == '\n') {
				} else if (c == '\r') {
					newLine();
				} else if (c == '=') {
					currentState = XPI_ATTVALUE_STATE;
				} else {
					fatalError(18);
					return false;
				}
				break;
			case XPI_ATTVALUE_STATE:
				if (c == ' ' || c == '\t' || c == '\n') {
				} else if (c == '\r') {
					newLine();
				} else if (c == '"' || c == '\'') {
					resetAttributeValue();
					resetWriteBuffer();
					currentState = XPI_VALUE_STATE;
					closingValue = c;
				} else {
					fatalError(18);
					return false;
				}
				break;
			case XPI_VALUE_STATE:
				if (c == closingValue) {
					endPIAttValue();
					currentState = XPI_ATTLIST_STATE;
				} else if (c == '>' || c == '<') {
					fatalError(21);
					return false;
				} else if (c == -1) {
					fatalError(20);
					return false;
				} else {
					if (c == '\r') {
						newLine();
					}
					appendToWriteBuffer(c);
				}
				break;
			case CDATA_STATE:
				// Matches "[CDATA[" one char at a time. Any mismatch is fatal.
				if (CDATA_HEADER.charAt(cdataHeaderIndex) == c) {
					cdataHeaderIndex ++;
					if (cdataHeaderIndex == CDATA_HEADER.length()) {
						resetWriteBuffer();
						currentState = CDATA_VALUE_STATE;
					}
				} else {
					fatalError(56);
					return false;
				}
				break;
			case DOCTYPE_STATE:
				if (DOCTYPE_HEADER.charAt(doctypeHeaderIndex) == c) {
					doctypeHeaderIndex ++;
					if (doctypeHeaderIndex == DOCTYPE_HEADER.length()) {
						openAngleBrackets = 0;
						openSquareBrackets = 0;
						currentState = DOCTYPE_VALUE_STATE;
					}
				} else {
					fatalError(57);
					return false;
				}
				break;
			case CDATA_VALUE_STATE:
				if (c == ']') {
					currentState = CDATA_END_STATE;
				} else if (c == -1) {
					fatalError(56);
					return false;
				} else {
					if (c == '\r') {
						newLine();
					}
					appendAndGrowToWriteBuffer(c);
				}
				break;
			// Skips the DOCTYPE body without interpreting it. Nested '<' and '[' are counted so
			// that a '>' closes the declaration only at depth zero. For example, in "[<!ENTITY
			// x>]>", the inner '>' lowers the angle count, ']' lowers the square count, and the
			// last '>' ends it.
			case DOCTYPE_VALUE_STATE:
				if (c == '>') {
					if (openAngleBrackets > 0) {
						openAngleBrackets --;
					} else if (openSquareBrackets == 0) {
						currentState = MISC_STATE;
					} else {
						fatalError(57);
						return false;
					}
				} else if (c == '<') {
					openAngleBrackets ++;
				} else if (c == '[') {
					openSquareBrackets ++;
				} else if (c == ']') {
					openSquareBrackets --;
					if (openSquareBrackets < 0) {
						fatalError(57);
						return false;
					}
				} else if (c == -1) {
					fatalError(57);
					return false;
				} else {
					if (c == '\r') {
						newLine();
					}
				}
				break;
			// A single ']' not followed by a second ']' is content. The held-back ']' is restored
			// together with the current char.
			case CDATA_END_STATE:
				if (c == ']') {
					currentState = CDATA_END2_STATE;
				} else if (c == -1) {
					fatalError(56);
					return false;
				} else {
					if (c == '\r') {
						newLine();
					}
					appendAndGrowToWriteBuffer(']');
					appendAndGrowToWriteBuffer(c);
					currentState = CDATA_VALUE_STATE;
				}
				break;
			case CDATA_END2_STATE:
				if (c == '>') {
					// The CDATA content is reported like ordinary text, once (the buffer is
					// emptied for the text that follows), and only inside an element.
					fireCharacters();
					resetWriteBuffer();
					currentState = MISC_STATE;
				} else {
					fatalError(56);
					return false;
				}
				break;
				
			default:
				fatalError(12);
				return false;
		}
		return true;
	}

	/**
	 * ':' is deliberately not a name char. The tag states handle it separately to split the
	 * prefix. The ranges are Unicode code points, although read() returns UTF-16 units, so values
	 * above 0xFFFF never reach this method.
	 */
	final boolean isNameStartChar(int c) {
		if (isIn(c, 'a', 'z') || isIn(c, 'A', 'Z') || c=='_'
			|| isIn(c, 0xC0, 0xD6) || isIn(c, 0xD8, 0xF6) || isIn(c, 0xF8, 0x2FF)
			|| isIn(c, 0x370, 0x37D) || isIn(c, 0x37F, 0x1FFF)
			|| isIn(c, 0x200C, 0x200D)
			|| isIn(c, 0x2070, 0x218F) || isIn(c, 0x2C00, 0x2FEF)
			|| isIn(c, 0x3001, 0xD7FF) || isIn(c, 0xF900, 0xFDCF)
			|| isIn(c, 0xFDF0, 0xFFFD) || isIn(c, 0x10000, 0xEFFFF)
			){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Extends isNameStartChar with digits, '-', '.', 0xB7 and a few more ranges, which are allowed
	 * only after the first char.
	 */
	final boolean isNameChar(int c) {
		if (isIn(c, 'a', 'z') || isIn(c, 'A', 'Z') || isIn(c, '0', '9')
			|| c=='_' || c=='-' || c=='.' || c==0xB7
			|| isIn(c, 0xC0, 0xD6) || isIn(c, 0xD8, 0xF6) || isIn(c, 0xF8, 0x37D)
			|| isIn(c, 0x37F, 0x1FFF)
			|| isIn(c, 0x200C, 0x200D)
			|| isIn(c, 0x203F, 0x2040)
			|| isIn(c, 0x2070, 0x218F) || isIn(c, 0x2C00, 0x2FEF)
			|| isIn(c, 0x3001, 0xD7FF) || isIn(c, 0xF900, 0xFDCF)
			|| isIn(c, 0xFDF0, 0xFFFD) || isIn(c, 0x10000, 0xEFFFF)
			){
			return true;
		} else {
			return false;
		}
	}

	final boolean isIn(int c, int min, int max) {
		if (c>= min && c<=max) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the decoder used to resolve character references.
	 * @param charDecoder
	 */
	public void setCharDecoder(CharDecoder charDecoder) {
		this.charDecoder = charDecoder;
	}

	/**
	 * Gets the decoder used to resolve character references.
	 * @return the charDecoder
	 */
	public CharDecoder getCharDecoder() {
		return charDecoder;
	}

	void fatalError(int errorID) throws XmlException {
		fatalError(errorID, null);
	}

	void fatalError(int errorID, String parameter) throws XmlException {
		fatalError(EXmlMsg.getDefault().getString(errorID), parameter);
	}

	void warning(int errorID, String parameter) throws XmlException {
		warning(EXmlMsg.getDefault().getString(errorID), parameter);
	}

	public String getWriteBufferAsString() {
		return new String(writeBuffer, 0, writeBufferIndex);
	}

	public String getElementLocalName() {
		return elementLocalName;
	}

	/**
	 * @return Returns the currentState.
	 */
	public byte getCurrentState() {
		return currentState;
	}

	/**
	 * Appends the parameter as ": parameter" only when one is given.
	 */
	protected static String errorMsg(String errorMsg, String parameter) {
		return parameter != null ? errorMsg + ": " + parameter : errorMsg;
	}

	/**
	 * @see javax.xml.parsers.SAXParser#isValidating()
	 */
	public boolean isValidating() {
		return false;
	}

	/**
	 * Returns the current state of the "namespaces" feature.
	 * 
	 * @return A current feature flag, true indicating that namespace
	 * 			processing is being performed.
	 * 			false is returned if the feature is not recognized or not supported.
	 */
	public boolean isNamespaceAware() {
		try {
			return getFeature("http://xml.org/sax/features/namespaces");
		} catch (SAXNotSupportedException e) {
		} catch (SAXNotRecognizedException e) {}
		return false;
	}

	/**
	 * Configures this parser to be namespace aware.
	 * Sets both the "namespaces" and "namespace-prefixes" features.
	 *
	 * Namespace processing is turned on in this implementation by default
	 * 
	 * @param awareness If true, namespace processing is used, otherwise
	 * 			namespace processing is not used.
	 */
	public void setNamespaceAware(boolean awareness) {
		try {
			setFeature("http://xml.org/sax/features/namespaces", awareness);
			setFeature("http://xml.org/sax/features/namespace-prefixes", awareness);
		} catch (SAXNotSupportedException e) {
		} catch (SAXNotRecognizedException e) {
		}
	}

	/**
	 * Returns a feature flag value for a given feature ID.
	 * 
	 * @param  name The ID of the feature.
	 * @return The current value of the feature flag.
	 * @throws SAXNotRecognizedException If the feature is not recognized.
	 * @throws SAXNotSupportedException If the feature's current state cannot
	 *                                  be returned.
	 */
	public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
		// A feature that is recognized but not handled here, such as "validation", throws
		// SAXNotSupportedException instead of returning false.
		String feature = checkFeature(name);
		if(NamespacesFeature.equals(feature)) {
			return fNamespaces;
		} else if(NamespacePrefixesFeature.equals(feature)) {
			return fNamespacesPrefixes;
		} else if (StringInterningFeature.equals(feature)) {
			// String interning is only reported when the subclass supports it.
			if (canDoStringInterning()) {
				return fStringInterning;
			} else {
				throw new SAXNotSupportedException(name);
			}
		} else {
			throw new SAXNotSupportedException(name);
		}
	}

	/**
	 * Sets the state of a feature flag.
	 * 
	 * @param  name  The ID of the feature.
	 * @param  value The new feature flag value.
	 * @throws SAXNotRecognizedException If the feature value is not recognized.
	 * @throws SAXNotSupportedException If the feature state cannot be changed
	 *                                  currently.
	 */
	public void setFeature(String name, boolean value)
		throws SAXNotRecognizedException, SAXNotSupportedException {
		String feature = checkFeature(name);
		if(NamespacesFeature.equals(feature)) {
			fNamespaces = value;
		} else if(NamespacePrefixesFeature.equals(feature)) {
			fNamespacesPrefixes = value;
		} else if(StringInterningFeature.equals(feature)) {
			if (canDoStringInterning()) {
				fStringInterning = value;
			} else {
				throw new SAXNotSupportedException(name);
			}
		} else {
			throw new SAXNotSupportedException(name);
		}
	}

	/**
	 * Returns a property value. No property is supported.
	 * 
	 * @param  name  The ID of the property.
	 * @return The property value to be returned.
	 * @throws SAXNotRecognizedException If the property value is not recognized.
	 * @throws SAXNotSupportedException If the property values cannot be returned.
	 */
	public Object getProperty(String name)
		throws SAXNotRecognizedException, SAXNotSupportedException {
		checkProperty(name);
		throw new SAXNotSupportedException(name);
	}

	/**
	 * Sets a property value. No property is supported.
	 * 
	 * @param  name  The ID of the property.
	 * @param  value The new property value.
	 * @throws SAXNotRecognizedException If the property value is not recognized.
	 * @throws SAXNotSupportedException If the property value cannot be set.
	 */
	public void setProperty(String name, Object value)
		throws SAXNotRecognizedException, SAXNotSupportedException {
		checkProperty(name);
		throw new SAXNotSupportedException(name);
	}

	/**
	 * Tells whether the implementation supports the string interning feature.
	 */
	protected abstract boolean canDoStringInterning();

	String checkFeature(String name)
		throws SAXNotRecognizedException {
		return checkID(name, FeaturesPrefix, FeatureIDs);
	}

	String checkProperty(String name)
		throws SAXNotRecognizedException {
		return checkID(name, PropertiesPrefix, PropertyIDs);
	}

	String checkID(String name, String prefix, String[] list)
		throws SAXNotRecognizedException {
		if(name == null) {
			throw new SAXNotRecognizedException("null");
		}
		if(!name.startsWith(prefix)) {
			throw new SAXNotRecognizedException(name);
		}
		String id = name.substring(prefix.length());
		int len = list.length;
		boolean found = false;
		for(int i = 0; i < len; ++i) {
			if(id.equals(list[i])) {
				found = true;
				break;
			}
		}
		if(!found) {
			throw new SAXNotRecognizedException(name);
		}
		return id;
	}

	/**
	 * Unwinds the chain until it reaches the declaration pushed for this end tag, ending the
	 * mappings of any unclosed elements on the way. Running past the root is fatal, because it
	 * means the end tag matched no open element.
	 */
	final void popNamespaceDeclaration()
	throws XmlException {
		while (! currentNSDecl.isNamed(elementNamespace, elementLocalName)) {
			endPrefixMapping(currentNSDecl);
			currentNSDecl = currentNSDecl.parent;
			if (currentNSDecl == null) {
				fatalError(54, elementLocalName);
			}
		}
		endPrefixMapping(currentNSDecl);
		currentNSDecl = currentNSDecl.parent;
	}

	final void pushNamespaceDeclaration()  {
		currentNSDecl = new NSDeclaration(elementNamespace, elementLocalName, currentNSDecl);
	}

	final void fireEndElement() throws XmlException {
		endElement(elementQName, elementNamespace, elementLocalName);
		if (fNamespaces) {
			popNamespaceDeclaration();
		}
		elementsDepth --;
	}

	final void fireStartElement() throws XmlException {
		startElement(elementQName, elementNamespace, elementLocalName, attributes);
		elementsDepth++;
	}

	/**
	 * Text is only delivered inside the root element. At depth 0 it is discarded, and so is
	 * the empty text between two tags.
	 */
	final void fireCharacters() throws XmlException {
		if (elementsDepth > 0 && writeBufferIndex > 0) {
			characters(writeBuffer, 0, writeBufferIndex);
		}
	}

	protected abstract void characters(char[] ch, int start, int length) throws XmlException;

	protected abstract void startElement(String qName, String namespace, String localName, AttributesImpl atts) throws XmlException;

	protected abstract void endElement(String qName, String namespace, String localName) throws XmlException;

	protected abstract void startDocument() throws XmlException;

	protected abstract void endDocument() throws XmlException;
	
	protected abstract void endPrefixMapping(NSDeclaration nsDeclaration) throws XmlException;

	protected abstract void startPrefixMapping(String name, String value) throws XmlException;

	protected abstract void fatalError(String message, String parameter) throws XmlException;

	protected abstract void warning(String message, String parameter) throws XmlException;

	/* (non-Javadoc)
	 * @see org.xml.sax.Locator#getColumnNumber()
	 */
	public int getColumnNumber() {
		return columnNumber;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.Locator#getLineNumber()
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.Locator#getPublicId()
	 */
	public String getPublicId() {
		// source is set by parse, so this is meaningful only during or after a parse.
		return source.getPublicId();
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.Locator#getSystemId()
	 */
	public String getSystemId() {
		return source.getSystemId();
	}

}
