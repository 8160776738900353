package com.ibm.ive.analyzer.collector;

import java.util.EventObject;

/**
 * An event the RemoteAnalyzer raises for a packet from the target; the packet is kept with it.
 */
public class AnalyzerEvent extends EventObject {

	/**
	 * Protected so subclasses can set the packet after construction.
	 */
	protected AnalyzerPacketHeader dataPacket;

	/**
	 * Without a packet, getDataPacket returns null.
	 */
	public AnalyzerEvent(Object source) {
		super(source);
	}

	public AnalyzerEvent(Object source, AnalyzerPacketHeader data) {
		super(source);
		dataPacket = data;
	}

	public AnalyzerPacketHeader getDataPacket() {
		return dataPacket;
	}
}
