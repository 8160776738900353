package com.ibm.ive.analyzer.collector;

public class VmStat extends AnalyzerDataPacket {

	public VmStat() {
	}
	
	public VmStat(byte[] buff) {
		super(buff);
	}
	
	/**
	 * The layout is GGC count at 0, GGC time at 4..11, LGC count at 12, and LGC time at 16..23.
	 */
	public int fixedSize() {
		return 24;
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
