/*
 * Waits on a thread for the end of a packet send.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.TraceData;

public class InPacketSend extends DefaultLocalState{
	
	InPacketSend() {}
	
	public void handleEvent(TraceData traceEvent,RealTimeTraceFileProcessor eps,PerThreadTraceFileProcessor threadEps) {
		 switch( traceEvent.getEvent() ) {
		 	case Packet_Send_End :
				// A mismatch is reported, but the state and the event are popped anyway.
				if( threadEps.getStateStack().peek() != in_packetSend )
				    eps.fireInfo(AnalyzerPluginMessages.getString("InPacketSend.Bad_state_transition_packet_send_end_expected")); //$NON-NLS-1$
				threadEps.getStateStack().pop();
				this.popEvent(traceEvent, threadEps);
				break;			
			default:
				// Events the trace marks as thread switches take the default handling. Any other
				// event is reported and ignored, so nothing else can nest inside a packet send.
				if( traceEvent.isThreadSwitch() ) {
					super.handleEvent(traceEvent, eps, threadEps);
				} else {
					eps.fireInfo(AnalyzerPluginMessages.getString("InPacketSend.Bad_state_transition_In_packet_send_did_not_get_end_event")); //$NON-NLS-1$
				}
				break;
		 }
	}
	
	public String toString() {
        return " in_PacketSend  ";
    }
}
