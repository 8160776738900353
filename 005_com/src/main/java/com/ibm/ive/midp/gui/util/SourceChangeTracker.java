/*
 * Records each edit as a position in the original, unshifted source plus a signed length change,
 * kept sorted by position, so later edits can map original offsets into the already edited text.
 * Callers query getOffsetChange and getLengthChange with original offsets, apply their edit, then
 * record it with addChangeOffset; clear drops the history.
 */
package com.ibm.ive.midp.gui.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Keeps track of where source has been moved
 */
public class SourceChangeTracker {

	/**
	 * Orders by position, then length; distinct objects tying on both get -1, so the set keeps a
	 * repeated edit instead of dropping it.
	 */
	private static final Comparator COMPARATOR = new Comparator() {
		public int compare(Object object1, Object object2) {
			SourceOffsetChange change1 = (SourceOffsetChange) object1;
			SourceOffsetChange change2 = (SourceOffsetChange) object2;

			int compare = change1.getPosition() - change2.getPosition();
			if (compare == 0) {
				compare = change1.getLength() - change2.getLength();
				if (compare == 0 && !change1.equals(change2)) {
					compare = -1;
				}
			}
			return compare;
		}

		public boolean equals(Object o) {
			return false;
		}
	};

	class SourceOffsetChange {
		int position = 0;
		int length = 0;

		public SourceOffsetChange(int position, int length) {
			this.position = position;
			this.length = length;
		}

		public int getLength() {
			return length;
		}

		public int getPosition() {
			return position;
		}

		public void setLength(int i) {
			length = i;
		}

		public void setPosition(int i) {
			position = i;
		}

		/**
		 * Sums two changes at the same position into a new one; a different position throws, and
		 * merging with itself returns this.
		 */
		public SourceOffsetChange merge(SourceOffsetChange other) {
			SourceOffsetChange merge = this;
			if (other != this) {
				if (other.getPosition() != getPosition()) {
					throw new IllegalArgumentException();
				}
				merge = new SourceOffsetChange(getPosition(), getLength() + other.getLength());
			}
			return merge;
		}
		
		public String toString() {
			return new StringBuffer("[").append(position).append(",").append(length).append("]").toString();
		}
	}

	protected SortedSet changes = new TreeSet(COMPARATOR);
	
	/**
	 * Gets length change for this node
	 */
	public int getLengthChange(int offset, int length) {
		// Adds the lengths of edits starting inside [offset, offset+length); e.g. a -3 change at
		// 12 turns (10,5) into 2.
		int changedLength = length;
		Iterator i = changes.iterator();
		while (i.hasNext()) {
			SourceOffsetChange change = (SourceOffsetChange) i.next();
			if (change.getPosition() >= (offset + length)) {
				break;
			}
			else if (change.getPosition() >= offset) {
				changedLength += change.getLength();
			}
		}
		return changedLength;
	}
		
	public int getOffsetChange(int offset) {
		// Shifts by every edit at or before offset, stopping at the first later one thanks to the
		// sort. With [10,-5], 20 maps to 15 and 5 stays 5.
		int changedOffset = offset;
		Iterator i = changes.iterator();
		while (i.hasNext()) {
			SourceOffsetChange change = (SourceOffsetChange) i.next();
			if (change.getPosition() > offset) {
				break;
			} else {
				changedOffset += change.getLength();
			}
		}
		return changedOffset;
	}

	public void addChangeOffset(int offset, int length) {
		// A zero change moves nothing, so it is not stored.
		if (length != 0) {
			changes.add(new SourceOffsetChange(offset, length));
		}
	}

	public void clear() {
		changes.clear();
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		Iterator i = changes.iterator();
		while (i.hasNext()) {
			buffer.append(i.next().toString());
		}
		return buffer.toString();
	}
}
