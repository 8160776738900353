package com.ibm.ive.eccomm.client.http.common;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A representation of a header
 */
public class HttpHeader implements HttpConstants {
	private String name;
	private String value;
	
	/**
	 * Constructs a header object from a "name: value" line. A line
	 * without a colon gives an empty name and value.
	 */
	public HttpHeader (String aLine) {
		// Only the first colon splits the line, so a value such as "Date: 12:30" keeps its later
		// colons.
		int colonIndex = aLine.indexOf (':');
		if (colonIndex == -1) {
			name = NULL_STRING;
			value = NULL_STRING;
		} else {
			name = aLine.substring (0, colonIndex).trim ();
			value = aLine.substring (colonIndex + 1).trim ();
		}
	}
	/**
	 * Constructs a header object that contains the
	 * given name and value
	 */
	public HttpHeader (String aName, String aValue) {
		// A null name or value throws NullPointerException here.
		name = aName.trim ();
		value = aValue.trim ();
	}
	/**
	 * Returns true if the names of this header and <code>otherHeader</code>
	 * are equal, ignoring case
	 */
	public boolean equals (Object otherHeader) {
		try {
			// Equality looks only at the name, so headers with different values are equal;
			// Vector.indexOf relies on this to find a header by name.
			HttpHeader h = (HttpHeader) otherHeader;
			return name.toLowerCase ().equals (h.getName ().toLowerCase ());
		} catch (ClassCastException e) {
 			return false;
 		}
	}
	/**
	 * Returns the name of this header
	 */
	public String getName () {
		return name;
	}
	/**
	 * Returns the value of this header
	 */
	public String getValue () {
		return value;
	}
	/**
	 * Returns the hash code of this header, which is the same as
	 * the hash code for its name in lower case
	 */
	public int hashCode () {
		// Kept consistent with equals by hashing the lower-cased name.
		return name.toLowerCase ().hashCode ();
	}
	/**
	 * Sets the value of this header
	 */
	void setValue (String newValue) {
		// Unlike the constructors, this value is stored without trimming.
		value = newValue;
	}
	/**
	 * Returns a human-readable form of this header
	 */
	public String toString () {
		return new StringBuffer ()
			.append (name)
			.append (": ")
			.append (value)
			.toString ();
	}
	/**
	 * Writes this header to the given stream
	 */
	void writeOn (OutputStream modem) throws IOException {
		// getBytes uses the platform default charset, so non-ASCII header text depends on the
		// platform.
		modem.write (new StringBuffer ()
			.append (toString ())
			.append (HTTP_LINETERMINATOR)
			.toString ()
			.getBytes ());
	}
}
