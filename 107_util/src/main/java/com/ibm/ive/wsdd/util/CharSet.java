package com.ibm.ive.wsdd.util;

import java.util.BitSet;

/** 
 * A set is a collection of unique characters (like a mathematical
 * definition, et.al.)
 * 
 * It is implemented utilizing a BitSet. The memory efficiency could probably be tweaked
 * by declaring something else. But if you need the operations of a set, this should do.
 * 
 * @see java.util.BitSet
 */
public class CharSet	{
	/**
	 * Starts with room for 256 bits. BitSet grows on its own when set() is called with a higher
	 * char.
	 */
	private BitSet contents = new BitSet(256);
	/** The size of the set if it is currently valid, -1 if it is not */
	private int cachedSize = 0;

	/** Adds a member to the set */
	public void add(char toAdd) {
		// The wider set built here is never assigned, so this branch has no effect. Growth comes
		// from contents.set itself.
		if(toAdd >= contents.size()) {
			BitSet newContents = new BitSet(65536);
			newContents.or(contents);
		}
		// A cachedSize of -1 means the count is stale. Only a newly set bit bumps a valid count,
		// so adding a duplicate char leaves it unchanged.
		if(cachedSize != -1 && !contents.get(toAdd))
			cachedSize++;

		contents.set(toAdd);
	}

	/** Adds all the members of the passed set to this */
	public void addAll(CharSet other) {
		contents.or(other.contents);
		// After a bulk operation the count is unknown, so it is marked stale and size() recounts.
		cachedSize = -1;
	}

	/** Removes all members from the set */
	public void clear() {
		contents = new BitSet(256);
		cachedSize = 0;
	}

	/** Returns true if there are no members in the set */
	public boolean isEmpty() {
		if(size() == 0)
			return true;
		return false;
	}

	/** Returns true if the character to check is contained in this or not */
	public boolean contains(char toCheck) {
		return contents.get(toCheck);
	}

	/** Returns true if all the members of toCheck are in this or not */
	public boolean containsAll(CharSet toCheck) {
		// This is a subset test. The intersection equals the other set only if every bit of the
		// other set is also in this one.
		BitSet temp = (BitSet)contents.clone();
		temp.and(toCheck.contents);
		return temp.equals(toCheck.contents);
	}

	public boolean equals(Object toCheck) {
		if(this==toCheck)	return true;

		if(toCheck instanceof CharSet)
			return contents.equals(((CharSet)toCheck).contents);
		return false;
	}

	public int hashCode() {
		return contents.hashCode();
	}

	/** Removes an individual character from the set */
	public void remove(char toRemove) {
		if(cachedSize != -1 && contents.get(toRemove))
			cachedSize--;

		contents.clear(toRemove);
	}

	/** Removes all the characaters of the passed set from this */
	public void removeAll(CharSet toRemove) {
		contents.andNot(toRemove.contents);
		cachedSize = -1;
	}

	/** Removes all the characters of this that aren't present in the passed
	 * set 
	 */
	public void retainAll(CharSet toRetain) {
		contents.and(toRetain.contents);
		cachedSize = -1;
	}

	/** Counts the number of valid members of the set */
	public int size() {
		// Recounts every bit up to the BitSet's capacity and caches the result until the next bulk
		// change.
		if(cachedSize == -1) {
			cachedSize = 0;
			int len = contents.size();
			for(int idx=0;idx<len;idx++)
				if(contents.get(idx))
					cachedSize++;
		}

		return cachedSize;
	}

	public char[] toArray() {
		char result[] = new char[size()];
		int len = contents.size();
		int idx = 0;
		// Walks every char below the capacity in ascending order, so the returned array is sorted.
		for(int test=0; test<len; test++)	{
			if(contains((char)test))
				result[idx++] = (char)test;
		}
		return result;
	}
}
