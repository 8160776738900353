/*
 * Reads one glyph span laid out as 16-bit fields. The first and last character sit at offsets 0
 * and 2, a shared high half of the start position at 4, and the last glyph's width at 6. From
 * offset 8 there is one low start half per character. Starts join the high and low halves, and
 * widths are differences of neighbouring starts.
 */
package com.ibm.ive.egfx;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class EGGlyphSpan
	extends EGObject
	implements
		GlyphAttributeTable {

	/**
	 * Create a span on an existing object in memory.
	 *
	 */
	public EGGlyphSpan(EGMemory memory, int oop) {
		super(memory, oop);
	}

	/**
	 * The first character defined in this GlyphSpan.
	 *
	 */
	public char getFirst() {
		return getMemory().fetchChar(oop, 0);
	}

	/**
	 * The last character defined in this GlyphSpan.
	 *
	 */
	public char getLast() {
		return getMemory().fetchChar(oop, 2);
	}

	public int getStart(char _c) {
		char first = getFirst();
		char last = getLast();
		if ((_c >= first) && (_c <= last)) {
			int high = getCommonHighPosition();
			// Low start halves are two bytes apart from offset 8; e.g. first 'A' and c 'C' reads
			// offset 2*2+8 = 12.
			int index = (_c - first) * 2 + 8;
			int low = getMemory().fetchChar(oop, index);
			return (high << 16) | low;
		} else {
			return 0;
		}
	}

	public int getWidth(char _c) {
		char first = getFirst();
		char last = getLast();
		if ((_c >= first) && (_c <= last)) {
			if (_c == last) {
				return getLastWidth();
			} else {
				int index = (_c - first) * 2 + 8;
				int startOffset = getMemory().fetchChar(oop, index);
				int nextOffset =
					getMemory().fetchChar(oop, index + 2);
				// Width is the next character's offset minus this one, which is why the last
				// character needs its own stored width.
				return nextOffset - startOffset;
			}
		} else {
			return 0;
		}
	}

	/**
	* Get the width used by a substring of a string.
	*
	*/
	public int getWidth(String aString, int start, int count) {
		int sum = 0;
		// Count is clipped to the string's end before start is checked; e.g. length 5, start 3,
		// count 4 becomes count 2.
		if ((count + start) > aString.length()) {
			count = aString.length() - start;
		}

		// A start outside the string returns 0, and each character outside the span adds 0 to the
		// sum.
		if (start < 0 || start >= aString.length()) {
			return 0;
		}

		for (int i = start; count > 0; count--, i++) {
			sum += getWidth(aString.charAt(i));
		}
		return sum;
	}

	public Enumeration glyphAttributes() {
		return new EGGlyphSpanEnumeration();
	}

	/**
	 * @private
	 */
	private int getCommonHighPosition() {
		return getMemory().fetchChar(oop, 4);
	}

	/**
	 * @private
	 */
	private int getLastWidth() {
		return getMemory().fetchChar(oop, 6);
	}

	private class EGGlyphSpanEnumeration implements Enumeration {
		private char curr;

		EGGlyphSpanEnumeration() {
			curr = getFirst();
		}

		public boolean hasMoreElements() {
			if (curr <= getLast()) {
				return true;
			} else {
				return false;
			}
		}

		public Object nextElement() {
			if (curr <= getLast()) {
				GlyphAttributes ga =
					new GlyphAttributes(
						curr,
						getStart(curr),
						getWidth(curr));
				curr++;
				return ga;
			} else {
				throw new NoSuchElementException();
			}
		}
	}
}
