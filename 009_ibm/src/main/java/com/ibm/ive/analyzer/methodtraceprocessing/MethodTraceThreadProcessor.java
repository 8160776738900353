/*
 * Builds one thread's call tree from its trace events. A stack holds the frames of methods entered
 * but not yet exited. A method enter adds a child CallTree under the top frame, or under the root
 * when the stack is empty, and pushes it. A matching exit pops the frame and adds its elapsed time
 * and one call. GC, scavenge, poll and packet-send events time intervals on whichever frame is on
 * top. Missing packets and the end of the trace both empty the stack, the first charging
 * missing-packet time and the second closing every open interval at the end time.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.IEventTypeConstants;
import com.ibm.ive.analyzer.collector.MissingPacketTraceData;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.tracing.Stack;

import java.text.MessageFormat;

public class MethodTraceThreadProcessor implements IEventTypeConstants {
	protected int threadId;
	protected String threadName;
	protected int keyValue;
	private int sourceAddress;
	private int priority;
	protected MethodTraceProcessor processor;
	/**
	 * Holds CallTree frames of unexited methods; the root callTree itself is never pushed.
	 */
	protected Stack stack = new Stack();
	protected CallTreeRoot callTree = new CallTreeRoot();
public MethodTraceThreadProcessor() {
	
}
public MethodTraceThreadProcessor(MethodTraceProcessor processor) {
	this.processor = processor;
}
public void appendThreadName(String partialThreadName) {
	String threadName = this.threadName;
	this.threadName = threadName + partialThreadName;
}
protected void clear(CallTree tree, AnalyzerTime time) {
	// Each open interval is closed at the given time and counted once; an interval that was never
	// started is left untouched.
	if (tree.currentTime != null) {
		tree.calls++;
		tree.totalTime.addInTime(time.difference(tree.currentTime));
		tree.currentTime = null;
	}
	if (tree.currentGCTime != null) {
		tree.gcCount++;
		tree.gcTime.addInTime(time.difference(tree.currentGCTime));
		tree.currentGCTime = null;
	}
	if (tree.currentScavengeTime != null) {
		tree.scavengeCount++;
		tree.scavengeTime.addInTime(time.difference(tree.currentScavengeTime));
		tree.currentScavengeTime = null;
	}
	if (tree.currentPollTime != null) {
		tree.pollCount++;
		tree.pollTime.addInTime(time.difference(tree.currentPollTime));
		tree.currentPollTime = null;
	}
	if (tree.currentPacketSendTime != null) {
		tree.packetSendCount++;
		tree.packetSendTime.addInTime(time.difference(tree.currentPacketSendTime));
		tree.currentPacketSendTime = null;
	}
}
/**
 *	when the trace is shutting down the threads' call stacks will not be
 * clear.  "Clearing" the stack here makes each CallTree have correct time, call count
 * and gc time.
 **/
