/*
 * Holds one header as a trimmed name and value, parsed from a "Name: value" line or given as a
 * pair, and writes it back in that form. Equality and hashing use only the lowercased name, so
 * HttpMessage finds headers with Vector.indexOf regardless of case.
 */
package com.ibm.ive.eccomm.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * This class represents an HTTP Header.
 */
public class HttpHeader implements HttpConstants {
	private String name;
	private String value;

	public HttpHeader(String headerLine) {
		int colonPos = headerLine.indexOf(':');
		// A line without ':' gives an empty name and an empty value.
		if (colonPos == -1) {
			this.name = NULL_STRING;
			this.value = NULL_STRING;
		} else {
			this.name = headerLine.substring(0, colonPos).trim();
			this.value = headerLine.substring(colonPos + 1).trim();
		}
	}

	public HttpHeader(String name, String value) {
		this.name = name.trim();
		this.value = value.trim();
	}

	public boolean equals(Object testObject) {
		try {
			HttpHeader testHttpHeader = (HttpHeader) testObject;
			return this.name.toLowerCase().equals(testHttpHeader.getName().toLowerCase());
		} catch (ClassCastException e) {
			return false;
		}
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public int hashCode() {
		return this.name.toLowerCase().hashCode();
	}

	void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		return name + ": " + value;
	}

	void writeOn(OutputStream os) throws IOException {
		os.write((toString() + HTTP_LINETERMINATOR).getBytes());
	}
}
