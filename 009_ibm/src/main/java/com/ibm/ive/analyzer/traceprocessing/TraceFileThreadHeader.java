/*
 * An 88-byte binary record describing one traced thread, accessed through PacketBufferObject's
 * fixed-offset readers and writers. It holds the thread id, source address, the start and end of
 * the thread's data, a name, a key value and a priority byte. toString and idString format those
 * fields for display.
 */
package com.ibm.ive.analyzer.traceprocessing;

import com.ibm.ive.analyzer.collector.PacketBufferObject;

public class TraceFileThreadHeader extends PacketBufferObject {
	public TraceFileThreadHeader() {
		super();
	}

	public TraceFileThreadHeader(byte[] buff) {
		super(buff);
	}

	public int fixedSize() {
		return staticFixedSize();
	}

	public int getDataEnd() {
		return getUint32(12);
	}

	public int getDataStart() {
		return getUint32(8);
	}

	public int getKeyValue() {
		return getUint32(48);
	}

	public int getPriority() {
		return getUint8(84);
	}

	public int getSourceAddress() {
		return getUint32(4);
	}

	public int getThreadId() {
		return getUint32(0);
	}

	/**
	 * Reads the name as a 64-byte string starting at byte 16.
	 */
	public String getThreadName() {
		return getString(16, 64);
	}

	/**
	 * Left-pads the lowercase hex id with zeros to eight digits, e.g. id 0x1A2B gives "00001a2b";
	 * negative ids already produce eight digits.
	 */
	public String idString() {
		String idString = Integer.toHexString(getThreadId());
		while (idString.length() < 8) {
			idString = new StringBuffer("0").append(idString).toString();
		}
		return idString;
	}

	public void setDataEnd(int index) {
		setUint32(12, index);
	}

	public void setDataStart(int index) {
		setUint32(8, index);
	}

	public void setKeyValue(int id) {
		setUint32(48, id);
	}

	public void setPriority(int level) {
		setUint8(84, level);
	}

	public void setSourceAddress(int address) {
		setUint32(4, address);
	}

	public void setThreadId(int id) {
		setUint32(0, id);
	}

	public void setThreadName(String name) {
		// Any exception from storing the name is swallowed, so the caller gets no signal that the
		// name was not written.
		try {
			setString(16, 68, name);
		} catch (Exception e) {
			// a name that cannot be stored is ignored
		}
	}

	/**
	 * fixedSize returns this same value, so instance and static callers agree on the record
	 * length.
	 */
	public static int staticFixedSize() {
		return 88;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Thread Id: ").append(getThreadId()).append( "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("Source Address: ").append(getSourceAddress()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("Data Start: ").append(getDataStart()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("Data End: ").append(getDataEnd()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("Thread Name: ").append(getThreadName()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("Key Value: ").append(getKeyValue()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("Priority: ").append(getPriority()); //$NON-NLS-1$
		return buffer.toString();
	}
}
