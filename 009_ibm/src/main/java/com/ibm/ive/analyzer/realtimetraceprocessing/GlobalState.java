/*
 * Base of the global states. Each state is a shared singleton with no fields, so all context comes
 * through handleEvent's arguments. Processing starts in default_state, and the processor's push
 * and pop move between the states.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.collector.IEventTypeConstants;
import com.ibm.ive.analyzer.collector.TraceData;

public abstract class GlobalState implements IEventTypeConstants {
	protected static final GlobalState default_state = new DefaultGlobalState();
	protected static final GlobalState in_missingThreadSwitchData = new InMissingThreadSwitchData();
	protected static final GlobalState in_missingPacket = new InMissingPacket();
	

	GlobalState() {}

	static GlobalState getStartState() {
		return default_state;
	}

	abstract void handleEvent(TraceData traceEvent, RealTimeTraceFileProcessor eps, PerThreadTraceFileProcessor pttfp);
	

}
