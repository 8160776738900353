/*
 * Splits an HTML byte stream into words: everything before the first <html> tag, in either case
 * per letter, is skipped, then tags and whitespace separate tokens. A single pushed-back character
 * lets the scanning loops stop at a delimiter without losing it.
 */
package com.ibm.ive.examples.games.hangManWeb;

import java.io.IOException;
import java.io.InputStream;

public class HttpParser {
	private InputStream in;
	private boolean inDocument = false;
	private int next;
	
	public HttpParser(InputStream in) {
		this.in = in;
	}
	
	protected void findHTMLTag() {
		int c = 0;
		char[] patternl = new char[]{'<', 'h', 't', 'm', 'l', '>'};
		char[] patternu = new char[]{'<', 'H', 'T', 'M', 'L', '>'};
		int idx = 0;
		while ((c = next()) > 0) {
			if (c == patternl[idx] || c == patternu[idx]) {
				if (++idx == patternl.length) {
					return;
				}			
			}
			else {
				idx = 0;
			}
		}
	}

	/**
	 * Returns the pushed-back character if one is held, else the next byte; read errors become -1.
	 * Since callers test for values above zero, a zero byte ends scanning like end of stream.
	 */
	protected int next() {
		try {
			if (next > 0) {
				int c = next;
				next = -1;
				return c;
			}
			else {
				return in.read();

			}
		}
		catch (IOException e) {
			return -1;
		}
	}
	
	public String nextWord() {
		if (!inDocument) {
			findHTMLTag();
			inDocument = true;
		}
		for (;;) {
			skipWhiteSpaceAndTags();
			int c = 0;
			StringBuffer buf = new StringBuffer();
			
			boolean gotChars = false;
			while ((c = next()) > 0) {
				gotChars = true;
				if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '<') {
					unget(c);
					break;
				}
				buf.append((char) c);
			}
			if (buf.length() >= 1) {
				return buf.toString();
			}
			else if (!gotChars) {
				return null;
			}
		}
	}

	protected void skipWhiteSpaceAndTags() {
		int c = 0;
		while ((c = next()) > 0) {
			if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
				continue;
			}
			if (c == '<') {
				while ((c = next()) > 0 && c != '>') {
				}
			}
			else {
				unget(c);
				break;
			}
		}		
	}
	
	protected void unget(int c) {
		next = c;
	}
}
