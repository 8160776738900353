/*
 * Gives a thread's base handling of events, and is also the fallback each In* state calls for
 * events it does not close itself. Start events push the event and the matching local state, so
 * the thread's next events go to the state that waits for the end. Thread start, end and name
 * events are recorded directly, and unlisted events are ignored apart from user events.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.collector.TraceData;

class DefaultLocalState extends LocalState {
	
	/**
	 * push onto Analyzer's stacks based on the event
	 */

	public void handleEvent(TraceData traceEvent,
			RealTimeTraceFileProcessor eps, PerThreadTraceFileProcessor threadEps) {
		
		// User events are added as point events before the switch runs.
		if (traceEvent.isUserEvent()) 
			addEvent(traceEvent, threadEps);			
		
		switch (traceEvent.getEvent()) {
			// method event
			case Method_Enter :
				pushEvent(traceEvent, threadEps);
				threadEps.getStateStack().push(LocalState.in_method);
				break;
			// JNI event
			case JNI_Enter :
				pushEvent(traceEvent,threadEps);
				threadEps.getStateStack().push(LocalState.in_jni);
				break;
			// GC and scavenge begin
			case Gc_Start :
				pushEvent(traceEvent,threadEps);
				threadEps.getStateStack().push(LocalState.in_gcOrScavenge);
				break;
			case Scavenge_Start :
				pushEvent(traceEvent,threadEps);
				threadEps.getStateStack().push(LocalState.in_gcOrScavenge);
				break;
			// monitor contended enter
			case Monitor_Contended_Enter :				
				// Contended monitor entry is recorded through the thread processor rather than
				// pushEvent, and InMonitorContendedEnter later closes it the same way.
				threadEps.monitorContendedEnter(traceEvent);
				threadEps.getStateStack().push(LocalState.in_monitorContendedEnter);
				break;					
			// monitor wait
			case Monitor_Wait :
				pushEvent(traceEvent, threadEps);
				threadEps.getStateStack().push(LocalState.in_monitorWait);
				break;					
			// poll
			case Poll_Start:
				pushEvent(traceEvent, threadEps);
				threadEps.getStateStack().push(LocalState.in_poll);
				break;					
			// packet send
			case Packet_Send_Start:
				pushEvent(traceEvent, threadEps);
				threadEps.getStateStack().push(LocalState.in_packetSend);
				break;					
	
			// thread death
			case Thread_End:
				addEvent(traceEvent,threadEps);
				eps.handleThreadDeath(threadEps);
				// clear the stack and state of all unmatched end events
				threadEps.clearStack(traceEvent.getTime());
				threadEps.clearState();		
				break;				
			case Thread_Start:
				addEvent(traceEvent,threadEps);
				break;					
			// thread name
			case Thread_Name:
				threadEps.setThreadName(traceEvent.getThreadName());
				break;					
			// thread name continued
			case Thread_Name_Continued:
				// A long name arrives in pieces, and each continuation is appended to what
				// Thread_Name set.
				threadEps.setThreadName(threadEps.getThreadName() + traceEvent.getThreadName());						
				break;	

	 	}
	}

	public String toString() {
	    return " Default_Local_State ";
	}	
}
