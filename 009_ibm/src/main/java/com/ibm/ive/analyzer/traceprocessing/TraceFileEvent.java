package com.ibm.ive.analyzer.traceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.BasicTraceEvent;
import com.ibm.ive.analyzer.collector.EventTranslator;
import com.ibm.ive.analyzer.collector.IEventTypeConstants;
import com.ibm.ive.analyzer.collector.TraceData;

/**
 * A fixed 32 byte event record: event number at 0, start time at 2, stop time at 10, memory at 18,
 * program counter at 22, stack depth at 26, jxe id at 30.
 */
public class TraceFileEvent extends BasicTraceEvent implements IEventTypeConstants {
	
public int fixedSize() {
	return staticFixedSize();
}
public AnalyzerTime getDuration() {
	// A zero stop time gives a negative duration, as for events built by newFromTraceData.
	return getStopTime().subtractTime(getStartTime());
}
public int getJxeId() {
	return getUint16(30);
}
public int getEvent() {
	return getUint16(0);
}
public boolean containsTime(AnalyzerTime time) {
	// The start is inclusive and the stop exclusive.
	if((time.greaterThanOrEqualTo(getStartTime()))
		&& time.lessThan(getStopTime()))
		return true;
	else
		return false;
}
public String getEventName(){
	return EventTranslator.stringForEventNumber(getEvent());
}
public int getJxeBaseAddress() {
	return 0;
}	
public int getMemoryUsage() {
	return getUint32(18);	
}
public int getNanoseconds() {
	return getUint32(12);
}
public int getProgramCounter() {
	return getUint32(22);

}
/**
 * Getter for the stackDepth property.
 * @return The stackDepth value.
 */
public int getStackDepth() {
	return getUint32(26);
}
public int getStartNanoseconds() {
	return getUint32(6);
}
public int getStartSeconds() {
	return getUint32(2);
}
public AnalyzerTime getStartTime() {
	// The time views share this event's buffer, so changes made through them change the event.
	AnalyzerTime time = new AnalyzerTime(getBuffer());
	time.setOffset(getOffset()+2);
	return time;
}
public int getStopNanoseconds() {
	return getUint32(14);
}
public int getStopSeconds() {
	return getUint32(10);
}
public AnalyzerTime getStopTime() {
	AnalyzerTime time = new AnalyzerTime(getBuffer());
	time.setOffset(getOffset()+10);
	return time;
}
public boolean isGarbageCollect() {
	if((getEvent() == Gc_Start) || (getEvent() == Gc_End))
		return true;
	else
		return false;
}
public boolean isGarbageCollectStart() {
	if(getEvent() == Gc_Start)
		return true;
	else
		return false;
}
public boolean isPoll() {
	// Both tests check Poll_Start, so only a poll start counts as a poll.
	if((getEvent() == Poll_Start) || (getEvent() == Poll_Start))
		return true;
	else
		return false;
}
public boolean isThreadSwitch() {
	if((getEvent() == Thread_Switch) || (getEvent() == Kernel_Call))
		return true;
	else
		return false;
}
public boolean isScavenge() {
	if((getEvent() == Scavenge_Start) || (getEvent() == Scavenge_End))
		return true;
	else
		return false;
}
public boolean isScavengeStart() {
	if(getEvent() == Scavenge_Start)
		return true;
	else
		return false;
}
public boolean isSendEvent() {
	if(getEvent() == Packet_Send_Start || getEvent() == Packet_Send_End)
		return true;
	else
		return false;
}
public boolean isUserEventFlag() {
	// Event numbers from First_User_Event (100) up are taken as user events.
	if(getEvent() >= First_User_Event) 
		return true;
	else
		return false;
}
/**
 * Stop time is zeroed, and jxe id and stack depth are left unset.
 */
public static TraceFileEvent newFromTraceData(TraceData traceData) {
	TraceFileEvent fEvent = new TraceFileEvent();
	fEvent.setMemoryUsage(traceData.getMemoryUsage());
	fEvent.setStartSeconds(traceData.getSeconds());
	fEvent.setStartNanoseconds(traceData.getNanoseconds());
	fEvent.setStopSeconds(0);
	fEvent.setStopNanoseconds(0);
	fEvent.setEvent(traceData.getEvent());
	fEvent.setProgramCounter(traceData.getProgramCounter());
	return fEvent;

}
public void setEvent(int event) {
	setUint16(0, event);	
}
public void setMemoryUsage(int usage) {
	setUint32(18, usage);	
}
public void setJxeId(int id) {
	setUint16(30, id);	
}
public void setProgramCounter(int pc) {
	setUint32(22, pc);	
}
/**
 * Setter for the stackDepth property.
 * @param stackDepth The stackDepth value.
 */
public void setStackDepth(int stackDepth) {
	setUint32(26, stackDepth);
}
public void setStartNanoseconds(int nanoseconds) {
	setUint32(6, nanoseconds);	
}
public void setStartSeconds(int seconds) {
	setUint32(2, seconds);	
}
public void setStopNanoseconds(int nanoseconds) {
	setUint32(14, nanoseconds);	
}
public void setStopSeconds(int seconds) {
	setUint32(10, seconds);	
}
public static int staticFixedSize() {
	return 0x20;
}
public String toDisplayString() {
	return new String(
 		"\tEvent: "
		+ getEvent()
		+ "\tStart Time: "
		+ getStartTime()
		+ "\tStop Time: "
		+ getStopTime()
		+ "\n");
}
public String toDisplayString(AnalyzerTime triggerTime) {
	return new String(
		EventTranslator.stringForEventNumber(getEvent())
			+ "  Time: "
			+ getStartTime().subtractTime(triggerTime)
			+ "  Duration: "
			+ getStopTime().subtractTime(getStartTime()));
}
public String toString() {
	StringBuffer buff = new StringBuffer();
	buff.append("TraceFileEvent");
	buff.append("\tEvent: "
					+ getEvent());
	buff.append(" ");
	buff.append("("
	 	+ EventTranslator.displayStringForEventNumber(getEvent()) + ")");
	buff.append("\tStack Depth: " + getStackDepth());
	buff.append("\n\tStart/Stop Time: "
		+ getStartTime() + " - " + getStopTime());
	buff.append("\n\tMemory Usage: "
			+ getMemoryUsage());
	buff.append("\n\tProgram Counter: "
			+ getProgramCounter());
	buff.append("\n");
	
	return buff.toString();
}
/**
 * The jxe the event's program counter lies in, and the name of what the event ran in (the method
 * of a method or JNI event); set from the trace's jxe table when the event is shown.
 */
private transient Jxe jxe;
private transient String detailedInfo;
public Jxe getJxe() {
	return jxe;
}
public void setJxe(Jxe aJxe) {
	jxe = aJxe;
}
public String getDetailedInfo() {
	return detailedInfo;
}
public void setDetailedInfo(String info) {
	detailedInfo = info;
}
/** The memory the event itself allocated (the record holds one figure). */
public int getLocalMemoryUsage() {
	return getMemoryUsage();
}
/** Method and JNI events carry a program counter in a jxe. */
public boolean hasJxeInfo() {
	return isMethodEvent() || isJniEvent();
}
/** The event set (IEventTypeConstants) holds no class load event. */
public boolean isClassLoadEvent() {
	return false;
}
/** Same event number and, for events in a jxe, the same jxe and program counter. */
public boolean isSameTypeAndInfo(TraceFileEvent event) {
	if (getEvent() != event.getEvent())
		return false;
	if (!hasJxeInfo())
		return true;
	return getJxeId() == event.getJxeId() && getProgramCounter() == event.getProgramCounter();
}
}
