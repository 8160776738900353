/*
 * Reads and writes a 28-byte host trace record: trigger time at 0, trace start at 8 and trace end
 * at 16, each a seconds word followed by a nanoseconds word, then the first packet sequence number
 * at 24. Every field is a 32-bit value addressed through the inherited accessors.
 */
package com.ibm.ive.analyzer.collector;

public class HostTraceInfo extends AnalyzerDataPacket {
	/**
	 * Constructor for HostTraceInfo.
	 */
	public HostTraceInfo() {
		super();
	}
	/**
	 * Constructor for HostTraceInfo.
	 * @param buff
	 */
	public HostTraceInfo(byte[] buff) {
		super(buff);
	}

		/* struct AnalyzerTrace - appears in returned data packet
		
			AnalyzerTime    triggerTime;               
			AnalyzerTime    traceStartTime;            
			AnalyzerTime    traceEndTime;  
			int             firstPacketSequenceNumber; 
					
		*/
	
	public int fixedSize() {
		return staticFixedSize();
	}
	public int getFirstPacketSequenceNumber() {
		return getUint32(24);
	}
	public AnalyzerTime getTraceEndTime() {
		// Builds the AnalyzerTime on this packet's buffer and points it at the packet offset plus
		// 16, so it reads the end-time slot of this record.
		AnalyzerTime ret = new AnalyzerTime(getBuffer());
		ret.setOffset(getOffset() + 16);
		return ret;
	}
	public AnalyzerTime getTraceStartTime() {
		AnalyzerTime ret = new AnalyzerTime(getBuffer());
		ret.setOffset(getOffset() + 8);
		return ret;
	}
	public AnalyzerTime getTriggerTime() {
		AnalyzerTime ret = new AnalyzerTime(getBuffer());
		ret.setOffset(getOffset() + 0);
		return ret;
	}
	public void setFirstPacketSequenceNumber(int id) {
		setUint32(24, id);
	}
	public void setTraceEndTime(AnalyzerTime tt) {
		// Seconds go in the first word and nanoseconds in the second, the same layout the getters
		// read back.
		setUint32(16, tt.getSeconds());
		setUint32(20, tt.getNanoseconds());
	}
	public void setTraceStartTime(AnalyzerTime tt) {
		setUint32(8, tt.getSeconds());
		setUint32(12, tt.getNanoseconds());
	}
	public void setTriggerTime(AnalyzerTime tt) {
		setUint32(0, tt.getSeconds());
		setUint32(4, tt.getNanoseconds());
	}
	public static int staticFixedSize() {
		return 28;
	}
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("Host Trace Info");
		buff.append("\n\tStart Time: ").append(getTraceStartTime());
		buff.append("\n\tStop Time: ").append(getTraceEndTime());
		buff.append("\n\tTrigger Time: ").append(getTriggerTime());
		return buff.toString();
	}
}
