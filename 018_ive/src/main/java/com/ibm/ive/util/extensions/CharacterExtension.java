package com.ibm.ive.util.extensions;

public class CharacterExtension {

	public static final byte UNASSIGNED = 0;
	public static final byte UPPERCASE_LETTER = 1;
	public static final byte LOWERCASE_LETTER = 2;
	public static final byte TITLECASE_LETTER = 3;
	public static final byte MODIFIER_LETTER = 4;
	public static final byte OTHER_LETTER = 5;

	/**
	 * Determines if the specified character is white space according to Java.
	 * A character is a Java whitespace character if and only if it satisfies
	 * one of the following criteria:
	 * <ul>
	 * <li> It is a Unicode space character (<code>SPACE_SEPARATOR</code>,
	 *      <code>LINE_SEPARATOR</code>, or <code>PARAGRAPH_SEPARATOR</code>)
	 *      but is not also a non-breaking space (&#92;u00A0).
	 * <li> It is <code>'&#92;t'</code>, U+0009 HORIZONTAL TABULATION.
	 * <li> It is <code>'&#92;n'</code>, U+000A LINE FEED.
	 * <li> It is <code>'&#92;u000B'</code>, U+000B VERTICAL TABULATION.
	 * <li> It is <code>'&#92;f'</code>, U+000C FORM FEED.
	 * <li> It is <code>'&#92;r'</code>, U+000D CARRIAGE RETURN.
	 * <li> It is <code>'&#92;u001C'</code>, U+001C FILE SEPARATOR.
	 * <li> It is <code>'&#92;u001D'</code>, U+001D GROUP SEPARATOR.
	 * <li> It is <code>'&#92;u001E'</code>, U+001E RECORD SEPARATOR.
	 * <li> It is <code>'&#92;u001F'</code>, U+001F UNIT SEPARATOR.
	 * </ul>
	 *
	 * @param   ch      the character to be tested.
	 * @return  <code>true</code>   if the character is a Java whitespace
	 *					   character; <code>false</code> otherwise.
	 */
	public static boolean isWhitespace(char ch) {
			// This covers the range 0x1c to 0x20 (the four separators plus space) and the range
			// 0x9 to 0xd (tab through carriage return).
			if ((ch >= 0x1c && ch <= 0x20) || (ch >= 0x9 && ch <= 0xd)) {
			return true;
		}
		// Every char below 0x2000 that is not matched above is treated as non-whitespace,
		// including 0x85 and 0xA0.
		if (ch < 0x2000) {
			return false;
		}
		// This covers 0x2000 to 0x200b, the line and paragraph separators, and the ideographic
		// space.
		return (ch <= 0x200b || ch == 0x2028 || ch == 0x2029 || ch == 0x3000);
	}

	/**
	 * Determines if the specified character is a  
	 * letter, based on a fixed table of character ranges.
	 *
	 * @param      ch   the character to be tested.
	 * @return     <code>true</code> if the character is an alphabetic letter;
	 *				   <code>false</code> otherwise.
	 */
	public static final boolean isLetter(char ch) {
		// Membership is decided only by this fixed range table, not by Character; 0xb7 and the
		// 0x200c to 0x200d and 0x203f to 0x2040 ranges count as letters here.
		return (
			isIn(ch, 'a', 'z')
				|| isIn(ch, 'A', 'Z')
				|| ch == 0xb7
				|| isIn(ch, 0xc0, 0xd6)
				|| isIn(ch, 0xd8, 0xf6)
				|| isIn(ch, 0xf8, 0x37d)
				|| isIn(ch, 0x37f, 0x1fff)
				|| isIn(ch, 0x200c, 0x200d)
				|| isIn(ch, 0x203f, 0x2040)
				|| isIn(ch, 0x2070, 0x218f)
				|| isIn(ch, 0x2c00, 0x2fef)
				|| isIn(ch, 0x3001, 0xd7ff)
				|| isIn(ch, 0xf900, 0xfdcf)
				|| isIn(ch, 0xfdf0, 0xfffd)
				|| isIn(ch, 0x10000, 0xeffff));
	}

	/**
	 * Returns a value indicating whether <code>c</code> is in the inclusive
	 * range of <code>key1</code> and <code>key2</code>. The range bounds
	 * must already be sorted.
	 *
	 * @param c the value to test.
	 * @param key1 first char in range.
	 * @param key2 last char in range.
	 * @return <code>true</code> if <code>c</code> falls between
	 *         <code>key1</code> and <code>key2</code>
	 */
	final static boolean isIn(int c, int key1, int key2) {
		return (c >= key1 && c <= key2);
	}

}
