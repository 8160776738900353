/*
 * Answers glyph start and width queries for a font whose glyph table is sparse: a hashed array of
 * EGGlyphSpan objects, each covering a contiguous character range. Starts are found in Java by
 * probing that array, while widths go to native primGetWidth with the memory's pointer, length and
 * top. The inner enumeration gathers the spans, sorts them by first character and flattens each
 * span's own enumeration into one stream of glyph attributes.
 */
package com.ibm.ive.egfx;

import java.util.Enumeration;
import java.util.Vector;

public class EGGlyphAttributeSparseTable extends EGObject
	implements
		GlyphAttributeTable {

	/**
	 * Create a table on an existing object in memory.
	 *
	 */
	public EGGlyphAttributeSparseTable(EGMemory memory, int oop) {
		super(memory, oop);
	}

	public int getStart(char c) {
		EGGlyphSpan egspan = findSpans(c);
		// A character that no span covers reports start 0.
		return (egspan == null) ? 0 : egspan.getStart(c);
	}

	public int getWidth(char c) {
		EGMemory m = getMemory();
		return primGetWidth(
			m.getPointer(),
			m.getLength(),
			m.getTop(),
			getOop(),
			c);
	}

	public int getWidth(String aString, int start, int count) {
		EGMemory m = getMemory();
		return primGetWidth(
			m.getPointer(),
			m.getLength(),
			m.getTop(),
			getOop(),
			aString,
			start,
			count);
	}

	public Enumeration glyphAttributes() {
		return new EGGlyphAttributeSpareseTableEnumeration();
	}

	/* get the array of spans */
	private int getSpans() {
		return getMemory().fetchOop(getOop(), 0);
	}

	/* find the glyph span using a hash and linear probing */
	private EGGlyphSpan findSpans(char c) {
		EGGlyphSpan egs = null;
		int table = getSpans();
		// Only an array object (class id 2) is searched; anything else gives no span.
		if (getMemory().getClassId(table) != 2) {
			return null;
		}
		int tableSize = arraySize(table);
		int index, pos;
		// The starting bucket is the character's high byte modulo the table size; e.g. c = 0x0341
		// in a 4-slot table gives 3 % 4 = 3.
		pos = index = (c / 256) % tableSize;
		int span = arrayAt(table, index);
		// Probing continues only while the slot holds a span (class id 20) whose range excludes c.
		while (span != 0
			&& getMemory().getClassId(span) == 20
			&& (c < ((egs = new EGGlyphSpan(getMemory(), span))
				.getFirst())
				|| c > egs.getLast())) {
			index = (index + 1) % tableSize;
			// Wrapping back to the starting slot forces span to 0, so a full table with no match
			// ends in null instead of looping forever.
			span = (pos == index) ? 0 : arrayAt(table, index);
		}
		return (span == 0) ? null : egs;
	}

	/**
	 * @private
	 */
	private native int primGetWidth(
		int pointer,
		int length,
		int top,
		int oop,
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
		String aString,
		int start,
		int count);

	private class EGGlyphAttributeSpareseTableEnumeration
		implements Enumeration {
		Vector glyphSpans;
		Enumeration spansEnumerator;
		Enumeration spanEnumerator;

		EGGlyphAttributeSpareseTableEnumeration() {
			initiate();
		}

		private void initiate() {
			glyphSpans = new Vector();
			int table = getSpans();
			if (getMemory().getClassId(table) == 2) {
				int tableSize = arraySize(table);
				for (int index = 0; index < tableSize; index++) {
					int span = arrayAt(table, index);
					if (span != 0
						&& getMemory().getClassId(span) == 20) {
						add(
							new EGGlyphSpan(
								getMemory(),
								span));
					}
				}
			}
			spansEnumerator = glyphSpans.elements();
			spanEnumerator = null;
		}

		/**
		 * Insertion by first character: the new span goes before the first span with a larger
		 * first, so spans with equal keys keep their arrival order.
		 */
		public boolean add(EGGlyphSpan object) {
			char oKey;
			char iKey;
			int i = 0;
			oKey = object.getFirst();
			for (i = 0; i < glyphSpans.size(); i++) {
				iKey =
					((EGGlyphSpan) glyphSpans.elementAt(i))
						.getFirst();
				if (oKey < iKey)
					break;
			}
			glyphSpans.insertElementAt(object, i);
			return true;
		}

		public boolean hasMoreElements() {
			if (spanEnumerator != null
				&& spanEnumerator.hasMoreElements()) {
				return true;
			}
			return spansEnumerator.hasMoreElements();
		}

		/**
		 * Drains the current span first, then opens the next span's enumeration. It returns null
		 * rather than throwing when both are exhausted, or when the newly opened span has no
		 * elements.
		 */
		public Object nextElement() {
			if (spanEnumerator != null
				&& spanEnumerator.hasMoreElements()) {
				return spanEnumerator.nextElement();
			}
			if (spansEnumerator.hasMoreElements()) {
				EGGlyphSpan egs =
					(EGGlyphSpan) spansEnumerator.nextElement();
				spanEnumerator = egs.glyphAttributes();
				if (spanEnumerator != null
					&& spanEnumerator.hasMoreElements()) {
					return spanEnumerator.nextElement();
				}
			}
			spanEnumerator = null;
			return null;
		}
	}
}
