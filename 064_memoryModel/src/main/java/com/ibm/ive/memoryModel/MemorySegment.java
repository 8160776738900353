package com.ibm.ive.memoryModel;

/**
 * A structure that wraps a J9MemorySegment. 
 */
public class MemorySegment{
	/**
	 * Every slot read checks this space first, so reads throw once the space is removed and its
	 * address set to zero.
	 */
	MemorySpace memorySpace; //required
	long address = 0;
	// slot values
static final int TYPE = 0;
static final int SIZE = 1;
static final int HEAP_BASE = 3;
static final int HEAP_TOP = 4;
static final int HEAP_ALLOC = 5;

static final int MEMORY_TYPE_OLD = 1;
static final int MEMORY_TYPE_NEW = 2;
static final int MEMORY_TYPE_SURVIVOR = 6;

private MemorySegment(long address, MemorySpace memorySpace) {
	super();
	this.address = address;
	this.memorySpace = memorySpace;
}

/**
 * Answers the difference between heap top and the current heap allocation in bytes. 
 * @see #getHeapAlloc
 */
public long getFreeSpace() {
	// Example: heap top 0x2000 and heap alloc 0x1800 give 2048 free bytes.
	return getHeapTop() - getHeapAlloc();
}
/**
 * Answers the current heap allocation pointer of this segment.
 */
public long getHeapAlloc() {
	return getSlotAt(HEAP_ALLOC);
}
/**
 * Answers the heap base of this segment.
 */
public long getHeapBase() {
	return getSlotAt(HEAP_BASE);
}

/**
 * Answers the heap top bound of this segment.
 * @return the current HeapTop of this segment
 */
public long getHeapTop() {
	return getSlotAt(HEAP_TOP);
}
/**
 * Answers the size of the segment in bytes.
 */

public long getSize() {
	return getSlotAt(SIZE);
}
/**
 * @param offset the offset at which to read a field
 * @return a field in this memory segment
 */
public long getSlotAt(int offset) {
	// Throws NullPointerException or IllegalMemorySpaceStateException before any native read if
	// the owning space is missing or invalid.
	MemorySpace.checkMemorySpace(memorySpace);
	return getSlotAt(address, offset);
}
private native long getSlotAt(long segmentAddress, int offset);
/**
 * Answers the memory type of this segment.
 * @return the type of this segment
 */
public long getType() {
	return getSlotAt(TYPE);
}
/**
 * Answers the amount of bytes in the segment currently allocated.
 * This value does not include garbage objects.
 */
public long getUsedSpace() {
	// Example: heap base 0x1000 and heap alloc 0x1800 give 2048 used bytes.
	return getHeapAlloc() - getHeapBase();
}
/**
 * Answers a string representation for this MemorySegment.
 * 
 * @return the string representation for this MemorySegment
 * 
 * @see java.lang.Object#toString
 */
public String toString() {
	// Reads type and size through checked slot reads, so this throws once the owning space is
	// invalid.
	return new StringBuffer("MemorySegment address: ").
	append(Long.toHexString(address)).
	append("; type: ").
	append(Long.toHexString(getType())).
	append("; length: ").
		append(getSize()).
	toString();
	
}
}
