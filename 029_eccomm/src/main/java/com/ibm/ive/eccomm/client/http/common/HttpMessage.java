package com.ibm.ive.eccomm.client.http.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A generalized HttpMessage object.
 */
public abstract class HttpMessage implements HttpConstants {
	private Vector headers;

	public HttpMessage () {
		super ();
		initialize ();
	}
	/**
	 * Breaks the given string into tokens based on whitespace
	 */
	protected String [] breakIntoTokens (String aString) {
		Vector tokenList = new Vector ();
		boolean inWhiteSpace = true;
		int tokenStart = 0;
		String [] tokens;

		// A run of whitespace separates tokens; for example, "GET  /a HTTP/1.0" gives three
		// tokens, and an empty or all-blank string gives none.
		for (int i = 0; i < aString.length (); i++) {
			char nextChar = aString.charAt (i);
			if (inWhiteSpace && !Character.isWhitespace (nextChar)) {
				inWhiteSpace = false;
				tokenStart = i;
			} else if (!inWhiteSpace && Character.isWhitespace (nextChar)) {
				tokenList.addElement (aString.substring (tokenStart, i));
				inWhiteSpace = true;
				tokenStart = i;
			}
		}

		// Keeps the last token when the string does not end in whitespace.
		if (!inWhiteSpace) {
			tokenList.addElement (aString.substring (tokenStart, aString.length ()));
		}
			
		tokens = new String [tokenList.size ()];
		for (int i = 0; i < tokens.length; i++) {
			tokens [i] = (String) tokenList.elementAt (i);
		}
		return tokens;
	}
	/**
	 * Closes this message
	 */
	public void close () throws IOException {}
	/**
	 * Returns the content length of this message, which might be zero 
	 */
	public int getContentLength () {
		// A missing or non-numeric header, or a negative value, counts as 0.
		int contentLength = getIntValueOfHeader (HEADER_CONTENTLENGTH, -1);
		if (contentLength < 0) contentLength = 0;
		return contentLength;
	}
	/**
	 * Returns the content type of this message
	 */
	public String getContentType () {
		return getValueOfHeader (HEADER_CONTENTTYPE);
	}
	/**
	 * Returns the header at the given element of this message
	 */
	public HttpHeader getHeader (int index) {
		return (index < 0 || index >= headers.size ()) ? null : (HttpHeader) headers.elementAt (index);
	}
	/**
	 * Returns this message's header vector
	 */
	protected Vector getHeaders () {
		return headers;
	}
	/**
	 * Returns the index of the header with the given name or -1
	 * if the header isn't found
	 */
	public int getIndexOfHeader (String aHeaderName) {
		// A header with an empty value serves only as a search key, since equals compares names
		// alone.
		return headers.indexOf (new HttpHeader (aHeaderName, NULL_STRING));
	}
	/**
	 * Returns an integer representation of the value of
	 * <code>aHeaderName</code>, or <code>def</code> if
	 * a representation could not be obtained or the header
	 * doesn't exist.
	 */
	public int getIntValueOfHeader (String aHeaderName, int def) {
		try {
			// A missing header passes null, which Integer.parseInt rejects with
			// NumberFormatException, so def is returned.
			return Integer.parseInt (getValueOfHeader (aHeaderName));
		} catch (NumberFormatException e) {
			return def;
		}
	}
	/**
	 * Returns the number of headers in this message
	 */
	public int getNumberOfHeaders () {
		return headers.size ();
	}
	/**
	 * Returns the value of the header with the given name ignoring case,
	 * and null if no such header exists
	 */
	public String getValueOfHeader (String aHeaderName) {
		int headerIndex = getIndexOfHeader (aHeaderName);
		return (headerIndex < 0) ? null : ((HttpHeader) headers.elementAt (headerIndex)).getValue ();
	}
	/**
	 * Initializes this message with an empty header list
	 */
	protected void initialize () {
		headers = new Vector ();
	}
	/**
	 * Returns the next line of text from <code>stream</code>.
	 */
	protected String nextLineFrom (InputStream stream) throws IOException {
		StringBuffer line = new StringBuffer ();
		int nextChar;
		// The loop also stops on a zero byte as well as at end of stream.
		while ((nextChar = stream.read ()) > 0) {
			if (nextChar == '\n' || nextChar == '\r') {
				break;
			} else {
				line.append ((char) nextChar);
			}
		}
		// Consumes the byte after a CR, expecting the LF of a CR LF pair; a bare CR loses the next
		// byte.
		if (nextChar == '\r') stream.read ();
		return line.toString ();
	}
	/**
	 * Sets the value of a header with name <code>aHeaderName</code>
	 * to <code>aHeaderValue</code>.  If a header with the name
	 * <code>aHeaderName</code> already exists, its value is
	 * changed.  If an old header is not found, a new header is
	 * created and added.  Returns true if a new header was added.
	 */
	public boolean setValueOfHeader (String aHeaderName, String aHeaderValue) {
		HttpHeader aHeader = new HttpHeader (aHeaderName, aHeaderValue);
		int headerIndex = getIndexOfHeader (aHeaderName);
		if (headerIndex < 0) {
			// The header passed in is added with trimmed text, while an existing header gets the
			// untrimmed value.
			headers.addElement (aHeader);
		} else {
			((HttpHeader) headers.elementAt (headerIndex)).setValue (aHeaderValue);
		}
		return headerIndex < 0;
	}
}
