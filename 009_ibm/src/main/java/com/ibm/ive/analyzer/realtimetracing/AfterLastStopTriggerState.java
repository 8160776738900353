/*
 * Final state after the last stop trigger. It writes events up to the after-trigger span past the
 * stop time, or until the trace is done when the stop button is used, and stops the trace on the
 * first later event.
 */
package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.tracing.TracingException;

public class AfterLastStopTriggerState extends AdvancedTracingState {
AnalyzerTime stopTracingTime;

public AfterLastStopTriggerState(AdvancedRealTimeTracer aTracer) {
	super(aTracer);
	// Requires lastStopTriggerTime to be set by the previous state.
	stopTracingTime = 
		tracer.lastStopTriggerTime.addTime(tracer.getTraceRules().getTimeAfterTriggers());
}

public void handleEvent(TraceData event) {
	if (event.isTraceDone()) {
		tracer.traceFinished();
		return;
	}
	// An event exactly at the limit is still written; the first one past it is not written and
	// ends the trace.
	if (event.getTime().lessThanOrEqualTo(stopTracingTime) || tracer.getTraceRules().getUseStopButton()) {
		tracer.writeTraceEvent(event);
		return;
	}
	try {
		tracer.stopTrace(true, true);
	} catch (TracingException e){
		System.err.println("Could not stop trace. "+e);
	}
}
}
