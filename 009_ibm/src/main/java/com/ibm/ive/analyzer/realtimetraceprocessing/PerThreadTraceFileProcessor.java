package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.IEventTypeConstants;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.traceprocessing.Jxe;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEventTree;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEventTreeRoot;
import com.ibm.ive.analyzer.tracing.Stack;

import java.util.Enumeration;

/**
 * This class holds per-thread processor specific fields such as the
 * stack and current state.  It also handles the work of adding to the
 * event tree from events delivered to it.
 */
public class PerThreadTraceFileProcessor {
	// Stack of trace states.
	private Stack	stateStack	= new Stack();
	// Stack of pending events.
	private Stack	stack			= new Stack();
	// Root of the tree of associated events.
	private TraceFileEventTreeRoot eventTree = new TraceFileEventTreeRoot();
	// Key value used when outputting to temp files.
	private int	keyValue;
	// Thread name.
	private String	threadName;
	// Thread id, startup address and initial thread priority.
	private int	threadId, sourceAddress, priority = -1;
	// True if the currently switched to thread is executing a thread switched state
	private boolean currentThreadSwitchIsKernelCall = false;
	// Events for the current thread switch and monitor contention.
	private TraceFileEventTree currentThreadSwitch = null, currentMonitor = null;
	// Parent processor.
	private RealTimeTraceFileProcessor realTimeProcessor;
	/**
	 * Construct a new, empty TraceFileProcessor.
	 */
	public PerThreadTraceFileProcessor(RealTimeTraceFileProcessor processor) {
		// The state stack is never left empty; clearState relies on this same start state being
		// pushed again after clearing.
		stateStack.push(LocalState.getStartState());
		// The root sits at the bottom of the event stack, so getTop returns the root when no call
		// is pending and clearStack stops when only the root remains.
		stack.push(eventTree);
		realTimeProcessor = processor;
	}
	/**
	 * Add the raw TraceData event to the tree.
	 * @param rawEvent com.ibm.ive.analyzer.collector.TraceData
	 * @return The tree node created for the event.
	 */
	public TraceFileEventTree add(TraceData rawEvent) {
		// A new event starts with zero duration: stop time equals start time until a matching pop
		// or switch sets an end time.
		TraceFileEvent fEvent = TraceFileEvent.newFromTraceData(rawEvent);
		fEvent.setProgramCounter(realTimeProcessor.getJxeOffset(rawEvent));
		fEvent.setStopSeconds(fEvent.getStartSeconds());
		fEvent.setStopNanoseconds(fEvent.getStartNanoseconds());
        // Events from code outside any known JXE get JXE id 0.
        Jxe matchingJxe = realTimeProcessor.getJxeLookupTable().getJxeMatchingTraceEvent(rawEvent);
        if (matchingJxe != null){
        	fEvent.setJxeId(matchingJxe.getAnalyzerJxeId());
        } else {
        	fEvent.setJxeId(0);
        }		
		// The node hangs under whatever is pending on top of the stack, so nesting in the tree
		// follows the order of pushes and pops.
		TraceFileEventTree top = getTop();
		TraceFileEventTree newTree = new TraceFileEventTree(top);
		top.add(newTree);
		newTree.setStartEvent(rawEvent);
		newTree.setTraceFileEvent(fEvent);
		// Depth is taken before any push of this node, so an event recorded under the root alone
		// gets the depth of the stack holding just the root.
		fEvent.setStackDepth(stack.getDepth());
		return newTree;
	}
	/**
	 * Add a processed TraceFileEvent to this tree.
	 * @param event com.ibm.ive.analyzer.traceprocessing.TraceFileEvent
	 * @return The tree node created for the event.
	 */
	public TraceFileEventTree add(TraceFileEvent event) {
		TraceFileEventTree top = getTop();
		TraceFileEventTree newTree = new TraceFileEventTree(top);
		top.add(newTree);
		newTree.setTraceFileEvent(event);
		event.setStackDepth(stack.getDepth());
		return newTree;
	}
	/**
	 * Clears the event stack.  Invoked on thread death or trace file end.
	 * @param endTime The end time to be used.
	 */
	public void clearStack(AnalyzerTime endTime) {
		// Pops every pending event above the root and closes it at endTime; the root itself is
		// never popped or given an end time.
		while (!getTop().isRoot()) {
			TraceFileEventTree popped = pop();
			popped.setEndTime(endTime);
		}
	}
	/**
	 * Clear the state stack so we start again.
	 */
	public void clearState() {
		stateStack.clear();
		stateStack.push(LocalState.getStartState());
	}
	/**
	 * Clear any pending thread switch event.  Invoked on thread death or when the
	 * thread resumes execution.
	 */
	public void clearThreadSwitch(AnalyzerTime endTime) {
		// Safe to call repeatedly: with no pending switch this only leaves the field null.
		if (currentThreadSwitch != null) {
			currentThreadSwitch.setEndTime(endTime);
		}
		currentThreadSwitch = null;
	}
	/**
	 * Get the number of events for this thread.
	 * @return int
	 */
	public int getEventCount() {
		return eventTree.getEventCount();
	}
	/**
	 * Returns an enumeration of all events in the tree.
	 */
	public Enumeration getEvents() {
		return eventTree.events();
	}
	/**
	 * Returns the eventTree.
	 * @return com.ibm.ive.analyzer.traceprocessing.TraceFileEventTree
	 */
	public TraceFileEventTree getEventTree() {
		return eventTree;
	}
	/**
	 * Returns the eventTree.
	 * @return com.ibm.ive.analyzer.traceprocessing.TraceFileEventTreeRoot
	 */
	public TraceFileEventTreeRoot getEventTreeRoot() {
		return eventTree;
	}
	/**
	 * Returns the keyValue.
	 * @return int
	 */
	public int getKeyValue() {
		return keyValue;
	}
	/**
	 * Returns the priority.
	 * @return int
	 */
	public int getPriority() {
		return priority;
	}
	/**
	 * Return the startup address of the thread
	 */
	public int getSourceAddress() {
		return sourceAddress;
	}
	/**
	 * Internal method to get the stack.
	 */
	Stack getStack() {
		return stack;
	}
	/**
	 * Internal method to get the state stack.
	 */
	Stack getStateStack() {
		return stateStack;
	}
	/**
	 * Returns the threadId.
	 * @return int
	 */
	public int getThreadId() {
		return threadId;
	}
	/**
	 * Returns the threadName.
	 * @return String
	 */
	public String getThreadName() {
		return threadName;
	}
	/**
	 * Returns the top of the stack.  If the stack is empty, return the root.
	 */
	public TraceFileEventTree getTop() {
		// The constructor pushes the root, so this fallback only applies if the stack has been
		// emptied by other code.
		if (stack.empty())
			return eventTree;
		else
			return (TraceFileEventTree) stack.peek();
	}
	/**
	 * Returns true if the currently running thread is executing a
	 * thread switch event (i.e. a kernel state), false o/wise.
	 */
	public boolean inKernelCall() {
		return currentThreadSwitchIsKernelCall;
	}
	/**
	 * Indicates start of monitor contended enter.
	 * @param traceData com.ibm.ive.analyzer.collector.TraceData
	 */
	public void monitorContendedEnter(TraceData traceData) {
		currentMonitor = add(traceData);
	}
	/**
	 * Indicates end of monitor contended enter.
	 */
	public void monitorContendedEntered(TraceData traceData) {
		// An entered event without a matching contended enter is ignored apart from resetting the
		// field.
		if (currentMonitor != null)
			currentMonitor.setEndTime(traceData);
		currentMonitor = null;
	}
	/**
	 * Pop an event from the stack.
	 * @return com.ibm.ive.analyzer.traceprocessing.TraceFileEventTree
	 */
	public TraceFileEventTree pop() {
		// Popping an empty stack returns the root instead of failing, so callers must not assume a
		// pending event was closed.
		if (stack.empty())
			return eventTree;
		else
			return (TraceFileEventTree) stack.pop();
	}
	/**
	 * Pop an event from the stack and set the end time.
	 * @return com.ibm.ive.analyzer.traceprocessing.TraceFileEventTree
	 */
	public TraceFileEventTree pop(TraceData endEvent) {
		// Unlike pop(), this pops unchecked and fails on an empty stack; dropping the start event
		// once closed keeps the raw data from being held by the tree.
		TraceFileEventTree popped = (TraceFileEventTree) stack.pop();
		popped.setEndTime(endEvent);
		popped.setMemoryUsage(endEvent);
		popped.setStartEvent(null);
		return popped;
	}
	/**
	 * Push an event including the raw trace data.
	 * @param startEvent com.ibm.ive.analyzer.collector.TraceData
	 */
	public void push(TraceData startEvent) {
		stack.push(add(startEvent));
	}
	/**
	 * Sets the keyValue.
	 * @param keyValue The keyValue to set
	 */
	public void setKeyValue(int keyValue) {
		this.keyValue = keyValue;
	}
	/**
	 * Sets the priority.
	 * @param priority The priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}
	/**
	 * Set the startup address of the thread.
	 * @param address int
	 */
	public void setSourceAddress(int address) {
		sourceAddress = address;
	}
	/**
	 * Sets the threadId.
	 * @param id The threadId to set
	 */
	public void setThreadId(int id) {
		threadId = id;
	}
	/**
	 * Sets the threadName.
	 * @param threadName The threadName to set
	 */
	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}
	/**
	 * Indicate that the thread is being switched away from.
	 * @param traceData com.ibm.ive.analyzer.collector.TraceData
	 */
	public void switchAway(TraceData traceData) {
		if (currentThreadSwitch != null)
			currentThreadSwitch.setEndTime(traceData);
		currentThreadSwitch = null;
	}
	/**
	 * Indicate that the thread is being switched to.
	 * @param traceData com.ibm.ive.analyzer.collector.TraceData
	 */
	public void switchTo(TraceData traceData) {
		// The new switch node is added under the current stack top; it stays open until switchAway
		// or clearThreadSwitch gives it an end time.
		currentThreadSwitch = add(traceData);
		// A kernel call event marks a switch back to the same thread.
		currentThreadSwitchIsKernelCall = (traceData.getEvent() == IEventTypeConstants.Kernel_Call);
	}
	/**
	 * @see java.lang.Object#toString
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Trace processor for thread ");
		buffer.append(getThreadName());
		return buffer.toString();
	}
}
