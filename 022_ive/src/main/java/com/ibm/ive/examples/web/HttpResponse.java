package com.ibm.ive.examples.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class HttpResponse extends HttpMessage {
	public String returnCode = "200";

	public String reason = "OK";

String buildFirstLine() {
	return version + " " + returnCode + " " + reason;
}

void parseFirstLine(String line) {
	StringTokenizer sTok = new StringTokenizer(line);
	try {
		version = (String) sTok.nextElement();
		returnCode = (String) sTok.nextElement();
		reason = (String) sTok.nextElement();
	}
	catch (NoSuchElementException e) {
		// just return what you have
	}
}

/**
 * With a Content-Length header the body is read until that many chars arrive; otherwise
 * everything up to end of stream is read.
 */
void readContent(BufferedReader bReader) throws IOException {
	int contentLength = getContentLengthHeaderValue();
	char[] cBuffer = new char[2000];
	StringBuffer sBuffer = new StringBuffer(cBuffer.length);
	// use content length if possible
	if (headerValue("Content-Length") != null) {
		// Each read asks for no more than the chars still missing, so the total stops at
		// contentLength.
		while (sBuffer.length() != contentLength) {
			int read = bReader.read(cBuffer, 0, Math.min(cBuffer.length, contentLength - sBuffer.length()));
			if (-1 == read) {
				content = sBuffer.toString();
				return;
			}
			sBuffer.append(cBuffer, 0, read);
		}
		content = sBuffer.toString();
		return;
	}
	// if no content length, then just read as much as you can
	// until the end of the stream
	for (int read = bReader.read(cBuffer);
		-1 != read;
		read = bReader.read(cBuffer)) {
		sBuffer.append(cBuffer, 0, read);
	}
	content = sBuffer.toString();
}
}
