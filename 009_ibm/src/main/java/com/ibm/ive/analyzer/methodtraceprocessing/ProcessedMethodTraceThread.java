/*
 * Serializable per-thread result: the thread's id and name paired with the call tree built from
 * its method events.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import java.io.Serializable;

public class ProcessedMethodTraceThread implements Serializable {
	public int threadId;
	public String threadName;
	public CallTree callTree;
	
	public CallTree getCallTree() {
		return callTree;
	}
	public int getThreadId() {
		return threadId;
	}
	public String getThreadName() {
		return threadName;
	}

}
