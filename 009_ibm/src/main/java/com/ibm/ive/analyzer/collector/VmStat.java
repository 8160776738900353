package com.ibm.ive.analyzer.collector;

public class VmStat extends AnalyzerDataPacket {

	/**
	 * The statistics of a VM not polled yet: both counts are -1.
	 */
	public VmStat() {
		setUint32(0, -1);
		setUint32(12, -1);
	}
	
	public VmStat(byte[] buff) {
		super(buff);
	}
	
	/**
	 * The layout is GGC count at 0, GGC time at 4..11, LGC count at 12, and LGC time at 16..23;
	 * then the shortest and longest single GGC at 24 and 32, LGC at 40 and 48.
	 */
	public int fixedSize() {
		return 56;
	}
	
	/**
	 * True for the statistics of a VM not polled yet.
	 */
	public boolean isEmpty() {
		return getNumberOfGGCs() == -1 && getNumberOfLGCs() == -1;
	}
	
	private AnalyzerTime getTime(int at) {
		AnalyzerTime time = new AnalyzerTime(getBuffer());
		time.setOffset(at + getOffset());
		return time;
	}
	
	public AnalyzerTime getMinTimeForGGC() {
		return getTime(24);
	}
	
	public AnalyzerTime getMaxTimeForGGC() {
		return getTime(32);
	}
	
	public AnalyzerTime getMinTimeForLGC() {
		return getTime(40);
	}
	
	public AnalyzerTime getMaxTimeForLGC() {
		return getTime(48);
	}
	
	public int getNumberOfGGCs() {
		return getUint32(0);
	}
	
	public int getNumberOfLGCs() {
		return getUint32(12);
	}
	
	/**
	 * Returns a view on this packet's buffer. No converter is set on it here.
	 */
	public AnalyzerTime getTotalTimeForGGCs() {
		AnalyzerTime time = new AnalyzerTime(getBuffer());
		time.setOffset(4 + getOffset());
		return time;
	}
	
	public AnalyzerTime getTotalTimeForLGCs() {
		AnalyzerTime time = new AnalyzerTime(getBuffer());
		time.setOffset(16 + getOffset());
		return time;
	}
	
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("VM Stats");
		ret.append("\n\tNumber of GGCs: ");
		ret.append(getNumberOfGGCs());
		ret.append("\n\tTime Used By GGC: ");
		ret.append(getTotalTimeForGGCs());
		ret.append("\n\tNumber of LGCs: ");
		ret.append(getNumberOfLGCs());
		ret.append("\n\tTime Used By LGC: ");
		ret.append(getTotalTimeForLGCs());
		
		return ret.toString();
	}
}
