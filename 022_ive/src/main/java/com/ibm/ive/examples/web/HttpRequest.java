/*
 * Request form of the message: the first line is verb, URI and version, and the body length comes
 * only from Content-Length.
 */
package com.ibm.ive.examples.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class HttpRequest extends HttpMessage {
	public String verb = "GET";

	public String uri = "/";

String buildFirstLine() {
	return verb + " " + uri + " " + version;
}

/**
 * Tokens fill verb, uri and version in that order; any that are missing keep their earlier values.
 */
void parseFirstLine(String line) {
	StringTokenizer sTok = new StringTokenizer(line);
	try {
		verb = (String) sTok.nextElement();
		uri = (String) sTok.nextElement();
		version = (String) sTok.nextElement();
	}
	catch (NoSuchElementException e) {
		// just return what you have
	}
}

void readContent(BufferedReader bReader) throws IOException {
	int contentLength = getContentLengthHeaderValue();
	if (contentLength == 0) {
		content = "";
		return;
	}
	// The buffer holds at most 2000 chars; the loop stops at contentLength chars or at end of
	// stream.
	char[] cBuffer = new char[Math.min(contentLength, 2000)];
	StringBuffer sBuffer = new StringBuffer(cBuffer.length);
	while (sBuffer.length() < contentLength) {
		int read = bReader.read(cBuffer, 0,
			Math.min(cBuffer.length, contentLength - sBuffer.length()));
		if (-1 == read) {
			break;
		}
		sBuffer.append(cBuffer, 0, read);
	}
	content = sBuffer.toString();
}
}
