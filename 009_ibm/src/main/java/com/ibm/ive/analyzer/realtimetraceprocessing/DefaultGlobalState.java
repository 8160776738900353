/*
 * Handles each event while the trace is in its normal global state. Thread switches and the two
 * gap markers are dealt with here for all threads at once. Any other event goes to whatever local
 * state is on top of the current thread's state stack.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.collector.TraceData;

import java.util.Enumeration;

class DefaultGlobalState extends GlobalState {

	

	void handleEvent(TraceData traceEvent, RealTimeTraceFileProcessor eps, PerThreadTraceFileProcessor threadEps) {
		switch( traceEvent.getEvent() ) {
		 case Thread_Switch:
			eps.switchTo(threadEps, traceEvent);
			break;
		 case Missing_Thread_Switch_Data:
		 	// add event to each thread and switch to new state
			Enumeration e = eps.getLiveThreads();
			while( e.hasMoreElements() ) {
				PerThreadTraceFileProcessor pttfp = (PerThreadTraceFileProcessor) e.nextElement();
				pttfp.push(traceEvent);
			}
			// handle missing thread switch data
			eps.push(GlobalState.in_missingThreadSwitchData);
			break;
		 case Missing_Packet:
		 	// clear the state
		 	eps.handleMissingPacket(traceEvent);
		 	// Each live thread loses its open spans and states at the gap's time, then has the gap
		 	// event pushed so that InMissingPacket can close it on the next event.
		 	e = eps.getLiveThreads();
		 	while( e.hasMoreElements() ) {
		 		PerThreadTraceFileProcessor pttfp = (PerThreadTraceFileProcessor) e.nextElement();
		 		pttfp.clearStack(traceEvent.getTime());
		 		pttfp.clearState();
		 		pttfp.clearThreadSwitch(traceEvent.getTime());
		 		pttfp.push(traceEvent);
		 	}
		 	eps.push(GlobalState.in_missingPacket);
		 	break;
        default:
        	// otherwise, dispatch to the current thread
			LocalState currentState = (LocalState)threadEps.getStateStack().peek();					
            currentState.handleEvent(traceEvent, eps, threadEps);
            break;
		}
	}
}
