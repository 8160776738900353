/*
 * Top of an event tree: has no parent, returns itself from getRoot, and reports isRoot as true.
 */
package com.ibm.ive.analyzer.traceprocessing;

public class TraceFileEventTreeRoot extends TraceFileEventTree {
	public TraceFileEventTree getParent() {
		return null;
	}
	
	public TraceFileEventTreeRoot getRoot() {
		return this;
	}

	public boolean isRoot() {
		return true;
	}

	public String toString() {
		return new StringBuffer("ROOT_").append(super.toString()).toString();
	}
}
