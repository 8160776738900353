package com.ibm.ive.memoryModel;

import java.util.Vector;

/**
 * Vector whose backing array is always reallocated in the memory space that holds this vector,
 * with an optional maxCapacity where 0 means no limit.
 */
public class SharedVector extends Vector implements SharedCollection {

/**
 * 0 means unbounded; a positive value is the largest size elementData may reach.
 */
protected int maxCapacity = 0;
/**
 * Constructs a SharedVector with a new internal array of length 10 and a
 * capacityIncrement of 0.
 */
public SharedVector() {
}
/**
 * Constructs a SharedVector with a new internal array of the specified initial
 * capacity and a capacityIncrement of 0.
 *
 * @param		capacity the initial capacity of the internal array.
 */
public SharedVector(int capacity) {
	super(capacity);
}
/**
 * Constructs a SharedVector with a new internal array of the specified initial
 * capacity and the specified capacityIncrement.
 *
 * @param		capacity the initial capacity of the internal array.
 * @param		capacityIncrement the amount to increase the size of the
 *                      internal array when elements are added and there is no
 *                      space left.
 */
public SharedVector(int capacity, int capacityIncrement) {
	super(capacity, capacityIncrement);
}
/**
 * Constructs a SharedVector with a new internal array of the specified initial
 * capacity and the specified capacityIncrement.
 *
 * @param		capacity the initial capacity of the internal array.
 * @param		capacityIncrement the amount to increase the size of the
 *                      internal array when elements are added and there is no
 *                      space left.
 * @param		maxCapacity the maximum capacity of the internal array.
 */
public SharedVector(int capacity, int capacityIncrement, int maxCapacity) {
	super(capacity, capacityIncrement);
	if (maxCapacity < 0) throw new IllegalArgumentException("Maximum capacity is negative");
	// With a positive cap, an initial capacity above it is rejected, so elementData never starts
	// larger than the cap.
	if (maxCapacity > 0 && maxCapacity < capacity)
		throw new IllegalArgumentException("Initial capacity is larger than maximum capacity");
	this.maxCapacity = maxCapacity;
}
/**
 * Adds the specified object at the end of the SharedVector.  The object is
 * added at size() position. Since the SharedVector's size is increased by 1,
 * subsequent calls to get(size() - 1) would return the object just added.
 *
 * @param		object the object to add to the SharedVector.
 */
public synchronized void addElement(Object object) {
	// The cap is checked against the element count, so a full vector throws before any growth.
	if (maxCapacity > 0 && maxCapacity == elementCount)
		throw newSharedCollectionFullException();
	if (elementCount == elementData.length) {
		// Grows by capacityIncrement, or doubles when it is 0 or less, then clamps to the cap; an
		// empty array of length 0 grows to 1.
		int newCapacity = (capacityIncrement <= 0 ? elementCount : capacityIncrement) +
			elementCount;
		newCapacity = maxCapacity > 0 && maxCapacity < newCapacity ? maxCapacity : newCapacity;
		grow(newCapacity == 0? 1 : newCapacity);
	}
	// Space is already there, so the superclass does not grow elementData outside this vector's
	// memory space.
	super.addElement(object);
}
/**
 * Ensure that the SharedVector can hold at least the number of elements
 * specified by the minimum capacity argument without growing.
 *
 * @param		minimumCapacity the minimum number of elements that the vector
			will hold before growing.
 */
public synchronized void ensureCapacity(int minimumCapacity) {
	if (maxCapacity > 0 && maxCapacity < minimumCapacity)
		throw newSharedCollectionFullException();
	if (elementData.length < minimumCapacity) {
		int newCapacity = (capacityIncrement <= 0 ? elementData.length :
			capacityIncrement) + elementData.length;
        // When the requested size exceeds the doubled or incremented size, it is used directly.
        if (minimumCapacity > newCapacity) newCapacity = minimumCapacity;
		newCapacity = maxCapacity > 0 && maxCapacity < newCapacity ?
			maxCapacity : newCapacity;
		grow(newCapacity);
	}
	// Growth has already happened here, so this call finds enough room and does nothing more.
	super.ensureCapacity(minimumCapacity);
}
/**
 * Answer the maximum number of objects which can be stored in
 * this SharedVector.
 *
 * @return		the maximum capacity in number of objects.
 */
public int getMaxCapacity() {
	return maxCapacity;
}
// Reallocates elementData in the memory space that holds this vector.
private void grow(int newCapacity) {
	if (maxCapacity > 0 && maxCapacity < newCapacity)
		throw newSharedCollectionFullException();
	long current = MemorySpace.selectJ9MemorySpaceOf(this);
	Object[] newData;
	try {
		newData = new Object[newCapacity];
	} finally {
		MemorySpace.setCurrentJ9MemorySpace(current);
	}
	// Only the live elements are copied; the slots after them stay null.
	System.arraycopy(elementData, 0, newData, 0, elementCount);
	elementData = newData;
}
/**
 * Inserts the specified object into this SharedVector at the specified
 * location. The object is inserted before the element currently at this
 * location. The size of the SharedVector is increased by 1. Subsequent
 * calls to get(location) would return the object just inserted.
 *
 * @param		object the object to insert into this SharedVector.
 * @param		location the index at which to insert.
 *
 * @exception	ArrayIndexOutOfBoundsException when <code>location</code> < 0 ||
 *			<code>location</code> > size()
 */
public synchronized void insertElementAt(Object object, int location) {
	// An out-of-range location skips the cap and growth steps and is left for the superclass to
	// reject.
	if (0 <= location && location <= elementCount) {
		if (maxCapacity > 0 && maxCapacity == elementCount)
			throw newSharedCollectionFullException();
		if (elementCount == elementData.length) {
			int newCapacity = (capacityIncrement <= 0 ? elementCount : capacityIncrement) +
				elementCount;
			newCapacity = maxCapacity > 0 && maxCapacity < newCapacity ?
				maxCapacity : newCapacity;
			grow(newCapacity == 0 ? 1 : newCapacity);
		}
	}
	super.insertElementAt(object, location);
}
SharedCollectionFullException newSharedCollectionFullException() {
	return new SharedCollectionFullException("SharedVector's capacity exceeded");
}
/**
 * Sets the size of this SharedVector. If <code>length</code> is greater than
 * the current size, the new elements are set to null. If <code>length</code>
 * is less than the current size, the new size causes the removal of any
 * elements that are past the new size in this SharedVector.
 *
 * @param		length the new size of this SharedVector.
 */
public synchronized void setSize(int length) {
	// Only the cap is checked here; growth needed for a larger length is left to the superclass.
	if (maxCapacity > 0 && maxCapacity < length)
		throw newSharedCollectionFullException();
	super.setSize(length);
}
/**
 * Sets the capacity of this SharedVector to be the same as the current size.
 */
public synchronized void trimToSize() {
	// Reallocates through grow so the smaller array is also placed in this vector's memory space.
	if (elementData.length != elementCount)
		grow(elementCount);
}
}
