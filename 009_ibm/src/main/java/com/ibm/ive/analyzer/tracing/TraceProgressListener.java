package com.ibm.ive.analyzer.tracing;

/** 
 * Users of the Analyzer that want to know about the state of 
 * tracing can implement this and register as a trace listener.
 */
public interface TraceProgressListener {
	
	/**
	 * Called once the trace file has been fully written and closed.
	 */
	public void traceEnded ();
	public void triggerFound ();

}
