/*
 * Waits on a thread for the end of a GC or scavenge, and either end event closes either start. A
 * packet send start may nest inside it. Any other event is reported as an error and dropped.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.TraceData;

class InGCorScavenge extends DefaultLocalState {

	public void handleEvent(TraceData traceEvent, RealTimeTraceFileProcessor eps, PerThreadTraceFileProcessor threadEps) {
		switch( traceEvent.getEvent() ) {
		      case Gc_End:// fall-through
		      case Scavenge_End:
			  	// If this state is not on top, the event is only reported, and both stacks are
			  	// left as they were.
			  	if( threadEps.getStateStack().peek() != in_gcOrScavenge ) {
					eps.fireInfo(AnalyzerPluginMessages.getString("InGCorScavenge.Bad_state_transition._GC/Scavenge_end_expected")); //$NON-NLS-1$
					break;
			  	}
				threadEps.getStateStack().pop();
				popEvent(traceEvent,threadEps);
				break;
		      case Packet_Send_Start:
		      	super.handleEvent(traceEvent, eps, threadEps);
		      	break;
			default:
				eps.fireError(AnalyzerPluginMessages.getString("InGCorScavenge.Bad_state_transition._In_GC/Scavenge,_did_not_get_end_event")); //$NON-NLS-1$
				break;
		 }
	}
   
	public String toString() {
        return " in_gcOrScavenge ";
    }
}
