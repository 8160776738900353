package com.ibm.ive.wsdd.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * String helpers: joining a collection with a separator, splitting a string at a separator.
 */
public class StringUtil {

	/**
	 * Joins the strings (toString) of the elements, the separator between each two.
	 */
	public static String implode(Collection elements, String separator) {
		StringBuffer result= new StringBuffer();
		for (Iterator iter= elements.iterator(); iter.hasNext();) {
			// A null element is appended as "null". An empty collection gives "".
			result.append(iter.next());
			if (iter.hasNext()) {
				result.append(separator);
			}
		}
		return result.toString();
	}

	/**
	 * Splits the string at each separator; the parts are trimmed and empty parts left out.
	 */
	public static List explode(String string, String separator) {
		List result= new ArrayList();
		if (string == null) {
			return result;
		}
		int start= 0;
		// The <= check lets the text after the last separator be read. For example, "a, b,,c"
		// split at "," gives a, b and c.
		while (start <= string.length()) {
			int end= string.indexOf(separator, start);
			if (end < 0) {
				end= string.length();
			}
			String part= string.substring(start, end).trim();
			if (part.length() > 0) {
				result.add(part);
			}
			// Moves past the separator; after the last part this passes the end and ends the loop.
			start= end + separator.length();
		}
		return result;
	}

	/**
	 * The string without any occurrence of the character.
	 */
	public static String removeChar(String string, char c) {
		// Sized to the input, since the result is never longer.
		StringBuffer result= new StringBuffer(string.length());
		for (int i= 0; i < string.length(); i++) {
			if (string.charAt(i) != c) {
				result.append(string.charAt(i));
			}
		}
		return result.toString();
	}
}
