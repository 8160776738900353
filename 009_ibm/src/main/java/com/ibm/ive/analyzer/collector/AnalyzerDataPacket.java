package com.ibm.ive.analyzer.collector;

/**
 * Base of every record that travels in an analyzer packet: a view over a byte array at an offset,
 * read and written through the packet's NumericConverter.
 */
public abstract class AnalyzerDataPacket extends PacketBufferObject {

	public AnalyzerDataPacket() {
		super();
	}

	/**
	 * Callers place the record inside buff with setOffset afterwards.
	 */
	public AnalyzerDataPacket(byte[] buff) {
		super(buff);
	}
}
