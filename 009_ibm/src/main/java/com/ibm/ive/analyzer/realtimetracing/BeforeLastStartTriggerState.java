/*
 * First state of an advanced trace: it walks the start triggers in order and buffers events when a
 * before span is used. When the last trigger completes, it flushes the buffer and moves to the
 * stop-trigger state, the after-span state, or stops the trace.
 */
package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.tracing.TracingException;
import com.ibm.ive.analyzer.tracing.Trigger;
import com.ibm.ive.analyzer.tracing.TriggerCondition;

import java.util.Enumeration;

public class BeforeLastStartTriggerState extends AdvancedTracingState {
	Enumeration triggers;
	Trigger currentTrigger;

public BeforeLastStartTriggerState(AdvancedRealTimeTracer aTracer) {
	super(aTracer);
	triggers = aTracer.getTraceRules().getStartTriggers().elements();
	// Requires at least one start trigger; an empty list makes nextElement throw.
	currentTrigger = (Trigger) triggers.nextElement();

}
private void checkTriggers(TraceData event) {
	boolean triggerDone;

	TriggerCondition match = currentTrigger.getConditionMatchingEvent(event);
	if (match != null) {
		triggerDone = false;
		// An OR trigger completes on any matching condition. An AND trigger loses each matched
		// condition and completes when none are left, and later triggers are only checked once the
		// current one is done.
		if (currentTrigger.isSetToOR()) {
			triggerDone = true;
		} else {
			currentTrigger.removeCondition(match);
			if (currentTrigger.getConditions().size() == 0) {
				triggerDone = true;
			}
		}

		if (triggerDone) {
			if (triggers.hasMoreElements()) {
				currentTrigger = (Trigger) triggers.nextElement();
			} else {
				tracer.handleLastStartTriggerFound(event);
				switchStates();
			}

		}
	}

}

public void handleEvent(TraceData event) {
	if (event.isTraceDone()) {
		tracer.traceFinished();
		return;
	}
	if (tracer.getTraceRules().getUseTimeBeforeTriggers()) {
		try {
			// Storage failures are ignored so the event still reaches the trigger check.
			tracer.eventStorage.addEvent(event);
		} catch (TracingException e) {
		}
	}
	checkTriggers(event);	
}

public void switchStates() {
	tracer.writeStoredEvents();
	
	if (tracer.getTraceRules().getStopTriggers().size() > 0) {
		tracer.currentTracingState = new BeforeLastStopTriggerState(tracer);
		return;
	}
	// With no stop triggers, the after span is measured from the window start that getStartTime
	// gives.
	tracer.lastStopTriggerTime = tracer.getStartTime();
	if (tracer.getTraceRules().getUseTimeAfterTriggers()){
		tracer.currentTracingState = new AfterLastStopTriggerState(tracer);
		return;
	}
	try {
		tracer.stopTrace(true,true);
	} catch (TracingException e) {
		System.err.println("Could not stop trace.");
	}
}
}
