/*
 * A tree of trace events in which each node may hold a raw start record, a finished
 * TraceFileEvent, or both. Callers attach children with add and fill in end times and memory usage
 * as the trace is replayed. events() and getEventCount() then walk the tree depth-first. getRoot
 * climbs the parent links until the TraceFileEventTreeRoot subclass ends the climb.
 */
package com.ibm.ive.analyzer.traceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.TraceData;

import java.util.Enumeration;
import java.util.Vector;

public class TraceFileEventTree {
	/**
	 * Children are kept in insertion order, which is the order events() reports them; add does not
	 * set the child's parent, which only the constructor assigns.
	 */
	protected Vector children = new Vector();
	protected TraceFileEventTree parent;
	protected TraceData startEvent;
	protected TraceFileEvent traceFileEvent;

	public TraceFileEventTree() {
		// nothing to do
	}

	public TraceFileEventTree(TraceFileEventTree parent) {
		this.parent = parent;
	}

	public void add(TraceFileEventTree child) {
		children.addElement(child);
	}

	/**
	 * Pre-order walk: a node's own event is appended before its children's. A node holding only a
	 * startEvent adds nothing itself, but its children are still visited.
	 */
	public void addTo(Vector vector) {
		if (traceFileEvent != null) {
			vector.addElement(traceFileEvent);
		}
		if (children.isEmpty())
			return;
		Enumeration kids = children.elements();

		while (kids.hasMoreElements()) {
			TraceFileEventTree kid = (TraceFileEventTree) kids.nextElement();
			kid.addTo(vector);
		}
	}

	public Enumeration events() {
		Vector all = new Vector();
		addTo(all);
		return all.elements();
	}

	/**
	 * Prefers the finished event's code, falls back to the start record's, and returns 0 when the
	 * node holds neither.
	 */
	public int getEvent() {
		if (traceFileEvent != null) {
			return traceFileEvent.getEvent();
		} else if (startEvent != null) {
			return startEvent.getEvent();
		} else {
			return 0;
		}
	}

	public int getEventCount() {
		// Counts the same nodes that addTo would append, so the result equals the size of the
		// events() enumeration.
		int count = traceFileEvent == null ? 0 : 1;
		if (children.isEmpty())
			return count;
		Enumeration kids = children.elements();

		while (kids.hasMoreElements()) {
			TraceFileEventTree kid = (TraceFileEventTree) kids.nextElement();
			count += kid.getEventCount();
		}

		return count;
	}

	public TraceFileEventTree getParent() {
		return parent;
	}
	
	public TraceFileEventTreeRoot getRoot() {
		// Each non-root node defers to its parent; only TraceFileEventTreeRoot stops the recursion
		// by returning itself.
		return parent.getRoot();
	}

	public TraceData getStartEvent() {
		return startEvent;
	}

	public TraceFileEvent getTraceFileEvent() {
		return traceFileEvent;
	}

	public boolean isRoot() {
		return false;
	}

	/**
	 * Does nothing on a node with no data; otherwise the startEvent is turned into a
	 * TraceFileEvent once, and later calls overwrite the stop time on that same object.
	 */
	public void setEndTime(AnalyzerTime endTime) {
		if (traceFileEvent == null && startEvent == null)
			return;
		if (traceFileEvent == null) {
			traceFileEvent = TraceFileEvent.newFromTraceData(startEvent);
		}
		traceFileEvent.setStopSeconds(endTime.getSeconds());
		traceFileEvent.setStopNanoseconds(endTime.getNanoseconds());
	}

	public void setEndTime(TraceData endEvent) {
		if (traceFileEvent == null && startEvent == null)
			return;
		if (traceFileEvent == null) {
			traceFileEvent = TraceFileEvent.newFromTraceData(startEvent);
		}
		traceFileEvent.setStopSeconds(endEvent.getSeconds());
		traceFileEvent.setStopNanoseconds(endEvent.getNanoseconds());
	}

	public void setMemoryUsage(TraceData endEvent) {
		if (traceFileEvent == null && startEvent == null)
			return;
		if (traceFileEvent == null) {
			traceFileEvent = TraceFileEvent.newFromTraceData(startEvent);
		}
		// The stored usage is the sum of the start and end records, e.g. 100 at start and 40 at
		// end gives 140.
		traceFileEvent.setMemoryUsage(startEvent.getMemoryUsage()
				+ endEvent.getMemoryUsage());
	}

	public void setStartEvent(TraceData event) {
		startEvent = event;
	}

	public void setTraceFileEvent(TraceFileEvent event) {
		traceFileEvent = event;
	}

	public String toString() {
		// Renders as "<Event tree: (childCount) event>", using the same event preference as
		// getEvent and "No event" when the node is empty.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<Event tree: (");
		buffer.append(children.size());
		buffer.append(") ");
		if (traceFileEvent != null) {
			buffer.append(traceFileEvent);
		} else if (startEvent != null) {
			buffer.append(startEvent);
		} else {
			buffer.append("No event");
		}
		buffer.append(">");

		return buffer.toString();
	}
}
