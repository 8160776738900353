/*
 * Holds one traced thread's identity and the MethodNode tree built from its trace events. The
 * first event passed to addEvent creates the first node. Each later event is handed to the current
 * node, along with this thread. getRootNode climbs parent links from the current node to find the
 * top of the tree.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.TraceData;

import java.io.Serializable;

public class TraceFileThread implements Serializable {
	private int keyValue;
	private MethodNode currentNode;

	private String threadName;
	private int threadId;
	private int sourceAddress;
	private int priority;

	/**
	 * Before any event arrives, currentNode is null, so the first event seeds the tree instead of
	 * being dispatched.
	 */
	public void addEvent(TraceData traceEvent, MethodTraceProcessor eps) {
		if (currentNode == null) {
			currentNode = new MethodNode(traceEvent, eps);
		} else {
			currentNode.handleEvent(traceEvent, eps, this);
		}
	}

	public MethodNode getCurrentNode() {
		return currentNode;
	}

	public int getKeyValue() {
		return keyValue;
	}

	public int getPriority() {
		return priority;
	}

	public MethodNode getRootNode() {
		// Root node is node with no parent.
		if (currentNode == null)
			return null;
		// Walks upward one level per step, so the cost grows with the depth of the current node.
		MethodNode tn = currentNode;
		while (tn.getParent() != null)
			tn = tn.getParent();
		return tn;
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

	public void setCurrentNode(MethodNode currentNode) {
		this.currentNode = currentNode;
	}

	public void setKeyValue(int keyValue) {
		this.keyValue = keyValue;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setSourceAddress(int sourceAddress) {
		this.sourceAddress = sourceAddress;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

}
