package com.ibm.ive.analyzer.collector;

/**
 * Like MemoryInfoEvent but for memory spaces: count and the array are public and filled in by the
 * creator.
 */
public class MemorySpaceInfoEvent extends AnalyzerEvent {

	public int count = 0;
	public MemorySpaceRecord[] memorySpaces;  
	/**
	 * Constructor for MemorySpaceInfoEvent.
	 * @param source
	 */
	public MemorySpaceInfoEvent(Object source) {
		super(source);
	}

	/**
	 * Constructor for MemorySpaceInfoEvent.
	 * @param source
	 * @param data
	 */
	public MemorySpaceInfoEvent(Object source, AnalyzerPacketHeader data) {
		super(source, data);
	}


	public int getCount() {
		return count;
	}
	
	public MemorySpaceRecord[] getMemorySpaces() {
		return memorySpaces;
	}

}
