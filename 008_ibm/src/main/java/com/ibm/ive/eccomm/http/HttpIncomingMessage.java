/*
 * Base for received messages: holds the body stream and can read it whole into a string, one byte
 * per char, until end of stream.
 */
package com.ibm.ive.eccomm.http;

import java.io.IOException;
import java.io.InputStream;

public abstract class HttpIncomingMessage extends HttpMessage {
	protected HttpInputStream in;

	public String getContentsAsString() throws IOException {
		InputStream input = getContentsStream();
		StringBuffer result = new StringBuffer();
		int c;
		while ((c = input.read()) > -1)
			result.append((char) c);
		return result.toString();
	}

	public InputStream getContentsStream() {
		return in;
	}
}