public void clearStack(AnalyzerTime endTime) {
	// The message reports how many frames were still open before they are closed below.
	if (!stack.empty()) {
		String msgformat = AnalyzerPluginMessages.getString("Call_trace_processing__stack_for_thread_{0}_had_{1}_stack_entries_with_no_exits._1"); //$NON-NLS-1$
		String[] msgargs = new String[]{Integer.toString(threadId), Integer.toString(stack.getDepth())};
		processor.fireInfo(MessageFormat.format(msgformat, msgargs));
	}
	while (!stack.empty()) {
		clear((CallTree)stack.pop(), endTime);
	}
}
public CallTreeRoot getCallTree() {
	return callTree;
}
public int getKeyValue() {
	return keyValue;
}
public int getPriority() {
	return priority;
}
public int getSourceAddress() {
	return sourceAddress;
}
public int getThreadId() {
	return threadId;
}
public String getThreadName() {
	return threadName;
}
/**
 * Every calltree on the stack gets the missing packet time and count added,
 * and the stack is emptied.
**/
protected void missingPacket(MissingPacketTraceData missingPacketEvent) {
	while (!stack.empty()) {
		CallTree tree = (CallTree)stack.pop();
		// Popped frames are charged the gap but get no call or total time, and their currentTime
		// stays set. The count is inclusive: missing packets 10 to 12 add 3.
		tree.missingPacketTime.addTime(missingPacketEvent.getEndTime().difference(missingPacketEvent.getStartTime()));
	 	tree.missingPacketCount += (missingPacketEvent.getPacket2() - missingPacketEvent.getPacket1() + 1);
	}
}
protected void processControlEvent(TraceData traceData) {
	CallTree top;
	// Each control event attaches to the frame on top when it arrives. If a Start and its End see
	// different top frames, the End only closes an interval started on its own frame, and the
	// Start stays pending until clearStack.
	if (stack.empty())
		top = callTree;
	else
		top = (CallTree)stack.peek();
	switch(traceData.getEvent()) {
		case Gc_Start:
			top.currentGCTime = traceData.getTime();
			break;
		case Gc_End:
			// An End with no pending Start is ignored, and a repeated Start restarts the interval.
			if (top.currentGCTime != null) {
				top.gcCount++;
				top.gcTime.addInTime(traceData.getTime().difference(top.currentGCTime));
				top.currentGCTime = null;
			}
			break;
		case Scavenge_Start:
			top.currentScavengeTime = traceData.getTime();
			break;
		case Scavenge_End:
			if (top.currentScavengeTime != null) {
				top.scavengeCount++;
				top.scavengeTime.addInTime(traceData.getTime().difference(top.currentScavengeTime));
				top.currentScavengeTime = null;
			}
			break;
		case Packet_Send_Start:
			top.currentPacketSendTime = traceData.getTime();
			break;
		case Packet_Send_End:
			if (top.currentPacketSendTime != null) {
				top.packetSendCount++;
				top.packetSendTime.addInTime(traceData.getTime().difference(top.currentPacketSendTime));
				top.currentPacketSendTime = null;
			}
			break;
		case Poll_Start:
			top.currentPollTime = traceData.getTime();
			break;
		case Poll_End:
			if (top.currentPollTime != null) {
				top.pollCount++;
				top.pollTime.addInTime(traceData.getTime().difference(top.currentPollTime));
				top.currentPollTime = null;
			}
			break;
	}
}
protected void processMethodEvent(TraceData traceData) {
	CallTree top;
	if (stack.empty())
		top = callTree;
	else
		top = (CallTree)stack.peek();
	switch(traceData.getEvent()) {
		case Method_Enter:
		case JNI_Enter:
			CallTree tree = new CallTree(top);
			top.add(tree);
			tree.setMethod(processor.getMethod(traceData));
			tree.currentTime = traceData.getTime();
			stack.push(tree);
			break;
		case Method_Exit:
		case Method_Exit_Unwind:
		case JNI_Exit:
			// An exit pops only if the stack is not empty and either the event's method start PC
			// equals the top frame's method offset or the event is an unwind. Any other exit is
			// printed and ignored, leaving the stack unchanged.
			if (!(top.isRoot()) && (processor.isSameMethod(top.getMethod(), traceData) || traceData.isMethodExitUnwind())) {
				CallTree exitTree = (CallTree) stack.pop();
				exitTree.calls++;
				// calls is counted even when the start time is missing, so the frame's total time
				// then lacks that call.
				if (exitTree.currentTime == null) {
					processor.fireInfo(AnalyzerPluginMessages.getString("State_error._Method_exit_with_no_current_time_set_2")); //$NON-NLS-1$
				}
				else {
					exitTree.totalTime.addInTime(traceData.getTime().difference(exitTree.currentTime));
					exitTree.currentTime = null;
				}					
			} else {
				// report that the exit does not match the stack
				System.out.println(AnalyzerPluginMessages.getString("Method_exit_encountered_that_does_not_match_stack._Ignored_3")); //$NON-NLS-1$
			}
			break;
		default:
			processor.fireInfo(AnalyzerPluginMessages.getString("Bad_state_in_trace_processing._method_enter/exit_expected_4")); //$NON-NLS-1$
			break;
	}	
	
}
public void processTraceEvent(TraceData traceData) {
	// Routes method and JNI events to processMethodEvent and the timed control events to
	// processControlEvent; other event types are ignored.
	switch(traceData.getEvent()) {
		case Method_Enter:
		case Method_Exit:
		case Method_Exit_Unwind:
		case JNI_Enter:	
		case JNI_Exit:
			processMethodEvent(traceData);
			break;
		case Gc_Start:
		case Gc_End:
		case Scavenge_Start:
		case Scavenge_End:
		case Packet_Send_Start:
		case Packet_Send_End:
		case Poll_Start:
		case Poll_End:
			processControlEvent(traceData);
			break;
	}
}
public void setKeyValue(int key) {
	keyValue = key;
}
public void setPriority(int newPriority) {
	priority = newPriority;
}
public void setSourceAddress(int address) {
	sourceAddress = address;
}
public void setThreadId(int threadId) {
	this.threadId = threadId;
}
public void setThreadName(String threadName) {
	this.threadName = threadName;
}
}
