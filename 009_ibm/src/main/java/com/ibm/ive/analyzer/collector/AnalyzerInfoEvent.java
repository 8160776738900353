package com.ibm.ive.analyzer.collector;

/**
 * Information from the remote analyzer that no other event carries (process status among it).
 */
public class AnalyzerInfoEvent extends AnalyzerEvent {

	public AnalyzerInfoEvent(Object source, AnalyzerPacketHeader data) {
		super(source, data);
	}

	public String toString() {
		// The packet header's toString supplies type, record count, sequence and size.
		return "Analyzer info: " + getDataPacket(); //$NON-NLS-1$
	}
}
