package com.ibm.ive.analyzer.tracing;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerRequest;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.CollectorException;
import com.ibm.ive.analyzer.collector.MissingPacketTraceData;
import com.ibm.ive.analyzer.collector.RemoteAnalyzer;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.collector.TraceListener;

import java.text.MessageFormat;

/**
 * Base for mode-specific tracers. Keeps listener bookkeeping, packet sequence checking and a
 * running timestamp rebuilt from a target clock that may roll over and may count up or down.
 */
public abstract class Tracer implements TraceListener, IEventFlagConstants {
	
	protected boolean isTracing = false;
	protected boolean isTryingToStop = false;
	protected RemoteAnalyzer analyzer;		// set through listeningTo()
	
	protected TraceProgressListener traceProgressListener;
	protected TraceProgressListener[] traceProgressListeners;
	
	protected int lastSequenceNumber = -1;
	
	int esprofEventFlags;
	int eventReporterFlags;
	
	protected static final int stopTimeout = 5000;
	long lastClockCycleValue = -1;
	long lastTimeSeconds = 0;
	long lastTimeNanoseconds = 0;
	static final long NANOSECONDS_IN_A_SECOND = 1000000000;	

/**
 * Adds a listener to the list of entities to notify of trace progress.
 */
public void addTraceProgressListener(TraceProgressListener listener) {
	// Listeners are held either as one field or as an array, never both; a lone listener stays in
	// the single field so firing skips the array.
	if (traceProgressListener == null && traceProgressListeners == null) {
		traceProgressListener = listener;
	} else if (traceProgressListeners == null) {									// traceProgressListener != null, create array
		// The second listener moves the single one into an array, then the new one is appended
		// below, giving two entries.
		traceProgressListeners = new TraceProgressListener[] {traceProgressListener};
		traceProgressListener = null;
		
		int currLength = traceProgressListeners.length;
		TraceProgressListener[] newList = new TraceProgressListener[currLength + 1];
		System.arraycopy(traceProgressListeners, 0, newList, 0, currLength);
		newList[currLength] = listener;
		traceProgressListeners = newList;
	} else {
		int currLength = traceProgressListeners.length;
		TraceProgressListener[] newList = new TraceProgressListener[currLength + 1];
		System.arraycopy(traceProgressListeners, 0, newList, 0, currLength);
		newList[currLength] = listener;
		traceProgressListeners = newList;
	}
}

/**
 * Returns gap data when the packet's number is not one past the last seen, else null. The first
 * packet sets the baseline so it never reports a gap. Example: last 7, packet 10 gives a gap from
 * 7 to 10.
 */
protected MissingPacketTraceData checkSequenceNumber(AnalyzerPacketHeader packet) {
	if (lastSequenceNumber < 0)	// init seq number when first packet is received
		lastSequenceNumber = packet.getSequenceNumber() - 1;
	
	
	if (packet.getSequenceNumber() != lastSequenceNumber + 1){
		MissingPacketTraceData data = new MissingPacketTraceData(packet.getConverter());
		data.setPacket1(lastSequenceNumber);
		AnalyzerTime endTime = packet.getFirstTimeInTraceData();
		if (endTime != null) {
			data.setEndSeconds(endTime.getSeconds());
			data.setEndNanoseconds(endTime.getNanoseconds());
		}
		// The baseline jumps to the received number so later packets are compared against it, not
		// the missing ones.
		lastSequenceNumber = packet.getSequenceNumber();
		data.setPacket2(lastSequenceNumber);
		return data;
	}
	lastSequenceNumber = packet.getSequenceNumber();
	return null;
}

protected void fireTraceEnded() {
	if (traceProgressListener != null) {
		traceProgressListener.traceEnded();
	} else if (traceProgressListeners != null) {
		// Listeners are notified from the newest added to the oldest.
		for (int i = traceProgressListeners.length-1; i >= 0; i--)
			traceProgressListeners[i].traceEnded();					
	}		
}

protected void fireTriggerFound() {
	if (traceProgressListener != null) {
		traceProgressListener.triggerFound();
	} else if (traceProgressListeners != null) {
		for (int i = traceProgressListeners.length-1; i >= 0; i--)
			traceProgressListeners[i].triggerFound();					
	}		
}

public int getEsprofEventFlags() {
	return esprofEventFlags;
}

public int getEventReporterFlags() {
	return eventReporterFlags;
}

/**
 * Returns the maximum clock cycle value as
 * 64 bits.
 * 
 * @return long
 */
public long getMaxCycles(){
	// Builds the largest counter value: 32-bit targets give 0xFFFFFFFF; otherwise all 64 bits
	// are set and cut to the clock's width, e.g. 0xFFFFFFFFFFFF for 48 bits (64 bits give -1,
	// whose rollover delta still comes out right in long arithmetic).
	long answer = 0x00;
	if (getTargetInfo().getTimeBits() == 32){
		answer |= 0xFFFF;
		answer <<= 16;
		answer |= 0xFFFF;
		return answer; 
	}
	answer |= 0xFFFF;
	answer <<= 16;
	answer |= 0xFFFF;
	answer <<= 16;
	answer |= 0xFFFF;
	answer <<= 16;
	answer |= 0xFFFF;
	return answer >>> (64 - getTargetInfo().getTimeBits());
}
/**
 * Direct pass-thru to the analyzer to get its target info.
 * 
 * @see RemoteAnalyzer
 */
public TargetInfo getTargetInfo() {
	// Throws if called while no analyzer is set, since nothing here checks for null.
	return analyzer.getTargetInfo();
}

protected boolean isTracing() {
	return isTracing;
}

protected boolean isTryingToStop() {
	return isTryingToStop;
}

protected void isTryingToStop(boolean value) {
	isTryingToStop = value;
}

public void listeningTo(RemoteAnalyzer aAnalyzer) {
	analyzer = aAnalyzer;
}

public void notListeningTo(RemoteAnalyzer aAnalyzer) {
	if (analyzer == aAnalyzer)
		analyzer = null;
}

/**
 * Removes a listener from the list of TraceProgressListeners associated with this Tracer. 
 */
public void removeTraceProgressListener(TraceProgressListener listener) {
	// Only the single-field listener is compared here; if it matches, the array is left untouched.
	if (listener == traceProgressListener) {
		traceProgressListener = null;
		return;
	}
	
	if (traceProgressListeners == null)
		return;
	
								
	int index = -1;
	for (int i = traceProgressListeners.length-1; i >= 0; i--) {
		if (traceProgressListeners[i] == listener) {
			index = i;
			break;
		}
	}
		
	if (index < 0) return;
		
	int currLength = traceProgressListeners.length;
	// A listener that is not found returns above, so the array has at least one entry and this
	// length is never negative.
	TraceProgressListener[] newList = new TraceProgressListener[currLength - 1];
	System.arraycopy(traceProgressListeners, 0, newList, 0, index);
	if (index < newList.length) System.arraycopy(traceProgressListeners, index+1, newList, index, newList.length-index);
		
	// Going back to one listener restores the single-field form so add and fire keep working.
	if (newList.length == 1) {
		traceProgressListener = newList[0];
		traceProgressListeners = null;
	} else traceProgressListeners = newList;
}

/**
 * Resets fields having to do with state of trace.
 * This method should be called prior to all startTrace()
 * methods.
 */
protected void resetTrace() {
	// Clearing lastSequenceNumber to -1 and lastClockCycleValue to -1 makes the next packet and
	// event act as the first ones again.
	isTracing= false;
	lastSequenceNumber = -1;
	
	lastTimeSeconds = 0;
	lastTimeNanoseconds = 0;
	lastClockCycleValue = -1;	
}

/**
 * Sends request to the analyzer.
 * 
 * Does nothing if the analyzer is null. Will throw a
 * TracingException if a CollectorException occurs while
 * sending.
 */
public void sendStartTraceRequest(AnalyzerRequest request) throws TracingException {
	if (analyzer == null) return;
	try{
		analyzer.sendStartTraceRequest(request);
	}catch (CollectorException e){
		throw new TracingException(e.getMessage());
	}
}

/**
 * Register the set of esprof event flags enabled in the trace that this Tracer
 * is or was processing.
 * 
 * @param flags
 */
public void setEsprofEventFlags(int flags) {
	esprofEventFlags = flags;
}

public void setEventReporterFlags(int flags) {
	eventReporterFlags = flags;
}

/**
 * This method provides a running time value for the
 * recieved data based on clock rollover.
 * 
 * The seconds and nanoseconds value are calculated and
 * then set into the traceData passed in.
 */
public void setTimeStamp(TraceData data){
	// Turns raw clock cycles into elapsed seconds and nanoseconds since the first event, adding
	// the delta since the previous event. Must be called in event order, because each call uses
	// the previous call's cycle value.
	long changeInClockCycles;
	long clockCycles = data.getClockCycles();
	
	//If this is the first Trace Event do not do any calculations
	//just set the last clock cycle value
	if(lastClockCycleValue == -1) {
		changeInClockCycles = 0;
	}
	else {
		//Set the delta clock to the difference of the timestamp values based on
		//the direction of the target clock (0 means counting up).
		if (getTargetInfo().getClockDirection() == 0) {
			//If the lastClockCycleValue > clockCycles then the clock must have rolled over
			if( clockCycles<lastClockCycleValue) {
				Object [] msgargs = {Long.toHexString(clockCycles), Long.toHexString(lastClockCycleValue)};
				String msgformat = AnalyzerPluginMessages.getString("_nHandling_clock_rollover_-_clockCycles__{0}_lastClockCycleValue__{1}_1"); //$NON-NLS-1$
				AnalyzerPlugin.trace(MessageFormat.format(msgformat, msgargs));
				AnalyzerPlugin.trace(data.toString());
				
				long maxCycles = getMaxCycles();
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("maxCycles___2") + Long.toHexString(maxCycles)); //$NON-NLS-1$
				// For a counter counting up, a wrap means the counter ran from the last value to
				// the maximum, then from zero to the current value. Example (32-bit): last
				// 0xFFFFFFF0, now 0x10 gives a delta of 0xF + 0x10 = 0x1F.
				long cyclesLostInRollover = maxCycles - lastClockCycleValue;
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("cyclesLostInRollover___3") + Long.toHexString(cyclesLostInRollover)); //$NON-NLS-1$
				changeInClockCycles = clockCycles + cyclesLostInRollover;
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("ChangeInCC___4") + Long.toHexString(changeInClockCycles)); //$NON-NLS-1$
			}	
			else {//The count has not rolled over
				changeInClockCycles = (clockCycles - lastClockCycleValue);
			}
		}else{//the clock counts down
		 	if( clockCycles>lastClockCycleValue) {
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("Handling_clock_rollover._n_5")); //$NON-NLS-1$
				long maxCycles = getMaxCycles();
				// For a counter counting down, the new value is above the last one after a wrap:
				// the delta is the last value plus the distance from the maximum down to the
				// current value.
				long cyclesLostInRollover =  maxCycles + lastClockCycleValue;
				changeInClockCycles = cyclesLostInRollover - clockCycles;
		 	}
		 	else { //The count has not rolled over
		 		changeInClockCycles = lastClockCycleValue - clockCycles;
		 	}
		}
	}
	long clockCyclesPerSecond = getTargetInfo().getClockCyclesPerSecond();
	
	//set seconds
	lastTimeSeconds += (int) (changeInClockCycles/clockCyclesPerSecond);
	
	//set nanoseconds
	long tempNanoseconds = changeInClockCycles%clockCyclesPerSecond;
	// Integer division here drops any fraction of nanoseconds per cycle. A clock rate above 1e9
	// cycles per second gives a factor of zero.
	tempNanoseconds = tempNanoseconds * (NANOSECONDS_IN_A_SECOND/clockCyclesPerSecond);
	tempNanoseconds = lastTimeNanoseconds + tempNanoseconds;
	// Moves whole seconds out of the nanosecond total so the nanoseconds stay below 1e9.
	lastTimeNanoseconds = tempNanoseconds%NANOSECONDS_IN_A_SECOND;
	lastTimeSeconds += tempNanoseconds/NANOSECONDS_IN_A_SECOND;
	
	//TraceData stores times as int's
	data.setSeconds((int) lastTimeSeconds);
	data.setNanoseconds((int) lastTimeNanoseconds);
	
	// Saved after the delta is worked out, so the next call measures from this event.
	lastClockCycleValue = clockCycles;
	

}
// ------------------------------------- abstract --------------------------------
public abstract void startTrace(AnalyzerRequest request) throws TracingException;
public abstract void startDownload() throws TracingException;
public abstract void hardStopTrace();
/**
 * Does nothing unless tracing. With the timeout thread, the stop is left to that thread using
 * stopTimeout ms. Without it and without waiting, the trace is finished at once. Otherwise the
 * caller waits for the trace end.
 */
public void stopTrace(boolean waitForTraceEnd, boolean launchTimeoutThread) throws TracingException {
	if (!isTracing) return;
	
	try{
		analyzer.sendStopTraceRequest();
		
		if (launchTimeoutThread) {
			isTryingToStop(true);	
			Thread timeoutThread = new TraceDoneTimeoutThread(this, analyzer, stopTimeout);
			timeoutThread.setPriority(Thread.MIN_PRIORITY);
			timeoutThread.start();
		} else if (!waitForTraceEnd) traceFinished();
	}catch (CollectorException e){
		throw new TracingException(e.toString());
	}
	
}
public abstract void traceFinished();
/**
 * All implementers of this method are expected to read the payload of this packet.
 * How the payload is read depends on the details of the trace protocol, which vary between modes.
 * After reading the payload, call AnalyzerPacketHeader.reset().
 */
public abstract void tracePacketReceived(AnalyzerPacketHeader packet);
}
