package com.ibm.ive.analyzer.collector;

/**
 * Event raised when a trace connection ends, carrying the address held responsible.
 */
public class ConnectionEndEvent extends AnalyzerEvent {

	/**
	 * Public and set directly by whoever builds the event; the getter only reads it back.
	 */
	public int addressResponsible;

	/**
	 * Constructor for ConnectionEndEvent.
	 * @param source
	 */
	public ConnectionEndEvent(Object source) {
		super(source);
	}

	/**
	 * Constructor for ConnectionEndEvent.
	 * @param source
	 * @param data
	 */
	public ConnectionEndEvent(Object source, AnalyzerPacketHeader data) {
		super(source, data);
	}

	public int getAddressResponsible() {
		return addressResponsible;
	}
}
