package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.collector.TraceData;

import java.util.Enumeration;

/**
 * Entered right after a missing packet. On the next event it pops the gap marker from every thread
 * and from the global stack, then handles that event normally.
 */
public class InMissingPacket extends DefaultGlobalState {
	
	InMissingPacket() {}
	
	public void handleEvent(TraceData traceEvent, RealTimeTraceFileProcessor eps, PerThreadTraceFileProcessor threadEps) {
		Enumeration e;
	 	// pop off all threads and globally because the reset has already been done
	 	e = eps.getLiveThreads();
	 	while( e.hasMoreElements() ) {
	 		PerThreadTraceFileProcessor pttfp = (PerThreadTraceFileProcessor) e.nextElement();
	 		pttfp.pop(traceEvent);
	 	}
	 	eps.pop();
    	super.handleEvent(traceEvent, eps, threadEps);
	}	
}
