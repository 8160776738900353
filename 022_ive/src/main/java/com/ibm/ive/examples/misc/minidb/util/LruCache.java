/*
 * Maps each key in a Hashtable to a CacheElement node and links those nodes into a list running
 * from mostRecentlyUsed to leastRecentlyUsed. get and put move the touched node to the head
 * through updateMostRecentlyUsed, which unlinks it before relinking. When put leaves more than
 * maxSize entries, the tail is removed and its value is handed to the purge handler.
 */
package com.ibm.ive.examples.misc.minidb.util;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class implements a Least Recently Used cache backed by a Hashtable. Entries are
 * kept in a doubly linked list with a maximum size constraint. Once this size is
 * reached, feeding more items into the LRU automatically throws away the least
 * recently used element.
 * <p>
 * An optional purge handler is notified with each value that is thrown away.
 */
public class LruCache extends Dictionary {
	/**
	 * List node holding the caller's key and value; moreRecentlyUsed points toward the head and
	 * lessRecentlyUsed toward the tail.
	 */
	class CacheElement {
		Object key;
		Object value;
		CacheElement moreRecentlyUsed; // Doubly linked list.
		CacheElement lessRecentlyUsed;

		public String toString() {
			return value.toString();
		}
	}

	/**
	 * Unwraps each CacheElement so callers enumerate stored values, not nodes.
	 */
	class LruCacheEnumerator implements Enumeration {
		Enumeration baseEnumerator;

		LruCacheEnumerator(Enumeration base) {
			baseEnumerator = base;
		}

		public boolean hasMoreElements() {
			return baseEnumerator.hasMoreElements();
		}

		public Object nextElement() {
			return ((CacheElement)baseEnumerator.nextElement()).value;

		}

	}
	Hashtable elements;
	/**
	 * Upper bound checked after each put; with maxSize 2, a third distinct key makes the size 3
	 * and evicts the tail.
	 */
	int maxSize;
	CacheElement mostRecentlyUsed;
	CacheElement leastRecentlyUsed;
	LruCachePurgeHandler purgeHandler;

	/**
	 * Default ctor provides reasonable size value.
	 */
	public LruCache() {
		this(10);
	}

	public LruCache(int maxsize) {
		maxSize = maxsize;
		elements = new Hashtable(maxsize);
		mostRecentlyUsed = null;
		leastRecentlyUsed = null;
	}

	public LruCache(int maxsize, LruCachePurgeHandler handler) {
		this(maxsize);
		purgeHandler = handler;
	}

	public Enumeration elements() {
		return new LruCacheEnumerator(elements.elements());
	}

	public synchronized Object get(Object key) {
		Object foundObject = elements.get(key);
		if (foundObject == null)
			return null;
		CacheElement foundElement = (CacheElement)foundObject;
		updateMostRecentlyUsed(foundElement);
		return foundElement.value;
	}

	/**
	 * Reads without moving the node, so a peek does not protect the entry from eviction.
	 */
	public Object getNoTouch(Object key) {
		Object foundObject = elements.get(key);
		if (foundObject == null)
			return null;
		CacheElement foundElement = (CacheElement)foundObject;
		// do not update most recently used
		return foundElement.value;
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	public Enumeration keys() {
		return elements.keys();
	}

	/**
	 * Returns the tail field when set, otherwise walks lessRecentlyUsed links from the head;
	 * returns null when the list is empty.
	 */
	CacheElement leastRecentlyUsed() {
		if (leastRecentlyUsed != null)
			return leastRecentlyUsed;
		if (mostRecentlyUsed == null)
			return null;
		CacheElement e = mostRecentlyUsed;
		while (e.lessRecentlyUsed != null)
			e = e.lessRecentlyUsed;
		return e;
	}

	/**
	 * An existing key keeps its node and returns the old value, while a new key returns null. The
	 * touched node becomes the head before the size check, so eviction takes a different entry
	 * unless maxSize is below 1.
	 */
	public synchronized Object put(Object key, Object value) {
		CacheElement elementForKey = (CacheElement)elements.get(key);
		Object result = null;
		if (elementForKey == null) {
			elementForKey = new CacheElement();
			elementForKey.key = key;
			elements.put(key, elementForKey);
		} else {
			result = elementForKey.value;
		}
		elementForKey.value = value;
		updateMostRecentlyUsed(elementForKey);
		if (elements.size() > maxSize)
			removeLeastRecentlyUsed();
		return result;
	}

	public synchronized Object remove(Object key) {
		CacheElement elementForKey = (CacheElement)elements.remove(key);
		if (elementForKey == null)
			return null;
		unlink(elementForKey);
		return elementForKey.value;
	}

	/**
	 * Evicts through remove so the table and the list stay in step.
	 */
	void removeLeastRecentlyUsed() {
		Object purged = remove(leastRecentlyUsed().key);
		if (purgeHandler != null)
			purgeHandler.purging(purged);
	}
	public void setPurgeHandler(LruCachePurgeHandler handler) {
		purgeHandler = handler;
	}
	public synchronized int size() {
		return elements.size();
	}

	/**
	 * Splices the node out and moves the head or tail to its neighbour when it was an end; for
	 * A-B-C, unlinking B joins A and C. Clearing its links lets it be relinked cleanly.
	 */
	synchronized void unlink(CacheElement removedElement) {
		if (removedElement == mostRecentlyUsed)
			mostRecentlyUsed = removedElement.lessRecentlyUsed;
		else if (removedElement.moreRecentlyUsed != null)
			removedElement.moreRecentlyUsed.lessRecentlyUsed = removedElement.lessRecentlyUsed;
		if (removedElement == leastRecentlyUsed)
			leastRecentlyUsed = removedElement.moreRecentlyUsed;
		else if (removedElement.lessRecentlyUsed != null)
			removedElement.lessRecentlyUsed.moreRecentlyUsed = removedElement.moreRecentlyUsed;
		removedElement.lessRecentlyUsed = null;
		removedElement.moreRecentlyUsed = null;
	}

	/**
	 * Unlinking first keeps the node from appearing twice; a node added to an empty list also
	 * becomes the tail.
	 */
	synchronized void updateMostRecentlyUsed(CacheElement touchedElement) {
		if (touchedElement == mostRecentlyUsed)
			return;
		unlink(touchedElement);
		touchedElement.lessRecentlyUsed = mostRecentlyUsed;
		if (mostRecentlyUsed != null)
			mostRecentlyUsed.moreRecentlyUsed = touchedElement;
		mostRecentlyUsed = touchedElement;
		if (leastRecentlyUsed == null)
			leastRecentlyUsed = touchedElement;
	}
}
