package com.ibm.ive.memoryModel;

import java.io.Serializable;

/**
 * Growable character buffer whose array is copied on write once toString or substring has handed
 * it out. Every new array is allocated in the memory space that holds this buffer. A maxCapacity
 * of 0 means no limit.
 */
public class SharedStringBuffer implements Serializable, SharedCollection {

	private int count;
	// Set by toString and substring; the next change copies value first.
	private boolean shared;
	private char value[];
/**
 * 0 means unbounded; any positive value caps the length of value and makes growth past it throw
 * SharedCollectionFullException.
 */
protected int maxCapacity = 0;
/**
 * Constructs a SharedStringBuffer with default size and additional space 16.
 */
public SharedStringBuffer() {
	this(16);
}
/**
 * Constructs a SharedStringBuffer with the specified capacity.
 *
 * @param		capacity the initial capacity.
 */
public SharedStringBuffer(int capacity) {
	count = 0;
	shared = false;
	value = new char[capacity];
}
/**
 * Constructs a SharedStringBuffer with the specified capacity and maximum
 * capacity.
 *
 * @param		initialCapacity the initial capacity.
 * @param		maxCapacity the maximum capacity.
 */
public SharedStringBuffer(int initialCapacity, int maxCapacity) {
	if (initialCapacity < 0)  throw new IllegalArgumentException("Initial capacity is negative");
	if (maxCapacity < 0) throw new IllegalArgumentException("Maximum capacity is negative");
	// A maxCapacity of 0 is unbounded, so only a positive cap is checked against the initial
	// capacity.
	if (maxCapacity > 0 && maxCapacity < initialCapacity)
		throw new IllegalArgumentException("Initial capacity is larger than maximum capacity");
	count = 0;
	shared = false;
	this.value = new char[initialCapacity];
	this.maxCapacity = maxCapacity;
}
/**
 * Creates a new SharedStringBuffer which is initialized to
 * the contents of the specified string. The initial capacity of
 * the string buffer is 16 plus the length of the string.
 *
 * @param		string the string whose contents are copied into the
 *			buffer.
 */
public SharedStringBuffer(String string) {
	count = string.length();
	shared = false;
	// Leaves 16 free slots, so "abc" gets an array of 19.
	value = new char[count + 16];
	string.getChars(0, count, value, 0);
}
/**
 * Appends the specified character array to the end of this
 * SharedStringBuffer. The length of this SharedStringBuffer is increased
 * by the length of the specified character array.
 *
 * @param		chars the character array to append to this
 *			SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public synchronized SharedStringBuffer append(char[] chars) {
	int newSize = count + chars.length;
	// Growing already gives a private array, so cloneValue only has to run when the array is still
	// large enough.
	if (newSize > value.length) ensureCapacityImpl(newSize);
	else if (shared) cloneValue();
	System.arraycopy(chars, 0, value, count, chars.length);
	count = newSize;
	return this;
}
/**
 * Appends the specified subarray of the character array to the end of this
 * SharedStringBuffer. A subarray of the character array is appended to the end
 * of the string buffer.
 *
 * @param		chars the character array to append to this
 *			SharedStringBuffer.
 * @param		start the starting index of the subarray.
 * @param		length the length of the character array to append
 *			to the end of the buffer.
 * @return		This SharedStringBuffer.
 */
public synchronized SharedStringBuffer append(char[] chars, int start, int length) {
	// Checked before any change, so a bad range leaves the buffer untouched.
	if (start < 0 || length < 0 || start + length > chars.length) throw new StringIndexOutOfBoundsException();
	int newSize = count + length;
	if (newSize > value.length) ensureCapacityImpl(newSize);
	else if (shared) cloneValue();
	System.arraycopy(chars, start, value, count, length);
	count = newSize;
	return this;
}
/**
 * Appends the specified character to the end of this
 * SharedStringBuffer.
 *
 * @param		ch the character to append to this
 *			SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public synchronized SharedStringBuffer append(char ch) {
	// When shared, either growth or a clone must happen before the write so the handed-out array
	// stays unchanged.
	if (shared) 
		if (count + 1 > value.length) ensureCapacityImpl(count + 1);
		else cloneValue();
	// Relies on the array bound check instead of comparing count with value.length first; the
	// catch grows the array and retries the write.
	try {
		value[count] = ch;
	} catch (IndexOutOfBoundsException e) {
		ensureCapacityImpl(count + 1);
		value[count] = ch;
	}
	count++;
	return this;
}
/**
 * Appends the string from the specified double to the end of this
 * SharedStringBuffer. The string is the result of String.valueOf(double).
 *
 * @param		value the double whose string is appended to the end of
 *			this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer append(double value) {
	return append(String.valueOf(value));
}
/**
 * Appends the string from the specified float to the end of this
 * SharedStringBuffer. The string is the result of String.valueOf(float).
 *
 * @param		value the float whose string is appended to the end of
 *			this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer append(float value) {
	return append(String.valueOf(value));
}
/**
 * Appends the string from the specified integer to the end of this
 * SharedStringBuffer. If <code>value</code> is negative, a minus sign is
 * appended. After the optional minus sign a digit character is appended
 * for each decimal place of the integer. The shortest representation of
 * the integer digits are used. If <code>value</code> is zero a single
 * character, '0', is appended.
 *
 * @param		value the integer whose string is appended to the end
 *			of this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer append(int value) {
	return append(String.valueOf(value));
}
/**
 * Appends the string from the specified long to the end of this
 * SharedStringBuffer. If <code>value</code> is negative, a minus sign is
 * appended. After the optional minus sign a digit character is appended
 * for each decimal place of the long. The shortest representation of
 * the integer digits are used. If <code>value</code> is zero a single
 * character, '0', is appended.
 *
 * @param		value the long whose string is appended to the end
 *			of this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer append(long value) {
	return append(String.valueOf(value));
}
/**
 * Appends the string from the specified object to the end of this
 * SharedStringBuffer. The string is the result of
 * String.valueOf(Object).
 *
 * @param		value the object whose string is appended to the end
 *			of this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer append(Object value) {
	return append(String.valueOf(value));
}
/**
 * Appends the specified string to the end of this
 * SharedStringBuffer.
 *
 * @param		string the string to append to the end of this
 *			SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public synchronized SharedStringBuffer append(String string) {
	// A null string is appended as the four characters "null".
	if (string == null) string = String.valueOf(string);
	int adding = string.length();
	int newSize = count + adding;
	if (newSize > value.length) ensureCapacityImpl(newSize);
	else if (shared) cloneValue();
	string.getChars(0, adding, value, count);
	count = newSize;
	return this;
}
/**
 * Appends the string from the specified boolean to the end of this
 * SharedStringBuffer. The string is either the four-character string "true"
 * or the five-character string "false".
 *
 * @param		value the boolean whose string is appended to the end
 *			of this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer append(boolean value) {
	return append(String.valueOf(value));
}
/**
 * Returns the current capacity of this SharedStringBuffer. This number is
 * the size of the character array used to store the string; it is always at
 * least the length of this SharedStringBuffer, but its value may increase as
 * more characters are added to this SharedStringBuffer.
 *
 * @return		the current capacity in number of characters.
 */
public int capacity() {
	return value.length;
}
/**
 * Answer the character at the specified offset in this SharedStringBuffer.
 *
 * @param		index the absolute offset of the character to return.
 * @return		the character at the specified offset.
 *
 * @exception	StringIndexOutOfBoundsException when <code>index</code> is negative
 *			or not less than the length of this SharedStringBuffer.
 */
public synchronized char charAt(int index) {
	// A negative index passes the count test and fails on the array access; the catch turns that
	// into StringIndexOutOfBoundsException.
	try {
		if (index < count) return value[index];
	}
	catch (IndexOutOfBoundsException e) {}
	throw new StringIndexOutOfBoundsException(index);
}
// Replaces value with a private copy allocated in this buffer's memory space.
private void cloneValue() {
	// The current memory space is saved and restored in finally, so the clone lands in this
	// buffer's space even if clone throws.
	long current = MemorySpace.selectJ9MemorySpaceOf(this);
	try {
		value = (char[]) value.clone();
		shared = false;
	} finally {
		MemorySpace.setCurrentJ9MemorySpace(current);
	}
}
/**
 * Ensure at least <code>min</code> number of chars can be stored in this
 * SharedStringBuffer.
 *
 * @param		min the minimum number of characters to be available.
 */
public synchronized void ensureCapacity(int min) {
	// Only growth is handled; a smaller min never shrinks the array.
	if (min <= value.length) return;
	ensureCapacityImpl(min);
}
private void ensureCapacityImpl(int min) {
	// Throws before allocating, so a request past the cap leaves the buffer unchanged.
	if (maxCapacity > 0 && maxCapacity < min)
		throw new SharedCollectionFullException("SharedStringBuffer's capacity exceeded");
	// Doubles plus 2 so an empty array still grows: length 0 becomes 2, length 16 becomes 34,
	// unless min is larger.
	int newCapacity = (value.length << 1) + 2;
	newCapacity = min > newCapacity? min : newCapacity; 
	// The doubled size is clamped to the cap; min itself was already checked against it.
	if (maxCapacity > 0 && maxCapacity < newCapacity)
		newCapacity = maxCapacity;
	char[] newData = getNewCharArray(newCapacity);
	System.arraycopy(value, 0, newData, 0, count);
	value = newData;
	// The new array was never handed out, so it is private even if the old one was shared.
	shared = false;
}
/**
 * Copies the specified characters in this SharedStringBuffer to the
 * character array starting at the specified offset in the array.
 *
 * @param		start the starting index to be copied, inclusive.
 * @param		end the ending index to be copied, exclusive.
 * @param		chars the destination array to copy the string into.
 * @param		index the index in the destination array where the
 *			copied string should go.
 * @exception	StringIndexOutOfBoundsException when <code>start</code> is negative.
 * @exception	StringIndexOutOfBoundsException when <code>start</code> is greater
 *			than <code>end</code>.
 * @exception	StringIndexOutOfBoundsException when <code>end</code> is greater than
 *			the length of this SharedStringBuffer.
 * @exception	StringIndexOutOfBoundsException when there is insufficient room in the
 *			destination array for the specified characters.
 */
public synchronized void getChars(int start, int end, char[] chars, int index) {
	try {
		// An empty range at start == count is rejected, and so is a negative end; a too-small
		// chars array or bad index is turned into StringIndexOutOfBoundsException by the catch.
		if (start >= 0 && start < count && end <= count)
			System.arraycopy(value, start, chars, index, end - start);
		else
			throw new StringIndexOutOfBoundsException();
	} catch (IndexOutOfBoundsException e) {
		throw new StringIndexOutOfBoundsException();
	}
}
/**
 * Answer the maximum number of characters which can be stored in
 * this SharedStringBuffer.
 *
 * @return		the maximum capacity in number of characters.
 */
public int getMaxCapacity() {
	return maxCapacity;
}
// Allocates the array in the memory space that holds this buffer.
private char[] getNewCharArray(int size) {
	long current = MemorySpace.selectJ9MemorySpaceOf(this);
	try {
		return new char[size];
	} finally {
		MemorySpace.setCurrentJ9MemorySpace(current);
	}
}
/**
 * Inserts the specified array of characters into this SharedStringBuffer
 * at the specified index.
 *
 * @param		index the index where the string is inserted.
 * @param		chars the character array to insert into this
 *			SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public synchronized SharedStringBuffer insert(int index, char[] chars) {
	// move validates index and opens the gap before the copy, so count changes only after both
	// succeed.
	move(chars.length, index);
	System.arraycopy(chars, 0, value, index, chars.length);
	count += chars.length;
	return this;
}
/**
 * Inserts the specified character into this SharedStringBuffer at the
 * specified index.
 *
 * @param		index the index where the character is inserted.
 * @param		ch the character to insert into this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public synchronized SharedStringBuffer insert(int index, char ch) {
	move(1, index);
	value[index] = ch;
	count++;
	return this;
}
/**
 * Inserts the string representation of the specified double into this
 * SharedStringBuffer at the specified index.
 *
 * @param		index the index where the string is inserted.
 * @param		value the double to insert into this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer insert(int index, double value) {
	return insert(index, String.valueOf(value));
}
/**
 * Inserts the string representation of the specified float into this
 * SharedStringBuffer at the specified index.
 *
 * @param		index the index where the string is inserted.
 * @param		value the float to insert into this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer insert(int index, float value) {
	return insert(index, String.valueOf(value));
}
/**
 * Inserts the string representation of the specified integer into this
 * SharedStringBuffer at the specified index.
 *
 * @param		index the index where the string is inserted.
 * @param		value the integer to insert into this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer insert(int index, int value) {
	return insert(index, String.valueOf(value));
}
/**
 * Inserts the string representation of the specified long into this
 * SharedStringBuffer at the specified index.
 *
 * @param		index the index where the string is inserted.
 * @param		value the long to insert into this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer insert(int index, long value) {
	return insert(index, String.valueOf(value));
}
/**
 * Inserts the string representation of the specified object into this
 * SharedStringBuffer at the specified index.
 *
 * @param		index the index where the string is inserted.
 * @param		value the object to insert into this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer insert(int index, Object value) {
	return insert(index, String.valueOf(value));
}
/**
 * Inserts the specified string into this SharedStringBuffer at the
 * specified index.
 *
 * @param		index the index where the string is inserted.
 * @param		string the string to insert into this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public synchronized SharedStringBuffer insert(int index, String string) {
	if (string == null) string = String.valueOf(string);
	// Here min is the number of characters inserted, not a capacity.
	int min = string.length();
	move(min, index);
	string.getChars(0, min, value, index);
	count += min;
	return this;
}
/**
 * Inserts the string representation of the specified boolean into this
 * SharedStringBuffer at the specified index. The string representation is
 * either the four-character string "true", or the five-character string
 * "false".
 *
 * @param		index the index where the string is inserted.
 * @param		value the boolean to insert into this SharedStringBuffer.
 * @return		This SharedStringBuffer.
 */
public SharedStringBuffer insert(int index, boolean value) {
	return insert(index, String.valueOf(value));
}
/**
 * Answer the length of this SharedStringBuffer.
 *
 * @return		the number of characters in this SharedStringBuffer.
 */
public int length() {
	return count;
}
// Opens a gap of min characters at index, growing or unsharing value as needed.
private void move(int min, int index) {
	if (index < 0 || index > count) throw new StringIndexOutOfBoundsException(index);
	char[] newData;
	if (count + min <= value.length) {
		// A shared array cannot be shifted in place, so the prefix and the shifted tail are copied
		// into a fresh array of the same length.
		if (shared) {
			newData = getNewCharArray(value.length);
			System.arraycopy(value, 0, newData, 0, index);
			if (index < count) System.arraycopy(value, index, newData, index + min, count - index);
			value = newData;
			shared = false;
		} else {
			// arraycopy handles the overlapping ranges, so the tail shifts right without
			// corruption.
			if (index < count) System.arraycopy(value, index, value, index + min, count - index);
		}
	} else {
		// Same growth rule as ensureCapacityImpl: the cap is checked first, then length*2+2 or the
		// needed size, clamped to the cap.
		int minCapacity = count + min;
		if (maxCapacity > 0 && maxCapacity < minCapacity)
			throw new SharedCollectionFullException("SharedStringBuffer's capacity exceeded");
		int newCapacity = (value.length << 1) + 2;
		newCapacity = minCapacity > newCapacity? minCapacity : newCapacity; 
		if (maxCapacity > 0 && maxCapacity < newCapacity)
			newCapacity = maxCapacity;
		newData = getNewCharArray(newCapacity);
		// Copying straight into the grown array with the gap already opened avoids a second shift.
		if (0 < index) System.arraycopy(value, 0, newData, 0, index);
		if (index < count) System.arraycopy(value, index, newData, index + min, count - index);
		value = newData;
		shared = false;
	}
}
/**
 * Reverses the order of the characters in this SharedStringBuffer.
 *
 * @return		This SharedStringBuffer.
 */
public synchronized SharedStringBuffer reverse() {
	int end = count;
	// A shared array is not swapped in place; reversing during the copy to a fresh array leaves
	// the handed-out array untouched.
	if (shared) {
		char[] newData = getNewCharArray(value.length);
		for (int i = 0; i < count; i++)
			newData[--end] = value[i];
		value = newData;
		shared = false;
		return this;
	}
	char temp;
	// Swaps pairs up to the middle; with an odd count the center character stays put.
	for (int i = 0; i < count / 2; i++) {
		temp = value[--end];
		value[end] = value[i];
		value[i] = temp;
	}
	return this;
}
/**
 * Sets the character at the specified offset in this SharedStringBuffer to
 * the specified character.
 *
 * @param		index the offset in this SharedStringBuffer where the
 *			character is to be set.
 * @param		ch the character to set in this SharedStringBuffer.
 *
 * @exception	StringIndexOutOfBoundsException when <code>index</code> is negative or
 *			not less than <code>length()</code>.
 */
public synchronized void setCharAt(int index, char ch) {
	// Clones before the index check, so an out-of-range call still unshares the array.
	if (shared) cloneValue();
	if (index >= 0 && index < count) value[index] = ch;
	else throw new StringIndexOutOfBoundsException(index);
}
/**
 * Sets the length of this SharedStringBuffer. If <code>length</code> is
 * greater than the current length, zero or null characters are appended to
 * the buffer. If <code>length</code> is less than the current length, the
 * buffer is truncated.
 *
 * @param		length the desired length of this SharedStringBuffer.
 *
 * @exception	IndexOutOfBoundsException when <code>length</code> is negative.
 */
public synchronized void setLength(int length) {
	// Growth also enforces maxCapacity and throws before anything changes.
	if (length > value.length) ensureCapacityImpl(length);
	if (count > length) {
		// Truncated slots are zeroed so a later growth of the length shows null characters, not
		// old data.
		if (!shared) {
			try {
				// A negative length makes the first store fail; that is reported as
				// IndexOutOfBoundsException.
				for (int i = length; i < count; i++)
					value[i] = 0;
			} catch (ArrayIndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException();
			}
		} else {
			char[] newData = getNewCharArray(value.length);
			System.arraycopy(value, 0, newData, 0, length);
			value = newData;
			shared = false;
		}
	}
	count = length;
}
/**
 * Answer a new String which is a substring of this SharedStringBuffer,
 * starting at the specified start index and ending before the specified
 * end index.
 *
 * @param		start the index in this SharedStringBuffer where the
 *                      new String starts.
 * @param		end the index in this SharedStringBuffer where the
 *                      new String ends, exclusive.
 * @return		the substring.
 */
public synchronized String substring(int start, int end) {
	if (start < 0 || end < 0 || end > count || start > end)
		throw new StringIndexOutOfBoundsException();
	// new String copies the range, but the flag still makes the next change copy value first.
	shared = true;
	return new String(value, start, end - start);
}
/**
 * Answer a new String containing the characters currently in this
 * SharedStringBuffer.
 *
 * @return		the contents of this SharedStringBuffer.
 */
public synchronized String toString() {
	// Synchronized like the other readers, so it never runs during a concurrent change.
	shared = true;
	return new String(value, 0, count);
}
}
