/*
 * Waits on a thread for the end of a poll; other events take the default handling, so spans may
 * nest inside it.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.TraceData;

public class InPoll extends DefaultLocalState{
	
	InPoll() {}
	
	public void handleEvent(TraceData traceEvent,RealTimeTraceFileProcessor eps,PerThreadTraceFileProcessor threadEps) {
		 switch( traceEvent.getEvent() ) {
		 	case Poll_End :
				// A wrong top state is reported, and Poll_End is dropped without popping.
				if( threadEps.getStateStack().peek() != in_poll) {
				    eps.fireInfo(AnalyzerPluginMessages.getString("InPoll.Bad_state_transition._poll_end_expected")); //$NON-NLS-1$
				    break;
				}
				threadEps.getStateStack().pop();
				this.popEvent(traceEvent, threadEps);
				break;			
			default:
				super.handleEvent(traceEvent,eps,threadEps);
				break;
		 }
	}
	
	public String toString() {
        return " in_Poll ";
    }
}
