package com.ibm.ive.analyzer.collector;

public class TraceData extends BasicTraceEvent {

	public TraceData() {
	}
	
	public TraceData(byte[] buff) {
		super(buff);
	}
	
	/**
	 * Compares this event's seconds/nanoseconds (offsets 8 and 12) with the given earlier event.
	 * Events whose time fields hold other data are skipped and count as in sequence.
	 */
	public boolean checkTimestampSequence(TraceData compare) {
		// returns true if the current event has a preceeding timestamp.
		// If false, corrects the time of the current event and returns false
		if (!hasValidTime()) 
			return true;
		boolean bad = false;
		int s2 = getSeconds();
		int s1 = compare.getSeconds();
		if (s2 < s1)
			bad = true;
		else if (s2 == s1) {
			int n2 = getNanoseconds();
			int n1 = compare.getNanoseconds();
			if (n2 < n1)
				bad = true;
		}
		// An out-of-order time is overwritten to one nanosecond after the compared event. For
		// example, compare at 5 s 100 ns and this at 4 s 900 ns gives 5 s 101 ns. The nanosecond
		// value is not carried into seconds.
		if (bad) {
			setUint32(8,compare.getSeconds());
			setUint32(12,compare.getNanoseconds()+1);
		}
		return !bad;
	}
	
	/**
	 * The fixed layout is 24 bytes: event at 0, priority at 2, thread at 4, time at 8..15, and a
	 * pointer or memory value at 16 or 20.
	 */
	public int fixedSize() {
		return staticFixedSize();
	}
	
	public long getClockCycles() {
		// Return : number of clock cycles since last reset
		return getUint64(8);
	}
	
	public int getEvent() {
		// Return : EVENT code
		return getUint16(0);
	}
	
	public int getJxeBaseAddress() {
		// Return : pointer to the base address of a loaded JXE
		return getUint32(16);
	}
	
	public byte getAnalyzerJxeId() {
		// Return : ID given by the analyzer to a loaded JXE
		return (byte)getUint8(3);
	}
	
	/**
	 * Offsets 8..23 hold a 16-byte string instead of a timestamp for these events, which is why
	 * hasValidTime excludes them.
	 */
	public String getJxeModuleId() {
		// Return : Name of the current Template
		return getString(8,16);
	}
	
	public String getJxeModuleIdFirstPart() {
		// Return : Name of the current Template
		return getString(20,4);
	}
	
	public int getMemoryUsage() {
		// Return : total memory used
		return getInt32(20);
	}
	
	public int getNanoseconds() {
		// Return : nanoseconds after the second stamp
		return getUint32(12);
	}
	
	public int getPriority() {
		// Return : thread priority
		return getUint8(2);
	}
	
	public int getProgramCounter() {
		// Return : pointer to the current program counter
		return getUint32(16);
	}
	
	public int getSeconds() {
		// Return : timestamp (seconds since boot)
		return getUint32(8);
	}
	
	public int getThreadId () {
		// Return : pointer to the associated architecture thread
		return getUint32(4);
	}
	
	public String getThreadName() {
		// Return : null-terminated ASCII string containing the current thread
		//          name
		return getString(8,16);
	}
	
	/**
	 * The returned time is a view on this event's own buffer at offset 8, not a copy, and it
	 * shares this event's converter.
	 */
	public AnalyzerTime getTime() {
		AnalyzerTime time = new AnalyzerTime(getBuffer());
		time.setOffset(getOffset() + 8);
		time.setConverter(converter);
		return time;
	}
	
	/**
	 * Lists the events whose bytes 8..15 are not a timestamp. They must not be time-corrected or
	 * sorted by time.
	 */
	public boolean hasValidTime() {
		switch (getEvent()) {
			case 0x18 : // JXELoad, 
			case 0x33 : 
			case 0x38 : // ThreadName, 
			case 0x39 : // ThreadNameContinued, 
			case 0x3A : 
			case 0x3D : // JXELoadContinued, 
				return false;
			default : 
				return true;
		}
	}

	public boolean isJxeEvent() {
		// Return : Returns true if this trace event is for a JXE
		if (getEvent() == Jxe_Load ||
		    getEvent() == Jxe_Unload ||
		    getEvent() == Jxe_Load_Continued)
		    return true;
		return false;
	}
	
