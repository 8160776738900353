package com.ibm.ive.analyzer.tracing;

import com.ibm.ive.analyzer.collector.PacketBufferObject;

/**
 * The header of a trace file.  This simply contains version and
 * magic number information so that we can ignore trace files
 * created by other applications or versions.
 */
public class RawTraceFileHeader extends PacketBufferObject {
	
	/**
	 * A reader compares these values with the header it reads and skips files that do not match.
	 */
	public static final int MAGIC_NUMBER = 11202303;
	public static final int MAJOR_VERSION = 0;
	public static final int MINOR_VERSION = 3;
	
	public RawTraceFileHeader() {
		super();
		
		setMagicNumber(MAGIC_NUMBER);
		setMajorVersion(MAJOR_VERSION);
		setMinorVersion(MINOR_VERSION);	
	}
	
	public RawTraceFileHeader(byte[] buff) {
		super(buff);
	}
	
	/** @see com.ibm.ive.analyzer.collector.PacketBufferObject#fixedSize() */
	public int fixedSize() {
		return staticFixedSize();
	}
	
	/** 
	 * Accessor for the field <code>magicNumber</code>
	 * @return int
	 */
	public int getMagicNumber() {
		// Layout: a 32-bit magic number at offset 0, then 16-bit major and minor versions at 4 and
		// 6, for 8 bytes in all, matching staticFixedSize.
		return getUint32(0);		
	}
	/** 
	 * Accessor for the field <code>majorVersion</code>
	 * @return int
	 */
	public int getMajorVersion() {
		return getUint16(4);		
	}
	
	/** 
	 * Accessor for the field <code>minorVersion</code>
	 * @return int
	 */
	public int getMinorVersion() {
		return getUint16(6);		
	}
		
	/** 
	 * Set the magic number for this trace file.
	 * 
	 * @param number int
	 */
	public void setMagicNumber(int number) {
		setUint32(0, number);
	}
	
	/** 
	 * Set the major version of this trace file.
	 * 
	 * @param version int
	 */
	public void setMajorVersion(int version) {
		setUint16(4, version);
	}
	
	/** 
	 * Set the minor version of this trace file.
	 * 
	 * @param version int
	 */
	public void setMinorVersion(int version) {
		setUint16(6, version);
	}
	
	
	/** 
	 * Static accessor for the field <code>fixedSize</code>
	 * @return int
	 */
	public static int staticFixedSize() {
		// Every layout offset in FileBasedTracer depends on this value.
		return 8;
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		
		buff.append("\nMagic Number: ");
		buff.append(getMagicNumber());
		buff.append("\nMajor Version: ");
		buff.append(getMajorVersion());
		buff.append("\nMinor Version: ");
		buff.append(getMinorVersion());
		
		return buff.toString();
	}
}
