/*
 * Wraps a 4-byte connection-end packet whose single field, the responsible address, is a 32-bit
 * value at offset 0.
 */
package com.ibm.ive.analyzer.collector;

public class ConnectionEnded extends AnalyzerDataPacket {

	/**
	 * Constructor for ConnectionEnded.
	 */
	public ConnectionEnded() {
		super();		
	}

	/**
	 * Constructor for ConnectionEnded.
	 * @param buff
	 */
	public ConnectionEnded(byte[] buff) {
		super(buff);
	}

	public int fixedSize() {
		return 4;
	}

	public int getAddressResponsible() {
		return getUint32(0);
	}

	public void setAddressResponsible(int address) {
		setUint32(0, address);
	}
}
