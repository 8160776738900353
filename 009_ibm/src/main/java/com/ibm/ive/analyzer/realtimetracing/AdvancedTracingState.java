package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.TraceData;

/**
 * A state of an advanced real time trace that decides what to do with each
 * received event.
 */
public abstract class AdvancedTracingState {
AdvancedRealTimeTracer tracer;

public AdvancedTracingState(AdvancedRealTimeTracer aTracer){
	super();
	tracer = aTracer;
}

public abstract void handleEvent(TraceData event);
}
