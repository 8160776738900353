/*
 * Base of the per-thread states kept on each thread's state stack. Every state is a shared
 * singleton, so none may hold thread data; all of it lives in the PerThreadTraceFileProcessor
 * passed in. The helpers route events to that processor: add for events with no end, push for
 * those that open a span, and pop to close the latest span and return its TraceFileEventTree.
 */
package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.collector.IEventTypeConstants;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEventTree;

public abstract class LocalState implements IEventTypeConstants {
	protected static final LocalState default_state = new DefaultLocalState();
	protected static final LocalState in_gcOrScavenge = new InGCorScavenge();
	protected static final LocalState in_jni = new InJni();
	protected static final LocalState in_method = new InMethod();
	protected static final LocalState in_poll = new InPoll();
	protected static final LocalState in_packetSend = new InPacketSend();
	protected static final LocalState in_monitorWait = new InMonitorWait();
	protected static final LocalState in_monitorContendedEnter = new InMonitorContendedEnter();
	

	LocalState() {}
	
	protected void addEvent(TraceData traceEvent, PerThreadTraceFileProcessor eps) {		
		eps.add(traceEvent);
	}

	static LocalState getStartState() {
		return default_state;
	}

	abstract void handleEvent(TraceData traceEvent, RealTimeTraceFileProcessor eps, PerThreadTraceFileProcessor pttfp);
	
	protected TraceFileEventTree popEvent(TraceData traceEvent, PerThreadTraceFileProcessor eps ) {
		return eps.pop(traceEvent);
	}
	protected void pushEvent(TraceData traceEvent, PerThreadTraceFileProcessor eps) {
		eps.push(traceEvent);
	}

}
