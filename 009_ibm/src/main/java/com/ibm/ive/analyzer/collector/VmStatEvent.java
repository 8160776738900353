/*
 * Event that carries VM collection statistics: GGC and LGC counts, their total times, and a VmStat
 * packet.
 */
package com.ibm.ive.analyzer.collector;

public class VmStatEvent extends AnalyzerEvent {
	
	public int numberGGCs = 0;
	public int numberLGCs = 0;
	public AnalyzerTime totalTimeForGGCs = new AnalyzerTime();
	public AnalyzerTime totalTimeForLGCs = new AnalyzerTime();
	/**
	 * Starts as a new VmStat, whose two counts are -1, so its isEmpty is true until other
	 * statistics replace it.
	 */
	public VmStat vmStat = new VmStat();
	
	public VmStatEvent(Object notReceiver) {
		super(notReceiver);
	}
	
	public VmStatEvent(Object notReceiver, AnalyzerPacketHeader packetHeader) {
		super(notReceiver, packetHeader);
	}

	public int getNumberOfGGCs() {
		return numberGGCs;
	}
	
	public int getNumberOfLGCs() {
		return numberLGCs;
	}
	
	/**
	 * The getters return the field objects themselves, so a caller that changes one changes this
	 * event's value.
	 */
	public AnalyzerTime getTotalTimeForGGCs() {
		return totalTimeForGGCs;
	}
	
	public VmStat getVmStat() {
		return vmStat;
	}
	
	public AnalyzerTime getTotalTimeForLGCs() {
		return totalTimeForLGCs;
	}
	
	
}
