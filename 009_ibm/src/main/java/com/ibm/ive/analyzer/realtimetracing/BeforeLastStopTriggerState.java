/*
 * Middle state once all start triggers have fired: it writes every event directly while working
 * through the stop triggers in order, then moves to the after-span state or stops the trace.
 */
package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.tracing.TracingException;
import com.ibm.ive.analyzer.tracing.Trigger;
import com.ibm.ive.analyzer.tracing.TriggerCondition;

import java.util.Enumeration;

public class BeforeLastStopTriggerState extends AdvancedTracingState {
	Enumeration triggers;
	Trigger currentTrigger;

public BeforeLastStopTriggerState(AdvancedRealTimeTracer aTracer) {

	super(aTracer);
		triggers = aTracer.getTraceRules().getStopTriggers().elements();
		// Only created when the stop list is non-empty, so this first nextElement has an element.
		currentTrigger = (Trigger) triggers.nextElement();

}
private void checkTriggers(TraceData event) {
	boolean triggerDone;

	TriggerCondition match = currentTrigger.getConditionMatchingEvent(event);
	if (match != null) {
		triggerDone = false;
		// Same OR/AND completion rule as for the start triggers.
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
				// Set before switching because the AfterLastStopTriggerState constructor computes
				// its limit from it.
				tracer.lastStopTriggerTime = event.getTime();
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
	// Written before the check, so the event that completes the last stop trigger is part of the
	// trace.
	tracer.writeTraceEvent(event);
	checkTriggers(event);


}

public void switchStates() {
	if (tracer.getTraceRules().getUseTimeAfterTriggers()) {
		tracer.currentTracingState = new AfterLastStopTriggerState(tracer);
	} else {

		try {
			tracer.stopTrace(true, true);
		} catch (TracingException e) {
			System.err.println("Couldn't stop the trace. "+e);
		}

	}
}
}
