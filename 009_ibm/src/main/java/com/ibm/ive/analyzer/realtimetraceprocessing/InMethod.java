/*
 * Waits on a thread for a method exit. Other events take the default handling, so a nested
 * Method_Enter pushes one more in_method. Entering A and then B leaves two on the stack, and each
 * Method_Exit removes one.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEventTree;

class InMethod extends DefaultLocalState {

	public void handleEvent(TraceData traceEvent, RealTimeTraceFileProcessor eps, PerThreadTraceFileProcessor threadEps) {
		 switch( traceEvent.getEvent() ) {
		 	case Method_Exit :
				// A mismatch is only reported; the state and the event are popped regardless.
				if( threadEps.getStateStack().peek() != in_method) 
					eps.fireInfo(AnalyzerPluginMessages.getString("InMethod.Bad_state_transition._Method_end_not_expected._1")); //$NON-NLS-1$
				threadEps.getTop();
				threadEps.getStateStack().pop();
				TraceFileEventTree tfet = this.popEvent(traceEvent, threadEps);
				tfet.getTraceFileEvent().setProgramCounter(tfet.getTraceFileEvent().getProgramCounter());					
				break;
			default:
				super.handleEvent(traceEvent,eps,threadEps);
				break;
		 }
	}
	
	public String toString() {
        return " in_Method ";
    }
}
