/*
 * Builds a per-thread method trace tree from enter and exit events and charges elapsed time to
 * whichever node is current. Each node keeps its children in a Hashtable keyed by program counter.
 * timeEnteredMethod marks when a node last became current. On enter, the current node stops its
 * clock and the child starts one; on exit, the node stops its clock and its parent restarts.
 * handleEvent dispatches one event to these handlers and stores the returned node as the thread's
 * current node.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.IEventTypeConstants;
import com.ibm.ive.analyzer.collector.TraceData;

import java.io.Serializable;
import java.util.Hashtable;

/** The elements that make up a method trace tree.  A MethodNode has information
 * about a method and the calls made from it. */
public class MethodNode implements Serializable {
	int icAddress;
	int methodType;
	String className = AnalyzerPluginMessages.getString("Unavailable_1");
	String methodName = ""; //$NON-NLS-1$
	String signature = ""; //$NON-NLS-1$

	MethodNode parent;
	Hashtable children = new Hashtable();
	AnalyzerTime timeEnteredMethod;
	AnalyzerTime timeUsedInMethod;
	
/**
 * Public static, non-final type codes; the shown code never reads them.
 */
public static int METHOD = 0;
public static int JNI = 1;

/* The node keeps its default field values. */
public MethodNode(TraceData event, MethodTraceProcessor processor) {	
}

/**
 * If this node was entered at 100 and the child enters at 130, this node is charged 30 and the
 * child's clock starts at 130.
 */
public void adjustMethodTimesForEnter(TraceData methodEvent, MethodNode childNode) {
	adjustTimeUsed(methodEvent);
	childNode.setTimeEnteredMethod(methodEvent.getTime());
}	
	
/**
 * Requires a non-null parent, which the exit handlers supply before calling this.
 */
public void adjustMethodTimesForExit(TraceData methodEvent) {
	adjustTimeUsed(methodEvent);
	parent.setTimeEnteredMethod(methodEvent.getTime());
}

/**
 * Adds the time since timeEnteredMethod to timeUsedInMethod and clears the mark, so one interval
 * is never counted twice. A node that is not running does nothing here.
 */
public void adjustTimeUsed(TraceData methodEvent) {
	if (timeEnteredMethod == null)
		return;

	AnalyzerTime timeElapsedInMethod = methodEvent.getTime().difference(timeEnteredMethod);
	timeUsedInMethod = (timeUsedInMethod == null) ? timeElapsedInMethod : timeUsedInMethod.addTime(timeElapsedInMethod);
	timeEnteredMethod = null;
}

public Hashtable getChildren() {
	return children;
}

public String getClassName() {
	return className;
}

/**
 * A repeated call from the same program counter reuses the existing child, so repeated calls fold
 * into one node.
 */
public MethodNode getMatchingChild(TraceData methodEvent, MethodTraceProcessor processor) {
	Integer eventKey = new Integer(methodEvent.getProgramCounter());
	if (children.containsKey(eventKey)) {
		return (MethodNode)(children.get(eventKey));
	} else {
		MethodNode childNode = new MethodNode(methodEvent, processor);
		childNode.setParent(this);
		children.put(eventKey, childNode);
		return childNode;			
	}	
}

public String getMethodName() {
	return methodName;
}

public MethodNode getParent() {
	return parent;
}

public String getSignature() {
	return signature;
}

public AnalyzerTime getTimeEnteredMethod() {
	return timeEnteredMethod;
}

public AnalyzerTime getTimeUsedInMethod() {
	return timeUsedInMethod;
}

/**
 * Only method and JNI enter and exit events are handled; any other event makes the thread's current node null.
 */
public void handleEvent(TraceData methodEvent, MethodTraceProcessor processor, TraceFileThread thread) {
	MethodNode currentNode = null;
	switch (methodEvent.getEvent()) {
		case IEventTypeConstants.Method_Enter:
			currentNode = handleMethodEnterEvent(methodEvent, processor, thread);
			break;
		
		case IEventTypeConstants.Method_Exit:
			currentNode = handleMethodExitEvent(methodEvent, processor, thread);
			break;
			
		case IEventTypeConstants.JNI_Enter:
			currentNode = handleJniEnterEvent(methodEvent, processor, thread);
			break;
		
		case IEventTypeConstants.JNI_Exit:
			currentNode = handleJniExitEvent(methodEvent, processor, thread);
			break;
	}	
	// Runs for every event, so any unhandled event type sets the thread's current node to null.
	thread.setCurrentNode(currentNode);
}

public MethodNode handleJniEnterEvent(TraceData methodEvent, MethodTraceProcessor processor, TraceFileThread thread) {
	MethodNode childNode = getMatchingChild(methodEvent, processor);
	adjustMethodTimesForEnter(methodEvent, childNode);
	return childNode;
}

/**
 * Stops this node's clock and hands control back to the parent.
 */
public MethodNode handleJniExitEvent(TraceData methodEvent, MethodTraceProcessor processor, TraceFileThread thread) {
	
	/* In case a JNI_EXIT occurs before a METHOD_ENTER, give it a parent somehow. */
	if (parent == null) 
		parent = new MethodNode(methodEvent, processor);
	
		
	// A parent made just above does not list this node among its children, and it restarts its
	// clock at this event's time.
	adjustMethodTimesForExit(methodEvent);
	return parent;
}

/**
 * Returns the matching child, which becomes the thread's current node with its clock started at
 * this event's time.
 */
public MethodNode handleMethodEnterEvent(TraceData methodEvent, MethodTraceProcessor processor, TraceFileThread thread) {
	MethodNode childNode = getMatchingChild(methodEvent, processor);
	adjustMethodTimesForEnter(methodEvent, childNode);
	return childNode;
}

/**
 * Continuing the enter example, a child exit at 150 charges the child 20 and restarts this node's
 * parent at 150.
 */
public MethodNode handleMethodExitEvent(TraceData methodEvent, MethodTraceProcessor processor, TraceFileThread thread) {
	
	/* In case a MethodExit occurs before a MethodEnter, give it a parent. */
	if (parent == null)
		parent = new MethodNode(methodEvent, processor);

	adjustMethodTimesForExit(methodEvent);
	return parent;
}

public void setClassName(String newName) {
	className = newName;
}

public void setMethodName(String newName) {
	methodName = newName;
}

public void setParent(MethodNode newNode) {
	parent = newNode;
}

public void setSignature(String newSignature) {
	signature = newSignature;
}

public void setTimeEnteredMethod(AnalyzerTime time) {
	timeEnteredMethod = time;
}

public void setTimeUsedInMethod(AnalyzerTime time) {
	timeUsedInMethod = time;
}





}
