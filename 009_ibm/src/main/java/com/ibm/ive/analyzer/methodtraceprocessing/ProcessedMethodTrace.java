/*
 * Serializable result of method trace processing, holding one entry per traced thread.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import java.io.Serializable;

public class ProcessedMethodTrace implements Serializable {
	protected ProcessedMethodTraceThread[] threads;
	public ProcessedMethodTraceThread[] getThreads() {
		return threads;
	}
}
