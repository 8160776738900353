/*
 * Reads characters through a single look-ahead slot and groups them into tokens, skipping
 * processing instructions, comments and declarations and returning CDATA sections as text. An
 * inTag flag, set by '<' and cleared by '>' or '/>', decides whether a quote opens a quoted value.
 * Whitespace is gathered rather than returned. A token handed back through pushToken comes out of
 * the next nextToken call.
 */
package com.ibm.ive.eccomm.client.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Splits an XML stream into the tokens XmlParser reads: names, "<", ">", "</", "/>", "=",
 * quoted strings, other text and the end of the document. Whitespace before a token is kept in
 * its elidedWhiteSpace; processing instructions, comments and declarations are skipped.
 * One pushed-back token is held for the parser's look-ahead.
 */
public class XmlScanner
{
	private Reader in;
	private int ch = -2;		// -2: nothing read yet, -1: end of stream
	private XmlToken pushed;
	private boolean inTag;

	public XmlScanner(InputStream stream)
	{
		// UTF-8 is tried first; if it is unsupported, the platform default charset is used.
		try {
			in = new InputStreamReader(stream, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			in = new InputStreamReader(stream);
		}
	}

	private int peek()
	{
		if (ch == -2) {
			try {
				ch = in.read();
			} catch (IOException e) {
				// A read failure counts as end of stream, so callers never see the IOException.
				ch = -1;
			}
		}
		return ch;
	}

	private int read()
	{
		int c = peek();
		// At end of stream the -1 is kept, so every later read and peek also returns -1.
		if (c != -1)
			ch = -2;
		return c;
	}

	private static boolean isNameChar(int c)
	{
		return Character.isLetterOrDigit((char)c) || c == '_' || c == ':' || c == '-' || c == '.';
	}

	/** Skips everything up to and including the given end marker. */
	private void skipPast(String end)
	{
		// On a mismatch the match restarts at 1 only if the character begins the marker; for "?>"
		// over "a??>" the count goes 0, 1, 1, 2 and stops after '>'. Without the marker it
		// consumes everything and returns.
		int matched = 0;
		int c;
		while ((c = read()) != -1) {
			if (c == end.charAt(matched)) {
				if (++matched == end.length())
					return;
			} else
				matched = (c == end.charAt(0)) ? 1 : 0;
		}
	}

	public void pushToken(XmlToken token)
	{
		// Only one token is held; a second push before nextToken replaces the first.
		pushed = token;
	}

	public XmlToken nextToken()
	{
		if (pushed != null) {
			XmlToken t = pushed;
			pushed = null;
			return t;
		}
		XmlToken token = new XmlToken();
		// Not reset when a skipped construct loops back, so whitespace before and after a skipped
		// comment all ends up in the next token's elidedWhiteSpace.
		StringBuffer white = new StringBuffer();
		while (true) {
			while (peek() != -1 && Character.isWhitespace((char)peek()))
				white.append((char)read());
			token.elidedWhiteSpace = white.toString();
			int c = read();
			if (c == -1) {
				token.tokenType = XmlToken.ENDOFDOCUMENT;
				token.tokenValue = "";
				return token;
			}
			if (c == '<') {
				if (peek() == '?') {
					skipPast("?>");
					continue;
				}
				if (peek() == '!') {
					read();
					if (peek() == '-')
						skipPast("-->");
					else if (peek() == '[') {
						skipPast("[CDATA[");
						StringBuffer b = new StringBuffer();
						int d;
						while ((d = read()) != -1) {
							b.append((char)d);
							int n = b.length();
							// The section ends at the first "]]>", which is cut off; the
							// characters between are returned unchanged.
							if (n >= 3 && b.charAt(n - 1) == '>' && b.charAt(n - 2) == ']' && b.charAt(n - 3) == ']') {
								b.setLength(n - 3);
								break;
							}
						}
						token.tokenType = XmlToken.TEXT;
						token.tokenValue = b.toString();
						return token;
					} else
						skipPast(">");
					continue;
				}
				inTag = true;
				if (peek() == '/') {
					read();
					token.tokenType = XmlToken.TAG_END_START;
					token.tokenValue = "</";
				} else {
					token.tokenType = XmlToken.TAG_START;
					token.tokenValue = "<";
				}
				return token;
			}
			if (c == '>') {
				inTag = false;
				token.tokenType = XmlToken.TAG_END;
				token.tokenValue = ">";
				return token;
			}
			if (c == '/' && peek() == '>') {
				read();
				inTag = false;
				token.tokenType = XmlToken.TAG_EMPTY;
				token.tokenValue = "/>";
				return token;
			}
			if (c == '=') {
				token.tokenType = XmlToken.ASSIGN;
				token.tokenValue = "=";
				return token;
			}
			// Quotes open a value only inside a tag. The value runs to the same quote character,
			// with no escapes, or to end of stream, and is returned without the quotes as CDATA.
			if (inTag && (c == '"' || c == '\'')) {
				StringBuffer b = new StringBuffer();
				int d;
				while ((d = read()) != -1 && d != c)
					b.append((char)d);
				token.tokenType = XmlToken.CDATA;
				token.tokenValue = b.toString();
				return token;
			}
			StringBuffer b = new StringBuffer();
			b.append((char)c);
			if (isNameChar(c)) {
				while (peek() != -1 && isNameChar(peek()))
					b.append((char)read());
				token.tokenType = XmlToken.NAME;
			} else {
				// Other text stops at whitespace, a name character or '<', '=', '>' or '/', so
				// "a+b" gives NAME "a", TEXT "+", NAME "b".
				while (peek() != -1 && !isNameChar(peek()) && !Character.isWhitespace((char)peek())
						&& peek() != '<' && peek() != '=' && peek() != '>' && peek() != '/')
					b.append((char)read());
				token.tokenType = XmlToken.TEXT;
			}
			token.tokenValue = b.toString();
			return token;
		}
	}
}
