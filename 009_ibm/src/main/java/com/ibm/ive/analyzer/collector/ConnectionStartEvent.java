/*
 * Carries the analyzer version, trace event mask and VM version of a connection start as public
 * fields that start null; whoever builds the event fills them, and the getters return the same
 * references unchanged.
 */
package com.ibm.ive.analyzer.collector;

public class ConnectionStartEvent extends AnalyzerEvent {

	public String analyzerVersion = null;
	
	public byte[] traceEventMask = null;
	
	public String vmVersion = null;	

	/**
	 * Constructor for ConnectionStartEvent.
	 * @param source
	 */
	public ConnectionStartEvent(Object source) {
		super(source);
	}

	/**
	 * Constructor for ConnectionStartEvent.
	 * @param source
	 * @param data
	 */
	public ConnectionStartEvent(Object source, AnalyzerPacketHeader data) {
		super(source, data);
	}

	public String getAnalyzerVersion() {
		return analyzerVersion;
	}

	public byte[] getTraceEventMask() {
		return traceEventMask;
	}

	public String getVmVersion() {
		return vmVersion;
	}

}
