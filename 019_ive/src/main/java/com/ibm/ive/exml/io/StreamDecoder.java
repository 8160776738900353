/*
 * Base for Readers that decode bytes from a SimpleBufferedInputStream and report their encoding
 * name. Single-char read goes through the array read with a one-element scratch array, so
 * subclasses implement only the bulk form. supportNewEncoding and restore are hooks that
 * XmlInputStreamReader.setEncoding calls before replacing a decoder; by default they allow
 * switching and do nothing.
 */
package com.ibm.ive.exml.io;

import java.io.IOException;
import java.io.Reader;

abstract class StreamDecoder extends Reader {
	protected SimpleBufferedInputStream stream;
	char[] oneCharArray = new char[1];
	String encoding;
	static final String UTF8_Encoding = "UTF-8";
	static final String UTF16BE_Encoding = "UTF-16BE";
	static final String UTF16LE_Encoding = "UTF-16LE";
	static final String ASCII_Encoding = "ASCII";
	static final String ISO8859_1_Encoding = "ISO8859_1";

protected StreamDecoder(SimpleBufferedInputStream simpleBufferedInputStream, String encoding) {
	stream = simpleBufferedInputStream;
	this.encoding = encoding;
}

public void close() throws IOException {
	stream.close();
}

public int read() throws IOException {
	return read(oneCharArray, 0, 1) != -1 ? (int)oneCharArray[0] : -1;
}

public abstract int read(char[] cbuf, int off, int len) throws IOException;

public boolean supportNewEncoding() {
	return true;
}

public void restore() {
}

public String getEncoding() {
	return encoding;
}

}
