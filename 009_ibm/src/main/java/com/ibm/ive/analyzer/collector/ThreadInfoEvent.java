package com.ibm.ive.analyzer.collector;

/**
 * The threads of a thread-info poll answer.
 */
public class ThreadInfoEvent extends AnalyzerEvent {

	/**
	 * Null until whoever builds the event sets it; the constructor leaves it unset.
	 */
	public ThreadInfo[] threads;

	public ThreadInfoEvent(Object source, AnalyzerPacketHeader data) {
		super(source, data);
	}

	public ThreadInfo[] getThreads() {
		return threads;
	}
}
