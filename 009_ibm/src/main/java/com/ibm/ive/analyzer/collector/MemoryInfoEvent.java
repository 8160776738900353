package com.ibm.ive.analyzer.collector;

/**
 * Both fields are public and set directly by the creator. memorySegments stays null until they are
 * assigned.
 */
public class MemoryInfoEvent extends AnalyzerEvent {

	public int count = 0;
	public MemorySegment[] memorySegments;
	
	/**
	 * Constructor for MemoryInfoEvent.
	 * @param source
	 */
	public MemoryInfoEvent(Object source) {
		super(source);
	}

	/**
	 * Constructor for MemoryInfoEvent.
	 * @param source
	 * @param data
	 */
	public MemoryInfoEvent(Object source, AnalyzerPacketHeader data) {
		super(source, data);
	}

	public int getCount() {
		return count;
	}
	
	public MemorySegment[] getMemorySegments() {
		return memorySegments;
	}

}
