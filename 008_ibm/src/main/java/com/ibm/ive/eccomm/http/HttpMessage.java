/*
 * Common base for requests and replies that keeps an ordered Vector of headers, looked up by
 * case-insensitive name. It also offers the line reading and whitespace tokenizing used to parse a
 * reply. The constructor calls the overridable initialize, so subclass state set up there exists
 * before the subclass constructor body runs.
 */
package com.ibm.ive.eccomm.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public abstract class HttpMessage implements HttpConstants {
	private Vector headers;

	public HttpMessage() {
		initialize();
	}

	/**
	 * Splits on runs of whitespace, e.g. "HTTP/1.0 200 OK" gives three tokens; an empty or blank
	 * line gives an empty array.
	 */
	protected String[] breakIntoTokens(String line) {
		final int blankSkipping = 0;
		final int charReading = 1;
		Vector tokensFound = new Vector();
		int state = blankSkipping;
		char c;
		int tokenStart = 0;
		
		int i = 0;
		for (; i < line.length(); i++) {
			c = line.charAt(i);
			if ((state == blankSkipping) && (!Character.isWhitespace(c))) {
				state = charReading;
				tokenStart = i;
			} else if ((state == charReading) && (Character.isWhitespace(c))) {
				tokensFound.addElement(line.substring(tokenStart, i));
				state = blankSkipping;
				tokenStart = i;
			}
		}
		if (state == charReading)
			tokensFound.addElement(line.substring(tokenStart, line.length()));
		String[] result = new String[tokensFound.size()];
		for (int j = 0; j < result.length; j++)
			result[j] = (String) tokensFound.elementAt(j);
		return result;
	}

	public void close() throws IOException {
	}

	public int getContentLength() {
		int headerLength = getIntValueOfHeader(HEADER_CONTENTLENGTH, -1);
		if (headerLength < 0)
			return 0;
		else
			return headerLength;
	}

	public String getContentType() {
		return getValueOfHeader(HEADER_CONTENTTYPE);
	}

	public HttpHeader getHeader(int n) {
		if (n < 0 || n >= headers.size())
			return null;
		else
			return (HttpHeader) headers.elementAt(n);
	}

	protected Vector getHeaders() {
		return headers;
	}

	/**
	 * A probe header with the wanted name is enough, since HttpHeader.equals compares names only,
	 * ignoring case.
	 */
	public int getIndexOfHeader(String name) {
		return headers.indexOf(new HttpHeader(name, NULL_STRING));
	}

	/**
	 * An absent header gives null, which Integer.parseInt rejects with NumberFormatException, so
	 * missing and non-numeric values both return the default.
	 */
	public int getIntValueOfHeader(String name, int defaultValue) {
		try {
			return Integer.parseInt(getValueOfHeader(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public int getNumberOfHeaders() {
		return headers.size();
	}

	public String getValueOfHeader(String name) {
		int index = getIndexOfHeader(name);
		return index < 0 ? null : ((HttpHeader) headers.elementAt(index)).getValue();
	}

	protected void initialize() {
		headers = new Vector();
	}

	protected String nextLineFrom(InputStream input) throws IOException {
		StringBuffer result = new StringBuffer();
		int c;
		// Stops at LF, CR, a zero byte or end of stream; after a CR one more byte is consumed as
		// the expected LF.
		while ((c = input.read()) > 0 && c != '\n' && c != '\r')
			result.append((char) c);
		if (c == '\r')
			input.read();
		return result.toString();
	}

	/**
	 * Updates the first header with that name or appends a new one; returns true only when
	 * appending.
	 */
	public boolean setValueOfHeader(String name, String value) {
		HttpHeader header = new HttpHeader(name, value);
		int index = getIndexOfHeader(name);
		if (index < 0)
			headers.addElement(header);
		else
			((HttpHeader) headers.elementAt(index)).setValue(value);
		return index < 0 ? true : false;
	}
}
