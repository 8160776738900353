package com.ibm.ive.analyzer.collector;

/**
 * 68-byte record: id at 0, a name of up to 63 bytes from offset 4, and the order flag in the last
 * byte at 67.
 */
public class MemorySpaceRecord extends AnalyzerDataPacket {

	// Maximum length of a memory space name.
	static final int MAX_NAME_LENGTH = 63;

	/**
	 * Constructor for MemorySpaceRecord.
	 */
	public MemorySpaceRecord() {
		super();
	}

	/**
	 * Constructor for MemorySpaceRecord.
	 * @param buff
	 */
	public MemorySpaceRecord(byte[] buff) {
		super(buff);
	}
	public int fixedSize() {
		return 68;
	}
	public int getId() {
		// Return the id of the memory space.
		return getUint32(0);
	}
	public int  getOrderFlag() {
		// Uses the same order rule as MemorySegment: 1 means first, 3 means last, and any other
		// value means middle.
		return getUint8(67);
	}
	public boolean isFirstRecord() {
		if (getOrderFlag() == 1) {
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
	public String getName() {
		// Return the name of the memory space.
		return getString(4, MAX_NAME_LENGTH);
	}
	
	public String toString () {
		StringBuffer buff = new StringBuffer();
		buff.append("\nMemory Space ID: ").append(Integer.toString(getId()));
		buff.append("\n\tName: ").append(getName());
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
