package com.ibm.ive.egfx;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class EGGlyphAttributeTable
	extends EGObject
	implements
		GlyphAttributeTable {

	protected int totalWidth;

	/**
	 * Create a table on an existing object in memory.
	 *
	 */
	public EGGlyphAttributeTable(
		EGMemory memory,
		int oop,
		int bitmapWidth) {
		super(memory, oop);
		// The total width is the glyph bitmap width, which the natives are given along with the
		// offsets.
		setTotalWidth(bitmapWidth);
	}

	/**
	 * @param c represents the Character whose start is to be returned.
	 * If c isn't represented in the GlyphAttributeTable then zero is returned;
	 * if its entry isn't an integer then -1 is returned.
	 *
	 * Returns the start position of the Character represented by c.
	 */
	public int getStart(char c) {
		// Entries are indexed directly by character code, so a code at or past the array size
		// returns 0.
		int size = arraySize(oop);
		if (c < size) {
			int voop = arrayAt(oop, c);
			// Non-integer entries give -1, so callers can tell them apart from 0 for an absent
			// character.
			return getMemory().isIntegerObject(voop)
				? getMemory().integerValue(voop)
				: -1;
		} else {
			return 0;
		}
	}

	/**
	 * @param c represents the Character whose width is to be returned.
	 *
	 * Returns the width of the Character represented by c.
	 */
	public int getWidth(char c) {
		EGMemory m = getMemory();
		return primGetWidth(
			m.getPointer(),
			m.getLength(),
			m.getTop(),
			getOop(),
			getTotalWidth(),
			c);
	}

	/**
	 * Get the width used by a substring of a string.
	 *
	 */
	public int getWidth(String aString, int start, int count) {
		EGMemory m = getMemory();
		return primGetWidth(
			m.getPointer(),
			m.getLength(),
			m.getTop(),
			getOop(),
			getTotalWidth(),
			aString,
			start,
			count);
	}

	public Enumeration glyphAttributes() {
		return new EGGlyphAttributeTableEnumeration();
	}

	/**
	 * @private
	 */
	private native int primGetWidth(
		int pointer,
		int length,
		int top,
		int oop,
		int totalWidth,
		char c)
		throws IndexOutOfBoundsException;

	/**
	 * @private
	 */
	private native int primGetWidth(
		int pointer,
		int length,
		int top,
		int oop,
		int totalWidth,
		String aString,
		int start,
		int count);

	/**
	 * @private
	 */
	protected int getTotalWidth() {
		return totalWidth;
	}

	/**
	 * @private
	 * @param newValue
	 */
	protected void setTotalWidth(int newValue) {
		totalWidth = newValue;
	}

	private class EGGlyphAttributeTableEnumeration
		implements
			Enumeration {

		int pos = 0;

		EGGlyphAttributeTableEnumeration() {
		}

		public boolean hasMoreElements() {
			if (pos < arraySize(oop)) {
				return true;
			} else {
				return false;
			}
		}

		public Object nextElement() {
			if (pos < arraySize(oop)) {
				// Characters are enumerated from 0 up to the array size, one per slot, including
				// unset ones.
				char c = (char) pos++;
				return new GlyphAttributes(
					c,
					getStart(c),
					getWidth(c));
			} else {
				throw new NoSuchElementException();
			}
		}
	}
}
