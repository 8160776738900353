package com.ibm.ive.eccomm.bde.client.launching;

/**
 * Reads an argument such as <code>-platform:class:arg1:"arg 2"</code> piece by piece:
 * tokens up to a terminal character, strings (quoted or up to a terminal) and
 * single characters.
 */
public class Tokenizer {

	private char[] fValue;
	private int fMax;
	private int fCursor;

	public Tokenizer(String value) {
		fValue = value.toCharArray();
		fMax = fValue.length;
		fCursor = 0;
	}

	private void skipWhiteSpace() {
		while (fCursor < fMax && Character.isWhitespace(fValue[fCursor]))
			fCursor++;
	}

	/**
	 * @return the characters up to the next terminal or white space, or null if there are none
	 */
	public String getToken(String terminals) {
		// Unlike getString, this stops at white space as well as at a terminal. The terminal
		// itself is not consumed.
		skipWhiteSpace();
		int begin = fCursor;
		while (fCursor < fMax && terminals.indexOf(fValue[fCursor]) == -1 && !Character.isWhitespace(fValue[fCursor]))
			fCursor++;
		if (fCursor == begin)
			return null;
		return new String(fValue, begin, fCursor - begin);
	}

	/**
	 * @return a quoted string (without its quotes, \" and \\ unescaped) or the characters up to
	 *         the next terminal, or null if there are none
	 */
	public String getString(String terminals) {
		skipWhiteSpace();
		// Example: with the value '"a\"b"', this returns a"b. A backslash keeps the next character
		// whatever it is.
		if (fCursor < fMax && fValue[fCursor] == '"') {
			fCursor++;
			StringBuffer sb = new StringBuffer();
			while (fCursor < fMax && fValue[fCursor] != '"') {
				char c = fValue[fCursor++];
				if (c == '\\' && fCursor < fMax)
					c = fValue[fCursor++];
				sb.append(c);
			}
			// Steps past the closing quote if there is one. An unterminated string runs to the
			// end.
			if (fCursor < fMax)
				fCursor++;
			return sb.toString();
		}
		int begin = fCursor;
		while (fCursor < fMax && terminals.indexOf(fValue[fCursor]) == -1)
			fCursor++;
		if (fCursor == begin)
			return null;
		// An unquoted string is trimmed; a quoted one keeps its spaces. Either way, the terminal
		// is left for getChar.
		return new String(fValue, begin, fCursor - begin).trim();
	}

	/**
	 * @return the next character (consumed), or '\0' at the end
	 */
	public char getChar() {
		if (fCursor < fMax)
			return fValue[fCursor++];
		return '\0';
	}
}
