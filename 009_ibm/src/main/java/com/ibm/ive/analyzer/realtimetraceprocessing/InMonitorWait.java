/*
 * Waits on a thread for the waited event that ends a monitor wait, then pops the state and the
 * pushed event together. Thread name and packet send start events take the default handling, and
 * any other event is reported and dropped. A wrong top state is also only reported.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.TraceData;

public class InMonitorWait extends DefaultLocalState{
	
	InMonitorWait() {}
	
	public void handleEvent(TraceData traceEvent,RealTimeTraceFileProcessor eps,PerThreadTraceFileProcessor threadEps) {
		 switch( traceEvent.getEvent() ) {
		 	case Monitor_Waited:
				if( threadEps.getStateStack().peek() != in_monitorWait ) {
				    eps.fireInfo(AnalyzerPluginMessages.getString("InMonitorWait.Bad_state_transition._monitor_wait_expected")); //$NON-NLS-1$
				    break;
				}
				threadEps.getStateStack().pop();
				this.popEvent(traceEvent, threadEps);
				break;			
			case Thread_Name:
			case Thread_Name_Continued:			
			case Packet_Send_Start:
				super.handleEvent(traceEvent,eps,threadEps);
				break;
			default:
				eps.fireInfo(AnalyzerPluginMessages.getString("InMonitorWait.Bad_state_transition_In_monitor_wait_did_not_get_waited_event")); //$NON-NLS-1$
				break;
		 }
	}
	
	public String toString() {
        return " in_Poll ";
    }
}
