/*
 * Reads and writes a 48-byte (36 + 12) JXE record: an 8-bit id at 0, a 32-bit base address at 4,
 * and a module id string in the 36 bytes (16 * 2 + 4) starting at 8.
 */
package com.ibm.ive.analyzer.collector;

public class JxeRecord extends AnalyzerDataPacket {

	public static final int Jxe_ModuleID_Max_Length = 16;
	public static final int Jxe_ModuleID_Total_Length = Jxe_ModuleID_Max_Length *2 + 4;
	public JxeRecord() {
		super();
	}

	public JxeRecord(byte[] buff) {
		super(buff);
	}	  
	public static int staticFixedSize() {
		return Jxe_ModuleID_Total_Length + 12;
	}
	public int fixedSize() {
		return staticFixedSize();
	}
	public String getModuleId() {

		return getString (8, Jxe_ModuleID_Total_Length);
	}

	public void setModuleId(String id) {
	
		// Any exception from setString is printed and swallowed, so the caller gets no error if
		// the module id isn't written.
		try {
			setString(8, Jxe_ModuleID_Total_Length, id);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public byte getAnalyzerJxeId() {
		return (byte)getUint8(0);
	}
	public void setAnalyzerJxeId(byte id) {
		setUint8(0, id);
	}
	public void setBaseAddress(int start) {
		setUint32(4, start);
	}
	public int getBaseAddress() {
		return getUint32(4);
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("\nAnalyzer ID: ").append(getAnalyzerJxeId());
		buff.append(" Module ID: ").append(getModuleId());
		return buff.toString();
}
}