	public boolean isJxeLoad() {
		// Return : Returns true if this was a JXE Load Event
		if (getEvent() == Jxe_Load )
		    return true;
		return false;
	}
	
	public boolean isJxeLoadContinued() {
		// Return : Returns true if this was a JXE Load Continued Event
		if (getEvent() == Jxe_Load_Continued )
		    return true;
		return false;
	}
	
	public boolean isMonitorContendedEvent() {
		// Return : true if the event is a monitor call
		if (getEvent() == Monitor_Contended_Enter || getEvent() == Monitor_Contended_Entered || getEvent() == Monitor_Contended_Exit )
		    return true;
		return false;
	}
	
	public boolean isMonitorEvent() {
		// Return : true if the event is a monitor call
		if (getEvent() == Monitor_Contended_Enter || getEvent() == Monitor_Contended_Entered || getEvent() == Monitor_Contended_Exit ||
			getEvent() == Monitor_Wait || getEvent() == Monitor_Waited)
		    return true;
		return false;
	}
	
	public boolean isMonitorWaiEvent() {
		// Return : true if the event is a monitor call
		if (getEvent() == Monitor_Wait || getEvent() == Monitor_Waited)
		    return true;
		return false;
	}
	
	public boolean isThreadEnd() {
		// Return : Returns true if this was a ThreadEnd Trace
		if (getEvent() == Thread_End)
		    return true;
		return false;
	}
	
	public boolean isThreadName() {
		// Return : Returns true if this was a ThreadName Trace
		if (getEvent() == Thread_Name)
		    return true;
		return false;
	}
	
	public boolean isThreadNameContinued() {
		// Return : Returns true if this was a ThreadNameContinued Trace
		if (getEvent() == Thread_Name_Continued)
		    return true;
		return false;
	}
	
	public boolean isThreadStart() {
		// Return : Returns true if this was a ThreadStart Trace
		if (getEvent() == Thread_Start)
		    return true;
		return false;
	}
	
	public boolean isThreadSwitch() {
		// Return : Returns true if this was a ThreadSwitch Trace
		if (getEvent() == Thread_Switch)
		    return true;
		return false;
	}
	
	/**
	 * User events are numbered from First_User_Event (100) upward.
	 */
	public boolean isUserEvent() {
		// Return : Returns true if this was a User Event Trace
		if (getEvent() >= First_User_Event)
		    return true;
		return false;
	}

	public void setEvent(int eventType) {
		setUint16(0,eventType);
	}
	
	public void setNanoseconds(int nanoseconds) {
		setUint32(12,nanoseconds);
	}
	
	public void setNanosecondsNoConversion(int nanoseconds) {
		setUint32NoConversion(12,nanoseconds);
	}
	
	public void setSeconds(int seconds) {
		setUint32(8,seconds);
	}
	
	public void setSecondsNoConversion(int seconds) {
		setUint32NoConversion(8,seconds);
	}
	
	/**
	 * Copies the 8 raw time bytes as they are, with no byte-order conversion.
	 */
	public void setTime(AnalyzerTime time) {
		System.arraycopy(time.getBuffer(), time.getOffset(), getBuffer(), getOffset() + 8, 8);
	}
	
	public static int staticFixedSize() {
		return 24;
	}

	public String toString() {
		// A missing-packet record is printed through its own type, using the same buffer and
		// offset.
		if (isMissingPacket()) {
			MissingPacketTraceData ret = new MissingPacketTraceData(getConverter(), getBuffer());
			ret.setOffset(getOffset());
			return ret.toString();
		}
		StringBuffer ret = new StringBuffer();
		ret.append("\tTrace data: ");
		ret.append(getEventName());
		ret.append(" ");
		ret.append(getEvent());
		ret.append("\tthread: ");
		ret.append(getThreadId());
		ret.append("\tpriority: ");
		ret.append(getPriority());
		// Thread-name events carry text where the time would be, so the time fields are not
		// printed for them.
		if (isThreadName() || isThreadNameContinued()) {
			ret.append("\tName: ");
			ret.append(getThreadName());
		}
		else {
			ret.append("\tTime: ");
			ret.append(getTime());
			ret.append("\tSeconds: ");
			ret.append(getSeconds());
			ret.append("\tNanoseconds: ");
			ret.append(getNanoseconds());
			ret.append("\tMemUsage: ");
			ret.append(getMemoryUsage());
		}
		return ret.toString();

	}

}
