/*
 * Reads a 24-byte memory segment record: segment id at 0, memory space id at 4, type bits at 8,
 * size at 12, free bytes at 16 and an order byte at 20. The is... predicates test the type word
 * against the MEMORY_TYPE masks. getSegmentTypeString takes the first predicate that passes to
 * pick a localized label, and toString combines that label with the ids, sizes and order into
 * multi-line text.
 */
package com.ibm.ive.analyzer.collector;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

public class MemorySegment extends AnalyzerDataPacket {

	
	/**
	 * These four masks, like DYNAMIC_LOADED_CLASSES, are tested with (type & mask) == mask, so
	 * every bit of the mask must be set; 0x18 needs both 0x10 and 0x08.
	 */
	public static final int MEMORY_TYPE_OLD_RAM = 0x9;
	public static final int MEMORY_TYPE_NEW_RAM = 0xa;

	public static final int MEMORY_TYPE_OLD_ROM = 0x5;
	public static final int MEMORY_TYPE_FIXED_RAM = 0x18;

	public static final int MEMORY_TYPE_CLEAR_ON_LOAD					= 0x00002700;
	/**
	 * DYNAMIC_LOADED_CLASSES shares the 0x00020000 bit with ROM_CLASS, so a dynamic-classes type
	 * also passes isRomClass.
	 */
	public static final int MEMORY_TYPE_DYNAMIC_LOADED_CLASSES			= 0x00020200;
	public static final int MEMORY_TYPE_REMSET_CLASS					= 0x00040000;
	public static final int MEMORY_TYPE_REMSET_OBJECT					= 0x00080000;
	public static final int MEMORY_TYPE_ROM_CLASS						= 0x00020000;
	public static final int MEMORY_TYPE_BASETYPE_ROM_CLASS			= 0x00200000;
	public static final int MEMORY_TYPE_RAM_CLASS						= 0x00010000;
	public static final int MEMORY_TYPE_UNFINALIZED					= 0x00100000;
	public static final int MEMORY_TYPE_IGC_SCAN_QUEUE					= 0x00400000;
	
	/**
	 * Constructor for MemorySegment.
	 */
	public MemorySegment() {
		super();
	}

