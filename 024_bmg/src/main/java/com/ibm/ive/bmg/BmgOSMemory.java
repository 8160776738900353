package com.ibm.ive.bmg;

import com.ibm.oti.vm.OSMemoryAccessor;

import java.io.InputStream;

/**
 * A representation of an OS memory segment. This class
 * implements the {@link com.ibm.oti.vm.OSMemoryAccessor}
 * interface, thus may be freed using the {@link #free()}  
 * method. 
 * <p>
 * OS memory segments are maintained within the BMG environment
 * (BmgSystem.getBmgEnv()), they may be freed independently
 * of the Java state. Accessing memory that has been freed will
 * cause undetermined behavior (as in C, C++).</p>
 * <p>
 * Multiple instances of this class may represent the same
 * actual memory segment.</p>
 * <p><strong>Mutability:</strong></p>
 * <ul>
 * <li> The fPointer field changes only when free() releases the segment,
 *      which sets it to 0.</li>
 * <li> The fSize field changes only when free() releases the segment,
 *      which sets it to 0.</li>
 * <li> The fAllocated field is thread sensitive, it may change from true to  
 *      false only. </li>
 * </ul>
 */
public class BmgOSMemory implements OSMemoryAccessor {
	// fPointer is the address of the memory segment
	private long fPointer; // reset to 0 by free()
	// this represents the size of the memory segment
	private int fSize; // reset to 0 by free()
	// cannot change from a true value to false except
	// by calling free() which is thread protected
	private boolean fAllocated; // thread sensitive
/**
 * Allocates OS memory of <code>length</code> bytes.
 * 
 * @param length the number of bytes to allocate MUST BE >= 0
 * @return BmgOSMemory handle to allocated segment
 * @throws BmgError the BMG environment is not available
 * @throws OutOfMemoryError  there is no more OS memory
 * available
 */
public static BmgOSMemory allocate(int length) {
	int pointer;
	BmgOSMemory osm;
	if (BmgSystem.getBmgEnv() == 0)
		throw new BmgError(BmgMsg.getString("BMG01d"));
	// A zero pointer is the native allocator's only failure signal, so it is reported as an
	// OutOfMemoryError.
	pointer = Bmg.MemAlloc(BmgSystem.getBmgEnv(), length);
	if (pointer == 0)
		throw new OutOfMemoryError();
	osm = fromPointer(pointer, length);
	// Only segments obtained here are marked allocated. Instances made by fromPointer are borrowed
	// and free() ignores them.
	osm.fAllocated = true;
	return osm;
}
/**
 * Returns a BmgOSMemory instance for the next
 * <code>length</code> bytes starting at offset <code>offset</code>
 * in this BmgOSMemory instance.
 * 
 * @param offset the starting point in the current OS memory
 * 		  segment and must be >= 0
 * @param length the number of bytes starting at position 
 * <code>offset</code> MUST be >= 0
 * @return a new BmgOSMemory instance representing the
 * specified area, or null if this instance is null or the
 * area is not within this segment.
 */
public BmgOSMemory fromBmgOSMemory(int offset, int length) {
	if (this.isNull())
		return null;
	if (offset < 0)
		return null;
	if (length < 0)
		return null;
	// The sum can overflow for very large offset and length, going negative and passing this
	// check, so callers must keep both inside the segment.
	if ((offset+length) > this.getSize())
		return null;
	// The result borrows part of this segment and is never allocated, so freeing this segment
	// leaves the sub-view dangling.
	return fromPointer((int)this.fPointer + offset, length);
}
/**
 * Return a BmgOSMemory instance from an address.
 * The caller is responsible to ensure the passed
 * address represents a valid memory segment of
 * <code>length</code> bytes.
 * 
 * @param pointer a valid OS memory address or
 * 0
 * @param length the size of 'pointer' in bytes
 * @return a BmgOSMemory
 */
static BmgOSMemory fromPointer(int pointer, int length) {
	BmgOSMemory osm = new BmgOSMemory();
	osm.fPointer = pointer;
	osm.fSize = length;
	osm.fAllocated = false;
	return osm;
}
/**
 * Copy memory from an OSMemory instance to another OSMemory instance.
 * The specified areas must be within their enclosing segments.
 * <li> dstPtr[dstArrayOffset+i]=srcPtr[srcArrayOffset+i]; for every
 * 'i' in the range 0..numberOfBytes-1</li>
 * <li> dstArrayOffset+numberOfBytes&lt;=dstPtr.size()</li>
 * <li> srcArrayOffset+numberOfBytes&lt;=srcPtr.size()</li>
 *  
 * @param srcPtr a valid BmgOSMemory MUST NOT be null
 * @param srcArrayOffset the 0 based offset into the
 * 'srcPtr' MUST BE >= 0
 * @param dstPtr a valid BmgOSMemory MUST NOT be null
 * @param dstArrayOffset the 0 based offset into the
 * 'dstPtr' MUST BE >= 0
 * @param numberOfBytes the number of bytes to copy MUST BE >= 0
 * @throws IllegalArgumentException an offset or
 * <code>numberOfBytes</code> is &lt; 0, or an area is not
 * within its enclosing segment
 * @throws BmgError the native copy failed
 */
public static void arraycopy(BmgOSMemory srcPtr, int srcArrayOffset, BmgOSMemory dstPtr, int dstArrayOffset, int numberOfBytes) {
	// Every bound is checked before any byte moves, so a rejected call leaves both segments
	// unchanged.
	int rc;
	boolean illegalArgs = false;
	// check array bounds
	if (numberOfBytes < 0)
		illegalArgs = true;
	if (srcArrayOffset < 0)
		illegalArgs = true;
	if (dstArrayOffset < 0)
		illegalArgs = true;
	if ((srcArrayOffset+numberOfBytes) > srcPtr.getSize())
		illegalArgs = true;
	if ((dstArrayOffset+numberOfBytes) > dstPtr.getSize())
		illegalArgs = true;
	if (illegalArgs)
		throw new IllegalArgumentException();
	// Pointers are narrowed to int for the native call, which assumes addresses fit in 32 bits.
	rc = Bmg.MemCopyPointerToPointer(BmgSystem.getBmgEnv(), 
		(int)srcPtr.getPointer(), srcArrayOffset, 
		(int)dstPtr.getPointer(), dstArrayOffset, 
		numberOfBytes);
	if (rc != 0)
		throw new BmgError(rc);
}
/**
 * Copy memory from an OSMemory instance to a Byte[].
 * The specified areas must be within their enclosing segments.
 * <li> dstArray[dstArrayOffset+i]=srcPtr[srcArrayOffset+i]; for every
 * 'i' in the range 0..numberOfBytes-1</li>
 * <li> dstArrayOffset+numberOfBytes&lt;=dstArray.length</li>
 * <li> srcArrayOffset+numberOfBytes&lt;=srcPtr.size()</li>
 *  
 * @param srcPtr a valid BmgOSMemory MUST NOT be null
 * @param srcArrayOffset the 0 based offset into the
 * 'srcPtr' MUST BE >= 0
 * @param dstArray a valid byte array MUST NOT be null
 * @param dstArrayOffset the 0 based offset into the
 * 'dstArray' MUST BE >= 0
 * @param numberOfBytes the number of bytes to copy MUST BE >= 0
 * @throws IllegalArgumentException an offset or
 * <code>numberOfBytes</code> is &lt; 0, or an area is not
 * within its enclosing segment
 * @throws BmgError the native copy failed
 */
static void arraycopy(BmgOSMemory srcPtr, int srcArrayOffset, byte[]dstArray, int dstArrayOffset, int numberOfBytes) {
	int rc;
	boolean illegalArgs = false;
	// check array bounds
	if (numberOfBytes < 0)
		illegalArgs = true;
	if (srcArrayOffset < 0)
		illegalArgs = true;
	if (dstArrayOffset < 0)
		illegalArgs = true;
	if ((srcArrayOffset+numberOfBytes) > srcPtr.getSize())
		illegalArgs = true;
	if ((dstArrayOffset+numberOfBytes) > dstArray.length)
		illegalArgs = true;
	if (illegalArgs)
		throw new IllegalArgumentException();
	rc = Bmg.MemCopyPointerToBytes(BmgSystem.getBmgEnv(), 
		(int)srcPtr.getPointer(), srcArrayOffset, 
		dstArray, dstArrayOffset, 
		numberOfBytes);
	if (rc != 0)
		throw new BmgError(rc);
}
/**
 * Copy memory from a Byte[] to an OSMemory instance.
 * The specified areas must be within their enclosing segments.
 * <li> dstPtr[dstArrayOffset+i]=srcArray[srcArrayOffset+i]; for every
 * 'i' in the range 0..numberOfBytes-1</li>
 * <li> dstArrayOffset+numberOfBytes&lt;=dstPtr.size()</li>
 * <li> srcArrayOffset+numberOfBytes&lt;=srcArray.length</li>
 *  
 * @param srcArray a valid Byte array MUST NOT be null
 * @param srcArrayOffset the 0 based offset into the
 * 'srcArray' MUST BE >= 0
 * @param dstPtr a valid BmgOSMemory MUST NOT be null
 * @param dstArrayOffset the 0 based offset into the
 * 'dstPtr' MUST BE >= 0
 * @param numberOfBytes the number of bytes to copy MUST BE >= 0
 * @throws IllegalArgumentException an offset or
 * <code>numberOfBytes</code> is &lt; 0, or an area is not
 * within its enclosing segment
 * @throws BmgError the native copy failed
 */
static void arraycopy(byte[]srcArray, int srcArrayOffset, BmgOSMemory dstPtr, int dstArrayOffset, int numberOfBytes) {
	int rc;
	boolean illegalArgs = false;
	// check array bounds
	if (numberOfBytes < 0)
		illegalArgs = true;
	if (srcArrayOffset < 0)
		illegalArgs = true;
	if (dstArrayOffset < 0)
		illegalArgs = true;
	if ((srcArrayOffset+numberOfBytes) > srcArray.length)
		illegalArgs = true;
	if ((dstArrayOffset+numberOfBytes) > dstPtr.getSize())
		illegalArgs = true;
	if (illegalArgs)
		throw new IllegalArgumentException();
	rc = Bmg.MemCopyBytesToPointer(BmgSystem.getBmgEnv(), 
		srcArray, srcArrayOffset, 
		(int)dstPtr.getPointer(), dstArrayOffset, 
		numberOfBytes);
	if (rc != 0)
		throw new BmgError(rc);
}
/**
 * Copy memory from a Byte[] to a Byte[].
 * The specified areas must be within their enclosing segments.
 * <li> dstArray[dstArrayOffset+i]=srcArray[srcArrayOffset+i]; for every
 * 'i' in the range 0..numberOfBytes-1</li>
 * <li> dstArrayOffset+numberOfBytes&lt;=dstArray.length</li>
 * <li> srcArrayOffset+numberOfBytes&lt;=srcArray.length</li>
 *  
 * @param srcArray a valid Byte array MUST NOT be null
 * @param srcArrayOffset the 0 based offset into<br> 'srcArray' MUST BE >= 0
 * @param dstArray a valid byte array MUST NOT be null
 * @param dstArrayOffset the 0 based offset into the
 * 'dstArray' MUST BE >= 0
 * @param numberOfBytes the number of bytes to copy MUST BE >= 0
 * @throws IndexOutOfBoundsException an offset or
 * <code>numberOfBytes</code> is &lt; 0, or an area is not
 * within its enclosing array
 */
static void arraycopy(byte[]srcArray, int srcArrayOffset, byte[]dstArray, int dstArrayOffset, int numberOfBytes) {
	// Unlike the other overloads, bounds errors here come from System.arraycopy as
	// IndexOutOfBoundsException.
	System.arraycopy(srcArray, srcArrayOffset, dstArray, dstArrayOffset, numberOfBytes);
}
/**
 * Create a BmgOSMemory instance.
 */
private BmgOSMemory() {
	super();
}
/**
 * Two BmgOSMemory instances are considered equal if and only if
 * they refer to the same OS memory segment (same pointer and
 * same size). If object is not of class BmgOSMemory, or
 * object is null, the result will be false.
 * 
 * @param object the object to be compared with this BmgOSMemory
 * @return true if and only if object refers to the same OS
 * 			memory as this BmgOSMemory
 */
public boolean equals(Object object) {
	// Equality and hashCode depend only on pointer and size, so a borrowed view and the allocating
	// instance of the same segment compare equal.
	BmgOSMemory that;
	if (!(object instanceof BmgOSMemory))
		return false;
	that = (BmgOSMemory)object;
	if (	(this.getPointer() == that.getPointer()) &&
		(this.getSize() == that.getSize()) )
		return true;
	return false;
}
/* (non-Javadoc)
 * @see com.ibm.oti.vm.OSMemoryAccessor#free()
 */
public synchronized void free() {
	// freed only if allocated through this instance,
	// but more IMPORTANTLY do NOT allow fAllocated
	// access from two threads at once (unlike C or
	// C++)
	if (!this.fAllocated)
		return;
	if (isNull())
		return;
	int rc = Bmg.MemFree(BmgSystem.getBmgEnv(), (int)fPointer);
	// If the native free fails, the fields stay unchanged and the instance still counts as
	// allocated.
	if (rc != 0)
		throw new BmgError(rc);
	this.fAllocated = false;
	// Zeroing the pointer makes isNull() true, so later copies through this instance see size 0
	// and fail the bounds checks.
	this.fPointer = 0;
	this.fSize = 0;
}
public InputStream getInputStream() {
	return new BmgOSMemoryInputStream(this);
}
/**
 * Return the address of this OS memory segment.
 * 
 * @return valid C OS memory address or  
 * 		0
 */
public long getPointer() {
	return this.fPointer;
}
/**
 * @see com.ibm.oti.vm.OSMemoryAccessor#getSize()
 */
public int getSize() {
	return this.fSize;
}
public int hashCode() {
	// For example, pointer 0x1000 with size 0x10 hashes to 0x1010.
	return (int)this.getPointer() ^ this.getSize();
}
/**
 * Return true if and only if no OS memory segment
 * is represented by this instance
 * 
 * @return true if and only if no OS memory segment
 * is represented by this instance
 */
public boolean isNull() {
	if (this.fPointer == 0)
		return true;
	return false;
}
/**
 * isAllocated() returns true if the associated segment
 * was allocated through this instance and has not been
 * freed yet - otherwise it returns false which implies
 * the memory is borrowed and is not freed by free().
 * 
 * @return true if free() will release the segment. false
 * implies the segment is borrowed or already freed.
 */
public boolean isAllocated() {
	return fAllocated;
}
}
