/*
 * Holds an HTTP message as a version, an ordered header list and a string body, and converts it to
 * and from streams. read parses the first line through the subclass, then reads header lines up to
 * the blank line. It then passes the same buffered reader to the subclass for the body, because
 * that reader may already hold body chars. write emits the first line, each header as "key:
 * value", a blank line and the body, ending each line with CRLF.
 */
package com.ibm.ive.examples.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

public abstract class HttpMessage {
	public String version = "HTTP/1.1";

	public Vector headers = new Vector();

	public String content = "";

public void addHeader(HttpHeader header) {
	headers.addElement(header);
}

public void addHeader(String key, String value) {
	headers.addElement(new HttpHeader(key, value));
}

abstract String buildFirstLine();

/**
 * A missing, non-numeric or negative Content-Length all give 0.
 */
int getContentLengthHeaderValue() {
	String contentLengthString = headerValue("Content-Length");
	if (contentLengthString == null) {
		return 0;
	}
	int contentLength = 0;
	try {
		contentLength = Integer.parseInt(contentLengthString);
	} catch (NumberFormatException e) {
	}
	if (contentLength < 0)
		contentLength = 0;
	return contentLength;
}

/**
 * An index past the end returns null instead of throwing.
 */
public HttpHeader header(int index) {
	if (index >= headers.size())
		return null;
	return (HttpHeader) headers.elementAt(index);
}

public String headerValue(String key) {
	// some headers can be repeated; the first match is returned
	for (int i = 0; i < headers.size(); i++) {
		HttpHeader header = (HttpHeader) headers.elementAt(i);
		if (key.equalsIgnoreCase(header.key)) {
			return header.value;
		}
	}
	return null;
}

abstract void parseFirstLine(String line);

public void read(InputStream iStream) throws IOException {
	BufferedReader bReader = new BufferedReader(new InputStreamReader(iStream));
	// parse the first line
	// if error occurs, return what was parsed	
	String line = bReader.readLine();
	if (line == null)
		return;
	parseFirstLine(line);
	// parse the header lines
	// if error occurs, return what was parsed
	while (line.length() != 0) {
		line = bReader.readLine();
		if (line == null) {
			return;
		}
		if (line.length() != 0)
			headers.addElement(new HttpHeader(line));
	}
	// parse the content
	readContent(bReader);
}

abstract void readContent(BufferedReader bReader) throws IOException;

public void write(OutputStream oStream) throws IOException {
	writeLine(oStream, buildFirstLine());
	for (int i = 0; i < headers.size(); i++) {
		HttpHeader header = (HttpHeader) headers.elementAt(i);
		writeLine(oStream, header.key + ": " + header.value);
	}
	writeLine(oStream);
	if ((content != null) && (content.length() != 0))
		writeString(oStream, content);
	oStream.flush();
}

private void writeLine(OutputStream oStream) throws IOException {
	writeString(oStream, "\r\n");
}

private void writeLine(OutputStream oStream, String string)
	throws IOException {
	writeString(oStream, string);
	writeLine(oStream);
}

private void writeString(OutputStream oStream, String string)
	throws IOException {
	// Encodes with the platform default charset.
	oStream.write(string.getBytes());
}
}
