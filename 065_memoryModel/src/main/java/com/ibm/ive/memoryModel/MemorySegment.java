package com.ibm.ive.memoryModel;

/**
 * This class represents a memory segment belonging to a MemorySpace.
 * <p>
 * An {@link IllegalMemorySpaceStateException} is thrown if an attempt is made to
 * access a memory segment after its memory space has been destroyed.
 *
 */
public class MemorySegment
{

	/**
	 * The owning space is checked before every slot read, so a segment becomes unusable once its
	 * space is removed.
	 */
	MemorySpace memorySpace;
	/**
	 * Native segment address passed to the native getSlotAt; toString prints it in hex without
	 * checking the space.
	 */
	long address;


	/**
	 * Slot indices for getSlotAt(int); changing a value changes which native slot is read.
	 */
	static final int TYPE = 0;
	static final int SIZE = 1;
	static final int BASE_ADDRESS = 2;
	static final int HEAP_BASE = 3;
	static final int HEAP_TOP = 4;
	static final int HEAP_ALLOC = 5;
	static final int HEAP_SCAN = 6;
	static final int HEAP_FREE_HEAD = 7;
	static final int HEAP_FREE_TAIL = 8;
	static final int REMEMBERED_BASE = 9;
	static final int REMEMBERED_TOP = 10;
	static final int NEXT_SEGMENT = 11;
	static final int TIME_STAMP = 12;
	static final int COMPONENT = 13;
	static final int DATA_OFFSET = 14;
	static final int SEGMENT_ID = 15;
	static final int UNUSED_1 = 16;

	static final int OBJECT_POINTER = 17; 
	static final int CLASS_LOADER = 18; 

	static final int MEMORY_SPACE = 19;
	
	static final int IGC_HEAP_FREE_ROOT = 20;
	static final int IGC_HEAP_FREE_STACK = 21;
	static final int IGC_HEAP_FREE_STACK_PTR = 22;
	static final int IGC_HOLE_COUNT = 23;
	static final int IGC_TOTAL_BYTES_FREE = 24;
	static final int IGC_TOTAL_BYTES_AVAILABLE = 25;
	static final int IGC_HEAP_SPIN_LOCK= 26;
	static final int IGC_HEAP_GC_TRIGGER_COUNT=27;
				
	/**
	 * Type codes that MemorySpace passes to getJ9MemorySegment to pick the old or new segment.
	 */
	static final int MEMORY_TYPE_OLD = 1;
	static final int MEMORY_TYPE_NEW = 2;
	
	
	/**
	 * Private and not called in this class, so Java code cannot build a segment directly.
	 */
	private MemorySegment(long address, MemorySpace memorySpace)
	{
		this.address = address;
		this.memorySpace = memorySpace;
	}

	/**
	 * Find the space available within this segment.
	 * 
	 * @return		The number of bytes available for instantiation.
	 * 
	 * {@link IllegalMemorySpaceStateException} if the memory space has been destroyed.
	 */
	public long getFreeSpace()
	{
		// Two separate native reads, each checking the space, so the pair is not read atomically.
		// Example: top 0x2000 and alloc 0x1800 give 0x800, which is 2048 bytes free.
		return getHeapTop() - getHeapAlloc();
	}

	/**
	 * Get the heap allocation pointer for this
	 * segment.
	 * 
	 * @return			The address of the allocation point.
	 * 
	 * {@link IllegalMemorySpaceStateException} if the memory space has been destroyed.
	 */
	public long getHeapAlloc()
	{
		return getSlotAt(HEAP_ALLOC);
	}

	/**
	 * Get the base address for this segment.
	 * 
	 * @return			The lowest address for this segment.
	 * 
	 * {@link IllegalMemorySpaceStateException} if the memory space has been destroyed.
	 */
	public long getHeapBase()
	{
		return getSlotAt(HEAP_BASE);
	}

	/**
	 * Get the heap top pointer for this
	 * segment.
	 * 
	 * @return			The address of the heap top.
	 * 
	 * {@link IllegalMemorySpaceStateException} if the memory space has been destroyed.
	 */
	public long getHeapTop()
	{
		return getSlotAt(HEAP_TOP);
	}

	/**
	 * Get the size of this segment.
	 * 
	 * @return		The size in bytes.
	 * 
	 * {@link IllegalMemorySpaceStateException} if the memory space has been destroyed.
	 */
	public long getSize()
	{
		return getSlotAt(SIZE);
	}

	/**
	 * Read the native segment slot at the given index, after checking
	 * that the owning memory space is still valid.
	 */
	public long getSlotAt(int offset)
	{
		// Checked first so that a removed space (address 0) throws
		// IllegalMemorySpaceStateException before its native address is used; a null space throws
		// NullPointerException.
		MemorySpace.checkMemorySpace(memorySpace);
		return getSlotAt(address, offset);
	}
	
	private native long getSlotAt(long address, int offset);
	
	/**
	 * Get the segment type of this segment.
	 * 
	 * @return segment type
	 * 
	 * {@link IllegalMemorySpaceStateException} if the memory space has been destroyed.
	 */
	public long getType()
	{
		return getSlotAt(TYPE);
	}

	/**
	 * Get the used space in this segment.
	 * 
	 * @return		The bytes used.
	 * 
	 * {@link IllegalMemorySpaceStateException} if the memory space has been destroyed.
	 */
	public long getUsedSpace()
	{
		// Example: base 0x1000 and alloc 0x1800 give 2048 bytes used.
		return getHeapAlloc() - getHeapBase();
	}

	public String toString()
	{
		// getType and getSize check the space, so printing a segment of a removed space throws
		// rather than returning text.
		return new StringBuffer("MemorySegment address: ").
				append(Long.toHexString(address)).append("; ").
				append("type: ").append(Long.toHexString(getType())).
				append("; ").append("length: ").append(getSize()).toString();
					
	}
}
