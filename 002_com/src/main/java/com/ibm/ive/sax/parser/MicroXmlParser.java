/*
 * Implements a small SAX 1 Parser. parse resets the scanner on an input source and runs doParse,
 * which sends startDocument, reads the prolog until the first element opens, then reads tags and
 * text until the scanner throws EOFException, and sends endDocument. Characters come through
 * MicroXmlScanner, and events reach the DocumentHandler through thin wrappers that wrap a
 * SAXException in XmlException; parse unwraps it again. Problems go to the optional ErrorHandler,
 * and fatal ones also end the parse.
 */
package com.ibm.ive.sax.parser;

import com.ibm.ive.exml.parser.CharDecoder;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.xml.sax.AttributeList;
import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MicroXmlParser implements Parser {
	
	private MicroXmlScanner scanner;
	
	/**
	 * When false, element names, attribute names and the encoding lookup key are upper-cased
	 * before use.
	 */
	private boolean keySensitive = true;
    /**
     * Shared instance for every tag without attributes, so any change a handler makes to it
     * carries over to later attribute-less tags.
     */
    private AttributeListImpl emptyAttributeList;
    private DocumentHandler documentHandler;
    private ErrorHandler errorHandler;
    
	/**
	 * True only while a parse call runs; a second parse started meanwhile on this instance is
	 * refused.
	 */
	private boolean parsingYet;
	/**
	 * Becomes true once the prolog loop reads the first element start tag.
	 */
	private boolean startedDocument;
	
	/**
	 * Localized message table; DefaultErrorHandler also formats its output through it.
	 */
	static public final MicroXmlMsg NLS  = new MicroXmlMsg(com.ibm.ive.sax.parser.MicroXmlParser.class, "StringsExternalization");
	
	/**
	 * Example: errorMsg("X", "]]>") gives "X: ]]>", while a null second part returns msg alone.
	 */
	static String errorMsg(String msg, String more) {
		return (more!=null) ? msg + ": " + more : msg;
	}
	
	/**
	 * HandlerBase gives events a do-nothing target until the caller sets its own handler; no
	 * ErrorHandler is set, so problems are not reported before being thrown.
	 */
	public MicroXmlParser() {
		scanner = new MicroXmlScanner(this);
		
		scanner.setCharDecoder(CharDecoder.forXml());
		
		emptyAttributeList = newAttributeList();
		keySensitive = true;
		setDocumentHandler( new HandlerBase() );
		parsingYet = false; 
		
	}
	
	/**
	 * Each event wrapper turns a handler's SAXException into XmlException so it can pass through
	 * the parse methods, which declare only XmlException and IOException.
	 */
	protected void characters(char[] chars, int start, int length) throws XmlException {
		try {
			documentHandler.characters(chars, start, length);
		} catch (SAXException saxe) { throw new XmlException(saxe); }
	}
	
	protected void endDocument() throws XmlException {
		try {
			documentHandler.endDocument();
		} catch (SAXException saxe) { throw new XmlException(saxe); }
	}
	
	protected void endElement(String tagName) throws XmlException {
		try {
			documentHandler.endElement(tagName);
		} catch (SAXException saxe) { throw new XmlException(saxe); }
	}
	
	protected void fatalError(String msg, String more) throws XmlException {
		// The scanner's locator gives the exception its current position.
		SAXParseException saxe = new SAXParseException(errorMsg(msg,more), scanner.getLocator());
		if (errorHandler!=null) {
			try {
				errorHandler.fatalError(saxe);
			} catch(SAXException saxe1) { throw new XmlException(saxe1); }
		}
		// Always throws after reporting, so a fatal error ends the parse even when the handler
		// returns; a SAXException thrown by the handler replaces this one.
		throw new XmlException(saxe);
	}

	public DocumentHandler getDocumentHandler() {
		return documentHandler;
	}

	protected ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	protected AttributeListImpl newAttributeList() {
		return new AttributeListImpl();
	}

	public void parse(String systemId) throws SAXException, IOException {
		parse(new InputSource(systemId));
	}
	
	/**
	 * The locator is handed over before doParse so handlers can read positions from startDocument
	 * on; the finally block clears parsingYet so the instance can be reused after either success
	 * or failure.
	 */
	public void parse(InputSource source) throws SAXException, IOException {
		if (parsingYet) throw new NullPointerException(NLS.getString("Parsing_yet"));
		try {
			parsingYet = true;
			startedDocument = false;
			scanner.resetWith(source);
			if (documentHandler!=null) documentHandler.setDocumentLocator(scanner.getLocator());
			doParse();
		} catch (XmlException xe) {
			// Every XmlException built in this class wraps a SAXException, which is rethrown as
			// is.
			Exception e = xe.getWrappedException();
			throw (SAXException) e;
		} finally {
			parsingYet = false;
		}
	}
	
	protected void processingInstruction(String target, String data) throws XmlException {
		try {
			documentHandler.processingInstruction(target, data);
		} catch (SAXException saxe) { throw new XmlException(saxe); }
	}

	public void setDocumentHandler(DocumentHandler handler) {
		this.documentHandler = handler;
	}

	/**
	 * DTD events are not supported, so the handler is dropped.
	 */
	public void setDTDHandler(DTDHandler handler) {
		// ignore
	}

	/**
	 * External entities are not resolved, so the resolver is dropped.
	 */
	public void setEntityResolver(EntityResolver resolver) {
		// ignore
	}

	public void setErrorHandler(ErrorHandler handler) {
		this.errorHandler = handler;
	}

	protected void startDocument() throws XmlException {
		try {
			documentHandler.startDocument();
		} catch (SAXException saxe) { throw new XmlException(saxe); }
	}
	
	protected void startElement(String tagName, AttributeListImpl atts) throws XmlException {
		try {
			documentHandler.startElement(tagName, atts);
		} catch (SAXException saxe) { throw new XmlException(saxe); }
    }

	/**
	 * Unlike fatalError, returns after reporting, so parsing goes on; with no ErrorHandler the
	 * warning is dropped.
	 */
	protected void warning(String msg, String more) throws XmlException {
		try {
			SAXParseException saxe = new SAXParseException(errorMsg(msg,more), scanner.getLocator());
			if (errorHandler!=null) errorHandler.warning(saxe);
		} catch(SAXException saxe1) { throw new XmlException(saxe1); }	
	}

	/**
	 * Accepted but has no effect.
	 */
	public void setLocale(Locale locale) throws SAXException	{
	}
	
	/**
	 * Order matters: the prolog stops at the first start tag, and parseDocument then reads the
	 * rest until end of input.
	 */
	protected void doParse() throws XmlException, IOException {
		startDocument();
		parseProlog();
		parseDocument();
		endDocument();
    }

	protected AttributeListImpl getEmptyAttributeList() {
		return emptyAttributeList;
	}
	
	/**
	 * Called after the first attribute name is scanned. Each name may be followed by '=' and a
	 * double-quoted, single-quoted or unquoted value; a name with no '=' gets a null value. Values
	 * are built in the scanner's write buffer and passed through decodeWriteBuffer, whose returned
	 * length is kept. The loop ends when no further name scans, leaving the tag's closing
	 * characters unread. Example: a=1 b="x" c gives a="1", b="x", c=null.
	 */
	protected AttributeListImpl parseAttributeListStartingWith(String firstAttrName) throws XmlException, IOException {
		AttributeListImpl attrList = newAttributeList();
		String attName = firstAttrName;
		
		do {
			int attributeValueLength = 0;
			scanner.skipNextSpaces();
			if ( scanner.skippedChar('=') ) {
				scanner.skipNextSpaces();
				if ( scanner.skippedChar('"') ) {
					try {
						attributeValueLength = scanner.scanUpTo('"');
						// End of input before the closing quote is fatal.
						scanner.skipNextChar(); //skip last '"'
					} catch (EOFException e) {
						fatalError(NLS.getString("ERROR_END_QUOTE_EXPECTED"), null);
					} 
				}
				else 
					if ( scanner.skippedChar('\'') ) {
						try {
							attributeValueLength = scanner.scanUpTo('\'');
							scanner.skipNextChar(); //skip last "'"
						} catch (EOFException e) {
							fatalError(NLS.getString("ERROR_END_QUOTE_EXPECTED"), null);
						} 
					}
					else {
						// An unquoted value must have at least one character.
						attributeValueLength = scanner.scanAttributeValue();
						if (attributeValueLength == 0)
							fatalError(NLS.getString("ERROR_ATTRIBUT_VALUE_EXPECTED"), null);
					}
				attributeValueLength = scanner.decodeWriteBuffer(attributeValueLength);
				attrList.addAttribute(
						keySensitive ? attName : attName.toUpperCase(),
						"CDATA",
						new String(scanner.getWriteBuffer(),0,attributeValueLength));
			}
			else attrList.addAttribute(keySensitive ? attName : attName.toUpperCase(), "CDATA", null);
			scanner.skipNextSpaces();
			attName = scanner.scanName();
		} while ( attName != null );
											
		return attrList;
	}
	
	/**
	 * Collects everything up to ']]>' in the write buffer and reports it as one characters event.
	 * A ']' not followed by ']>' is written back as data and scanning goes on; for example,
	 * 'a]b]]>' scans 'a', puts back ']', adds 'b' and reports 'a]b'.
	 */
	protected void parseCDATA() throws XmlException, IOException {
		// '<![CDATA[' has already been read
		// '<' should be part of data
		
		int cData_length = scanner.scanIncludingIllegalsUpTo(']');
		
		boolean mustStop = false;
		do {
			if ( scanner.skippedChar(']') ) {
				if ( scanner.skippedChar(']') ) {
					if ( scanner.skippedChar('>') ) {
						mustStop = true;
					} 
					else {
						cData_length = scanner.writeToBuffer(cData_length, ']');
						cData_length = scanner.writeToBuffer(cData_length, ']');
						cData_length = scanner.scanIncludingIllegalsUpTo(']',cData_length);
					}
				}
				else {
					cData_length = scanner.writeToBuffer(cData_length, ']');
					cData_length = scanner.scanIncludingIllegalsUpTo(']',cData_length);
				}
			}
			else {
				// Any stop that is not at ']' is reported as a missing ']]>'.
				fatalError(NLS.getString("ERROR_END_OF_TAG_EXPECTED"), "]]>"); 
			}
		} while (!mustStop);

		characters(scanner.getWriteBuffer(), 0, cData_length);
	}
	
	/**
	 * Dispatches on what follows '<!'. '--' starts a comment that is skipped with no event, '['
	 * must be followed by CDATA[, and anything else must be DOCTYPE, whose content is skipped up
	 * to the next '>'.
	 */
	protected void parseDocTypeDeclaration() throws XmlException, IOException {
		// !-- --> parsing
		if ( scanner.skippedChar('-') ) {
			if ( scanner.skippedChar('-') ) {
				try {
					// Each pass reads up to a '-' and consumes further dashes; a '>' right after
					// two or more dashes ends the comment, otherwise scanning resumes.
					do {
						scanner.scanIncludingIllegalsUpTo('-');
						scanner.skipNextChar(); //skip '-'
						if ( scanner.skippedChar('-') ) {
							while ( scanner.skippedChar('-'));
							if ( scanner.skippedChar('>') ) return;
						}
					} while (true);
				} catch (EOFException e) {
					fatalError(NLS.getString("ERROR_TAG_COMMENT_EXPECTED"), null);	
				}
			}
			else fatalError(NLS.getString("ERROR_TAG_COMMENT_EXPECTED"), null);
		}

		//CDATA parsing
		else if ( scanner.skippedChar('[') ) {
			String cdataID = scanner.scanName();
			if ( "CDATA".equals(cdataID) ) {
				if ( scanner.skippedChar('[') ) {
					parseCDATA();
				}
				else fatalError(NLS.getString("ERROR_WRONG_TAG_HEADER"), null);	
			}
			else fatalError(NLS.getString("ERROR_WRONG_TAG_HEADER"), null);		
		}
		
		//DOCTYPE tag parsing
		else {
			String docTypeID = scanner.scanName();
			if ( "DOCTYPE".equals(docTypeID) ) {
				scanner.skipDataUpTo('>');
			}
			else fatalError(NLS.getString("ERROR_WRONG_TAG_HEADER"), null);				
		}	
	}

	/**
	 * EOFException from the scanner is the normal end of the document, so it is swallowed here.
	 */
	protected void parseDocument() throws XmlException, IOException {
		try {
			while ( true ) {
				if (scanner.skippedChar('<')) {
					parseTag();
				}
				else {
					parsePCDATA();
				}
			}
		} catch (EOFException e) {}
	}
	
	protected void parsePCDATA() throws XmlException, IOException 	{
		int length = scanner.scanUpTo('<');
		// Zero characters of text is reported as a missing '<'.
		if (length==0) fatalError(NLS.getString("ERROR_LT_EXPECTED"), null);
		length = scanner.decodeWriteBuffer(length);
		characters(scanner.getWriteBuffer(), 0, length);
	}
	
	/**
	 * For the 'xml' target, attributes are read as in a tag; if an encoding is named, it is mapped
	 * from its IANA name and the scanner switches to it, and an unsupported one is only a warning.
	 * Any other target collects data up to '?>' and reports it as a processing instruction.
	 */
	protected void parseProcessingInstruction() throws XmlException, IOException {
		String target = scanner.scanName();
		if("xml".equals(target)) {
			AttributeListImpl attrList;
			scanner.skipNextSpaces();
			String firstAttrName = scanner.scanName();
			if (firstAttrName!=null) {
				attrList = parseAttributeListStartingWith(firstAttrName);
			} else {
				attrList = getEmptyAttributeList();
			}
			if ( scanner.skippedChar('?') ) {
				if ( scanner.skippedChar('>') ) {
					String enc = attrList.getValue(keySensitive ? "encoding" : "ENCODING");
					if (enc != null) {
						try {
							scanner.setEncoding(EncodingMap.getIANAToJava(enc));
							scanner.startReadingFromBuffer();
						} catch(UnsupportedEncodingException e) {
							warning(NLS.getString("WARNING_UNSUPPORTED_ENCODING"),enc);
						}
					}
		             	// Returning here skips the generic path, so the XML declaration itself
		             	// never reaches the handler.
		             	return; // valid '?>'
				}
				else fatalError(NLS.getString("ERROR_GT_EXPECTED"), null);
			}
			else fatalError(NLS.getString("ERROR_QUESTIONMARK_EXPECTED"), null);
		} 
		
		if (target==null) fatalError(NLS.getString("ERROR_WRONG_PI"), null);	
		
		scanner.skipNextSpaces();
		int data_length = 0;
		
		try {
			do {
				// A '?' not followed by '>' is written back as data; for example, 'a?b?>' gives
				// data 'a?b'.
				data_length = scanner.scanIncludingIllegalsUpTo('?',data_length);
				scanner.skipNextChar(); //skip '?'
				
				if ( scanner.skippedChar('>') ) {
					processingInstruction(target, new String(scanner.getWriteBuffer(),0,data_length));
					return;
				}
				data_length = scanner.writeToBuffer(data_length, '?');
			} while (true);
		} catch (EOFException e) {
			 fatalError(NLS.getString("ERROR_WRONG_PI"), null); 	
		}
	}
	
	/**
	 * Loops over comments, processing instructions and DOCTYPE until parseTag reports an element
	 * start, with only whitespace allowed between them. End of input before any element ends the
	 * loop without an error.
	 */
	protected void parseProlog() throws XmlException, IOException {
		startedDocument = false;
		try {
			while ( !startedDocument ) {
				scanner.skipNextSpaces();
				if ( scanner.skippedChar('<') ) {
					startedDocument = parseTag();
				}
				else fatalError(NLS.getString("ERROR_TAG_EXPECTED"), null);
			}
		} catch (EOFException e) {		
		}
		scanner.startReadingFromBuffer();
	}
	
	/**
	 * Called after '<'. Returns true only for an element start or empty-element tag; end tags,
	 * processing instructions and '<!' constructs return false, which keeps parseProlog looping.
	 */
	protected boolean parseTag() throws XmlException, IOException {   
		boolean result = false;
		if ( scanner.skippedChar('/') ) {
			String tagName = scanner.scanName();
			if (tagName!=null) {
				scanner.skipNextSpaces();
				if ( scanner.skippedChar('>') ) {
					endElement(keySensitive ? tagName : tagName.toUpperCase());
				}
				else fatalError(NLS.getString("ERROR_GT_EXPECTED"), null);
			}
			else fatalError(NLS.getString("ERROR_TAG_NAME_EXPECTED"), null);
		}
		else if ( scanner.skippedChar('?') ) {
			parseProcessingInstruction();
		}
		else if ( scanner.skippedChar('!') ) {
			parseDocTypeDeclaration();
		} 
		
		else {
			String tagName = scanner.scanName();
			if (tagName!=null) {
				result = parseTagNamed(tagName);
			} else fatalError(NLS.getString("ERROR_WRONG_TAG_HEADER"), null);
		}
		
		return result;
	}
	
	/**
	 * Accepts '>' or '/>' after the attributes. '/>' sends start and end events back to back, both
	 * with the same, possibly upper-cased, name.
	 */
	protected boolean parseTagNamed(String tagName) throws XmlException, IOException {
	
		String tName = 	keySensitive ? tagName : tagName.toUpperCase();
		AttributeListImpl attrList;
	
		scanner.skipNextSpaces();
		String firstAttrName = scanner.scanName();
		if (firstAttrName!=null) {
			attrList = parseAttributeListStartingWith(firstAttrName);
		} else {
			attrList = getEmptyAttributeList();			
		}			
		
		if ( scanner.skippedChar('>') ) {
			startElement(tName, attrList);
			return true;
		}
		
		if ( scanner.skippedChar('/') ) {
			if (scanner.skippedChar('>')) {
				startElement(tName, attrList);
				endElement(tName);
				return true;
			}
			fatalError(NLS.getString("ERROR_GT_EXPECTED"), null);
		} 
		else fatalError(NLS.getString("ERROR_GT_EXPECTED"), null);
		
		// Reached only if fatalError returned, which it never does, since it always throws.
		return false;
	}
	
	/**
	 * Replaces the CharDecoder.forXml decoder set by the constructor.
	 */
	public void setCharDecoder(CharDecoder decoder) {
		scanner.setCharDecoder(decoder);
	}
	
	/**
	 * Applies only to names read after the call, so set it before parse.
	 */
	public void setKeySensitive(boolean ks) {
		keySensitive = ks;
	}
		
}