	/**
	 * Constructor for MemorySegment.
	 * @param buff
	 */
	public MemorySegment(byte[] buff) {
		super(buff);
	}
	public int fixedSize() {
		return 24;
	}
	public int getMemorySpaceId() {
		return getUint32(4);
	}
	public int getOrderFlag() {
		return getUint8(20);
	}
	public int getSegmentId() {
		return getUint32(0);
	}
	public int getSegmentType() {
		return getUint32(8);
	}
	public String getSegmentTypeString() {
		String toBeReturned;
		// Order decides the label, because the first test that passes wins. Type 0x00020200 passes
		// both isDynamicLoadedClasses and isRomClass and is labelled as dynamically loaded
		// classes; 0x0b passes both isNewRam and isOldRam and is labelled as new RAM.
		if (isNewRam()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.New_RAM_-_Objects_1"); //$NON-NLS-1$
		} else if (isOldFixedRam()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.Old_Fixed_RAM_2"); //$NON-NLS-1$
		} else if (isOldRam()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.Old_RAM_-_Objects_3"); //$NON-NLS-1$
		} else if (isROM()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.ROM_4"); //$NON-NLS-1$
		} else if (isDynamicLoadedClasses()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.Dynamically_Loaded_Classes_5"); //$NON-NLS-1$
		} else if (isRemsetClass()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.Remembered_Class_Set_6"); //$NON-NLS-1$
		} else if (isRemsetObject()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.Remembered_Object_Set_7"); //$NON-NLS-1$
		} else if (isRomClass()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.ROM_Classes_8"); //$NON-NLS-1$
		} else if (isBasetypeRomClass()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.Basetype_ROM_Classes_9"); //$NON-NLS-1$
		} else if (isRamClass()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.RAM_Classes_10"); //$NON-NLS-1$
		} else if (isUnfinalizedQueue()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.Unfinalized_Queue_11"); //$NON-NLS-1$
		} else if (isIncrementalGcScanQueue()) {
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.Incremental_GC_Scan_Queue_12"); //$NON-NLS-1$
		} else if (getSegmentType() == 0x01000040) {
			toBeReturned = AnalyzerPluginMessages.getString("JIT_Scratch_Space_1"); //$NON-NLS-1$
		} else {
			// Any other type gets the unknown label with the type appended in decimal, so type
			// 0x40 ends in 64.
			toBeReturned = AnalyzerPluginMessages.getString("MemorySegment.Unknown_Type_-__13") + getSegmentType(); //$NON-NLS-1$
		}
		return toBeReturned;
	}
	public boolean isBasetypeRomClass() {
		// Single-bit masks use > 0, so having that one bit set is enough, whatever other bits the
		// type holds.
		if ((getSegmentType()  & MEMORY_TYPE_BASETYPE_ROM_CLASS) > 0) {
			return true;
		} 
		return false;
	}
	public boolean isDynamicLoadedClasses() {
		if (( getSegmentType() & MEMORY_TYPE_DYNAMIC_LOADED_CLASSES) ==  MEMORY_TYPE_DYNAMIC_LOADED_CLASSES) {
			return true;
		} 
		return false;
	}
	public boolean isFirstRecord() {
		// Order byte 1 marks the first record of a sequence and 3 the last; toString prints any
		// other value as Middle.
		if (getOrderFlag() == 1) {
			return true;
		}
		return false;
	}
	public boolean isIncrementalGcScanQueue() {
		if ((getSegmentType()  & MEMORY_TYPE_IGC_SCAN_QUEUE) > 0) {
			return true;
		} 
		return false;
	}
	public boolean isLastRecord() {
		if (getOrderFlag() ==  3) {
			return true;
		}
		return false;
	}
	public boolean isNewRam() {
		// 0x0a needs bits 0x08 and 0x02, so old RAM 0x09, which has 0x08 without 0x02, does not
		// match.
		if ((getSegmentType() & MEMORY_TYPE_NEW_RAM) ==  MEMORY_TYPE_NEW_RAM) {
			return true;
		}
		return false;
	}
	public boolean isOldFixedRam() {
		if ((getSegmentType() & MEMORY_TYPE_FIXED_RAM) == MEMORY_TYPE_FIXED_RAM) {
			return true;
		}
		return false;
	}
	public boolean isOldRam() {
		if ((getSegmentType() & MEMORY_TYPE_OLD_RAM) ==  MEMORY_TYPE_OLD_RAM) {
			return true;
		}
		return false;
	}
	public boolean isRamClass() {
		if ((getSegmentType()  & MEMORY_TYPE_RAM_CLASS) > 0) {
			return true;
		} 
		return false;
	}
	public boolean isRemsetClass() {
		if ((getSegmentType()  & MEMORY_TYPE_REMSET_CLASS) > 0) {
			return true;
		} 
		return false;
	}
	public boolean isRemsetObject() {
		if ((getSegmentType()  & MEMORY_TYPE_REMSET_OBJECT) > 0) {
			return true;
		} 
		return false;
	}
	public boolean isROM() {
		// 0x05 needs bits 0x04 and 0x01, so old RAM 0x09, which has 0x01 without 0x04, fails here.
		if ((getSegmentType() & MEMORY_TYPE_OLD_ROM) ==  MEMORY_TYPE_OLD_ROM) {
			return true;
		}
		return false;
	}
	public boolean isRomClass() {
		if ((getSegmentType()  & MEMORY_TYPE_ROM_CLASS) > 0) {
			return true;
		} 
		return false;
	}
	public boolean isUnfinalizedQueue() {
		if ((getSegmentType()  & MEMORY_TYPE_UNFINALIZED) > 0) {
			return true;
		} 
		return false;
	}
	/**
	 * The names the memory views use for the segment kinds: new/old space are new/old RAM, the
	 * base old space is the fixed old RAM the VM starts with, JIT segments carry the 0x01000000 bit
	 * (0x01000040 is the scratch space, the others hold code).
	 */
	public boolean isNewSpace() {
		// These aliases forward to the type predicates, so new, old and base old space follow the
		// same mask tests.
		return isNewRam();
	}
	public boolean isOldSpace() {
		return isOldRam();
	}
	public boolean isBaseOldSpace() {
		return isOldFixedRam();
	}
	public boolean isRamClasses() {
		return isRamClass();
	}
	public boolean isRomClasses() {
		return isRomClass();
	}
	public boolean isBasetypeRomClasses() {
		return isBasetypeRomClass();
	}
	public boolean isJitScratchSpace() {
		return getSegmentType() == 0x01000040;
	}
	public boolean isJitCodeSpace() {
		// Any type with bit 0x01000000 other than exactly 0x01000040 counts as code space; for
		// example, 0x01000080 does.
		return (getSegmentType() & 0x01000000) != 0 && !isJitScratchSpace();
	}
	public int segmentAllocated() {
		// Derived from the two stored fields: size 4096 with 1000 free gives 3096 allocated.
		return segmentSize() - segmentFree();
	}
	public int segmentFree() {
		return getUint32(16);
	}
	public int segmentSize() {
		return getUint32(12);
	}
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("\nID: ").append(Integer.toString(getSegmentId()));
		buff.append("\n\tMemory Space ID: ").append(Integer.toString(getMemorySpaceId()));
		buff.append("\n\tType: ").append(getSegmentTypeString());
		buff.append("\n\tSize: ").append(Integer.toString(segmentSize()));
		buff.append("\n\tFree: ").append(Integer.toString(segmentFree()));
		buff.append("\n\tOrder: ");
		if (isFirstRecord()) {
			buff.append("First");
		} else if (isLastRecord()) {
			buff.append("Last");
		} else {
			buff.append("Middle");
		}
		return buff.toString();
	}
}
