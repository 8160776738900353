/*
 * Waits on a thread for the exit of a JNI call; other events, such as nested method calls, take
 * the default handling.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEventTree;

class InJni extends DefaultLocalState{
	public void handleEvent(TraceData traceEvent,RealTimeTraceFileProcessor eps,PerThreadTraceFileProcessor threadEps) {
		 switch( traceEvent.getEvent() ) {
		 	case JNI_Exit :
				if( threadEps.getStateStack().peek() != in_jni)
				    eps.fireInfo(AnalyzerPluginMessages.getString("InJni.Bad_state_transition._JNI_end_not_expected._1")); //$NON-NLS-1$
				// The start event is read before popping so its program counter can be compared
				// with the exit's. Both checks only report, and the pop goes ahead either way.
				TraceFileEventTree tfet = threadEps.getTop(); 
				if( tfet.getStartEvent().getProgramCounter() != traceEvent.getProgramCounter() )
				    eps.fireInfo(AnalyzerPluginMessages.getString("InJni.Bad_state_transition._JNI_exit_does_not_match_JNI_enter._2")); //$NON-NLS-1$
				threadEps.getStateStack().pop();
				tfet = this.popEvent(traceEvent, threadEps);
				tfet.getTraceFileEvent().setProgramCounter(tfet.getTraceFileEvent().getProgramCounter());
				break;			
			default:
				super.handleEvent(traceEvent,eps,threadEps);
				break;
		 }
	}
	
	public String toString() {
        return " in_Jni ";
    }
}
