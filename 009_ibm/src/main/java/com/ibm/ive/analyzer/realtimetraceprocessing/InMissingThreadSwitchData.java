/*
 * Runs on the first event after a thread switch data gap. It pops the gap event that each live
 * thread was given and clears their thread switch at this event's time. It then leaves the gap
 * state and handles the event normally.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.collector.TraceData;

import java.util.Enumeration;

public class InMissingThreadSwitchData extends DefaultGlobalState {
	InMissingThreadSwitchData() {}
	
	public void handleEvent(TraceData traceEvent, RealTimeTraceFileProcessor eps, PerThreadTraceFileProcessor threadEps) {
		Enumeration e;
			// pop all threads and the global state
			e = eps.getLiveThreads();
			while( e.hasMoreElements() ) {
				PerThreadTraceFileProcessor pttfp = (PerThreadTraceFileProcessor)e.nextElement();
				pttfp.pop(traceEvent);
				pttfp.clearThreadSwitch(traceEvent.getTime());
			}
			eps.pop();
			super.handleEvent(traceEvent, eps, threadEps);
	}
}
