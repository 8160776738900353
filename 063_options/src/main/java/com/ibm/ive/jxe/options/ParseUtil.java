/*
 * Splits one line of option text into tokens: runs of non-whitespace, double-quoted strings with
 * the quotes removed, and a '#' comment that is kept whole as the last token.
 */
package com.ibm.ive.jxe.options;

import java.util.ArrayList;

public class ParseUtil {

	public static String[] tokenizeLine(String line) {
		char[] chars = line.toCharArray();
		ArrayList tokens = new ArrayList();
		int curIndex = 0;
		while (curIndex < chars.length) {
			char curChar = 0;
			String token = null;
			while (curIndex < chars.length && Character.isWhitespace(curChar = chars[curIndex]))
				curIndex++;
			if (curIndex == chars.length)
				break;
			else if ('#' == curChar) {
				// remainder of line is comment
				token = line.substring(curIndex, chars.length);
				curIndex = chars.length;
			} else if ('"' == curChar) {
				// An unclosed quote runs to the end of the line, and curIndex then passes the end,
				// which stops the outer loop.
				int newIndex = line.indexOf('"', curIndex + 1);
				if (-1 == newIndex)
					newIndex = chars.length;
				token = line.substring(curIndex + 1, newIndex);
				curIndex = newIndex + 1;
			} else {
				int newIndex = curIndex + 1;
				for (; newIndex < chars.length; newIndex++) {
					curChar = chars[newIndex];
					if (Character.isWhitespace(curChar) || '#' == curChar)
						break;
				}
				token = line.substring(curIndex, newIndex);
				// A word cut short by '#' leaves curIndex on the '#', so the next pass emits the
				// comment; "a#b" gives "a" then "#b".
				if (curChar == '#')
					curIndex = newIndex;
				else
					curIndex = newIndex + 1;
			}
			tokens.add(token);
		}
		String[] result = new String[tokens.size()];
		tokens.toArray(result);
		return result;
	}	
}
