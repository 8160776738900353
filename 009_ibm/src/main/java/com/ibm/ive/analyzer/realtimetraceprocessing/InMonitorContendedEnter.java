/*
 * Waits on a thread for the entered event that ends a contended monitor entry. Thread name and
 * packet send start events pass to the default handling. Any other event is reported and dropped.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.TraceData;

class InMonitorContendedEnter extends DefaultLocalState{
 
	public void handleEvent(TraceData traceEvent,RealTimeTraceFileProcessor eps,PerThreadTraceFileProcessor threadEps) {
		 switch( traceEvent.getEvent() ) {
		 	case Monitor_Contended_Entered:
				// A wrong top state is reported and the stack is left alone.
				if (threadEps.getStateStack().peek() != in_monitorContendedEnter) {
				    eps.fireInfo(AnalyzerPluginMessages.getString("InMonitorContendedEnter.Bad_state_transition._monitor_contended_enter_expected")); //$NON-NLS-1$
				    break;
				}
				threadEps.getStateStack().pop();
				// Closes the interval through the thread processor, pairing with
				// monitorContendedEnter in DefaultLocalState.
				threadEps.monitorContendedEntered(traceEvent);
				break;			
			case Thread_Name:
			case Thread_Name_Continued:			
			case Packet_Send_Start:
				super.handleEvent(traceEvent,eps,threadEps);
				break;
			default:
				eps.fireInfo(AnalyzerPluginMessages.getString("InMonitorContendedEnter.Bad_state_transition._In_monitor_contended_enter,_did_not_get_entered_event")); //$NON-NLS-1$
				break;
		 }
	}
	
	public String toString() {
        return " in_monitorContendedEnter ";
    }
}
