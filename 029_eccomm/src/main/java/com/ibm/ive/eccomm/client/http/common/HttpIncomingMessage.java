package com.ibm.ive.eccomm.client.http.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * Defines the behavior of an incoming http message
 */
public abstract class HttpIncomingMessage extends HttpMessage {
	protected HttpInputStream in;
	/**
	* Reads the entire contents of the stream as a string and 
	* returns the string
	*/
	public String getContentsAsString () throws IOException {
		InputStream contents = getContentsStream ();
		StringBuffer contentsString = new StringBuffer ();
		int nextChar;

		// Each byte becomes one char with no charset decoding, so multi-byte text is not
		// reassembled.
		while ((nextChar = contents.read ()) > -1) {
			contentsString.append ((char) nextChar);
		}
		return contentsString.toString ();
	}
	/**
	 * Returns the stream that contains the contents of this message
	 */
	public InputStream getContentsStream () {
		// Closing this stream closes the message through HttpInputStream.close, not only the
		// stream.
		return in;
	}
}
