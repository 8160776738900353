/*
 * A node in an aggregated call tree of traced methods, holding one method, its call count, total
 * time, and counts and times for scavenges, GCs, polls, packet sends and missing packets. Depth
 * and debug print depth are found by walking parent links up to a CallTreeRoot, which ends the
 * recursion. collapse folds siblings that sameMethodAs reports equal into one node, summing their
 * statistics and pooling their children. getLocalUsage and getTotalUsage walk the tree and group
 * nodes by TracedMethod into a CallUsageSummary, with a MethodTimeFilter choosing the time each
 * node adds.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CallTree implements Serializable {
	/**
	 * Ordered child nodes; during collapse, merged-away entries are briefly set to null before the
	 * Vector is replaced.
	 */
	protected Vector children = new Vector();
	protected CallTree parent;
	protected TracedMethod method;
	public int calls = 0;

	public AnalyzerTime currentTime;
	public AnalyzerTime totalTime = new AnalyzerTime(0);

	public AnalyzerTime currentScavengeTime;
	public AnalyzerTime currentGCTime;
	public AnalyzerTime currentPollTime;
	public AnalyzerTime currentPacketSendTime;
	public int scavengeCount = 0;
	public AnalyzerTime scavengeTime = new AnalyzerTime(0);
	public int gcCount = 0;
	public AnalyzerTime gcTime = new AnalyzerTime(0);
	public int pollCount = 0;
	public AnalyzerTime pollTime = new AnalyzerTime(0);
	public int packetSendCount = 0;
	public AnalyzerTime packetSendTime = new AnalyzerTime(0);
	public int missingPacketCount = 0;
	public AnalyzerTime missingPacketTime = new AnalyzerTime(0);

	/**
	 * When non-null, getTotalExecutionTime returns this value instead of summing the subtree.
	 */
	protected AnalyzerTime totalExecutionTime = null;

public CallTree() {
}

/**
 * Only links upward; the parent's children list is unchanged until add is called on it.
 */
public CallTree(CallTree parent) {
	this.parent = parent;
}

/**
 * Returns the child for chaining but does not set its parent field.
 */
public CallTree add(CallTree child) {
	children.addElement(child);
	return child;
}

/**
 * Each element is inserted at index 0, so source [a,b,c] ends up as [c,b,a] ahead of the existing
 * elements.
 */
protected void addAllFirst(Vector destVector, Vector sourceVector) {
	Enumeration elements = sourceVector.elements();
 	while(elements.hasMoreElements()) {
 		destVector.insertElementAt(elements.nextElement(), 0);
 	}
}

/**
 * Each non-null child absorbs every later sibling with the same method, so children [A,B,A] become
 * [A', B], where A' sums both A nodes and holds both sets of children; each survivor is then
 * collapsed recursively.
 */
public CallTree collapse() {
	if (children.size() == 0)
		return this;
				
	Vector unique = new Vector();
	
	for(int i=0; i<children.size(); i++) {
		CallTree t1 = (CallTree) children.elementAt(i);
		if (t1 != null) {
					
			// Only later siblings are compared, because earlier ones have already absorbed their
			// matches.
			for(int j=i+1; j<children.size(); j++) { 			  CallTree t2 = (CallTree) children.elementAt(j);
				if (t2 != null) {		
					CallTree t3 = t1.merge(t2);
					if (t3 != null) {
						t1 = t3;
						
						// The null mark stops the outer loop from handling the absorbed sibling a
						// second time.
						children.setElementAt(null, j);
					}						  				  	
		  		}		  		
	  	}
		
			// merge builds its node from t1's parent, so this keeps the survivor linked to this
			// node whether or not a merge happened.
			t1.parent = this;
			
			// Recursing after the merge lets the pooled children of the merged siblings collapse
			// against each other.
			unique.addElement(t1.collapse());
		}
	}
	
	// Building a new Vector drops the null placeholders left by merging.
	children = unique;
		
	return this;
}

/**
 * Searches every descendant by object identity, depth first; the node itself does not count as
 * contained.
 */
public boolean contains(CallTree subTree) {
	Enumeration kids = children.elements();
	CallTree kid;
	while(kids.hasMoreElements()) {
		kid = (CallTree) kids.nextElement();
		if (kid == subTree)
			return true;
			
		if (kid.contains(subTree))
			return true;	
	}
	
	return false;
}


/**
 * Returns the first element whose method is the same object, or null when none matches.
 */
protected CallTree find(Vector vector, TracedMethod method) {
	for (int i = 0; i < vector.size(); i++) {
		CallTree item = (CallTree) vector.elementAt(i);
		if (item.method == method)
			return item;
	}

	return null;  
}

public Vector getChildren() {
	return children;
}

/**
 * Delegates up to the root, whose value is -1 unless set; a node with no parent throws
 * NullPointerException here.
 */
public int getDebugPrintDepth() {
	return parent.getDebugPrintDepth();
}

/**
 * The root reports depth 1, so a root's direct child is at depth 2.
 */
public int getDepth() {
	return 1 + parent.getDepth();
}

/**
 * The amount of time spent in execution in this subtree, as opposed to spent
 * in non-execution areas like GC, es, etc.
 */
public AnalyzerTime getExecutionTime() {
	// With totalTime 10 ms and 2 ms of GC, scavenge, poll and packet-send time, this gives 8 ms.
	AnalyzerTime time = totalTime.difference(getNonExecutionTime());
	if (time.getTotalNanoseconds() < 0)		// Rounding errors
		return new AnalyzerTime(0);
	return time;
}

public AnalyzerTime getGarbageTimeTime() {
	return scavengeTime.addTime(gcTime);
}

/**
 * The amount of time spent in execution in this method, as opposed to spent
 * in execution in any of the subordinates or non-execution areas like GC, es, etc.
 */
public AnalyzerTime getLocalExecutionTime() {
	// Continuing that example, with children whose total times are 3 ms and 4 ms, local execution
	// time is 8 - 7 = 1 ms.
	AnalyzerTime time = getExecutionTime();

	Enumeration kids = children.elements();
	CallTree kid;
	while(kids.hasMoreElements()) {
		kid = (CallTree) kids.nextElement();
		// The children's total time is removed, including their own GC and overhead time, not just
		// their execution time.
		time.removeTime(kid.totalTime);
	}
	
	if (time.getTotalNanoseconds() < 0)		// Rounding errors
		return new AnalyzerTime(0);		
	return time;
}

/**
 * The amount of time spent in this method, excluding the total time
 * of its subordinates.
 */
public AnalyzerTime getLocalTime() {
	// Sums the children's total times, then subtracts that sum from this node's total; 10 ms with
	// children of 3 and 4 ms leaves 3 ms.
	AnalyzerTime time = new AnalyzerTime(0);

	Enumeration kids = children.elements();
	CallTree kid;
	while(kids.hasMoreElements()) {
		kid = (CallTree) kids.nextElement();
		time.addInTime(kid.totalTime);
	}
	
	time = totalTime.difference(time);	
	if (time.getTotalNanoseconds() < 0)		// Rounding errors
		return new AnalyzerTime(0);		
	return time;
}

/**
 * Walks the subtree depth first and sums the filtered time of every node per method, adding each
 * recursive occurrence separately.
 */
public CallUsageSummary getLocalUsage(MethodTimeFilter timeFilter) {
	Hashtable methods = new Hashtable();
	Vector queue = new Vector();

	queue.addElement(this);
	while(!queue.isEmpty()) {
		CallTree tree = (CallTree) queue.firstElement();
		queue.removeElementAt(0);
		// Children are put at the front of the queue in reverse order, so the walk goes depth
		// first, last child first.
		addAllFirst(queue, tree.children);
		
		AnalyzerTime time = timeFilter.getTime(tree);
		// Nodes with zero or negative filtered time are skipped, as are nodes without a method,
		// such as the root.
		if (time.getTotalNanoseconds() > 0) {
			TracedMethod method = tree.getMethod();
			if (method == null)
				continue;
			
			CallUsage usage = (CallUsage) methods.get(method);
			if (usage == null) {
				usage = new CallUsage();
				usage.name = method.displayString();
				methods.put(method, usage);
			}
			// Prepends, so each usage lists its calls in the reverse of the order they were
			// visited.
			usage.calls.insertElementAt(tree, 0);    
			usage.time.addInTime(time);
		}
	}
	return new CallUsageSummary(methods);
}

public TracedMethod getMethod() {
	return method;
}

/** Returns the amount of non-execution time (GC, ES, etc).
 */
public AnalyzerTime getNonExecutionTime() {
	AnalyzerTime returnTime = new AnalyzerTime(0);
	returnTime.addInTime(gcTime);
	returnTime.addInTime(scavengeTime);
	returnTime.addInTime(packetSendTime);
	returnTime.addInTime(pollTime);

	return returnTime;
}

public AnalyzerTime getOverheadTimeTime() {
	return packetSendTime.addTime(pollTime);
}

public CallTree getParent() {
	return parent;
}
public CallTree getRoot() {
	return parent.getRoot();
}

/**
 * Recursively adds each child's total execution time to this node's local execution time.
 */
public AnalyzerTime getTotalExecutionTime() {
	if (totalExecutionTime != null)
		return totalExecutionTime;

	AnalyzerTime time = getLocalExecutionTime();

	Enumeration kids = children.elements();
	CallTree kid;
	while (kids.hasMoreElements()) {
		kid = (CallTree) kids.nextElement();
		time.addInTime(kid.getTotalExecutionTime());
	}
	return time;
}

public AnalyzerTime getTotalTime() {
	return totalTime;
}

/**
 * Post-order walk that records every occurrence of a method but counts its time only at the
 * outermost occurrence on each path.
 */
public CallUsageSummary getTotalUsage(MethodTimeFilter timeFilter) {
	Hashtable methods = new Hashtable();
	Vector path = new Vector();

	CallUsageSummary summary = new CallUsageSummary(methods);
	return getTotalUsage(timeFilter, summary, path);
}

protected CallUsageSummary getTotalUsage(MethodTimeFilter timeFilter, CallUsageSummary summary, Vector path) {
	// The path holds this node and its ancestors while the children are visited, and only the
	// ancestors afterward.
	path.insertElementAt(this, 0);

	CallTree kid;
	Enumeration kids = children.elements();
	while (kids.hasMoreElements()) {
		kid = (CallTree) kids.nextElement();
		kid.getTotalUsage(timeFilter, summary, path);
	}

	path.removeElementAt(0);
		
	if (method == null)
		return summary;
							
	// A non-null result means an ancestor runs the same method; for A calling B calling A, the
	// inner A's time is not added again to A's usage.
	CallTree tree = find(path, method);
	CallUsage usage = (CallUsage) summary.methodMap.get(method);
	if (usage == null) {
		usage = new CallUsage();
		usage.name = method.displayString();
		summary.methodMap.put(method, usage);
	}
	usage.calls.addElement(this);    
	if (tree == null)
		usage.time.addInTime(timeFilter.getTime(this));

	return summary;
}

public boolean isRoot() {
	return false;
}
/**
 * When two CallTrees have the same method, they can be merged into a single node
 * holding the children of both.
 */
public CallTree merge(CallTree tree) {
	// Sums every count and time of the two nodes into a new node; the current* fields are not
	// copied.
	if (sameMethodAs(tree)) {
    	// The new node points at this node's parent but is not added to its children; collapse
    	// handles that placement.
    	CallTree merged = new CallTree(parent);
    	merged.setMethod(method);
		merged.calls = calls + tree.calls;
		merged.totalTime = totalTime.addTime(tree.totalTime);
		merged.scavengeCount = scavengeCount + tree.scavengeCount;
		merged.scavengeTime = scavengeTime.addTime(tree.scavengeTime);
		merged.gcCount = gcCount + tree.gcCount;
		merged.gcTime = gcTime.addTime(tree.gcTime);
		merged.pollCount = pollCount + tree.pollCount;
		merged.pollTime = pollTime.addTime(tree.pollTime);
		merged.packetSendCount = packetSendCount + tree.packetSendCount;
		merged.packetSendTime = packetSendTime.addTime(tree.packetSendTime);    
		merged.missingPacketCount = missingPacketCount + tree.missingPacketCount;
		merged.missingPacketTime = missingPacketTime.addTime(tree.missingPacketTime);

		// The merged node takes this node's own Vector, so appending the other node's children
		// below also changes this node's list.
		merged.children = children;
	
		CallTree kid;
		// Merging a node with itself would otherwise add its children twice.
		if (tree != this) {
			Enumeration kids = tree.children.elements();
			while(kids.hasMoreElements()) {
				merged.add((CallTree) kids.nextElement());	
			}
		}
		
		// Every child, from either source, is re-parented to the merged node so that depth lookups
		// pass through it.
		Enumeration kids = merged.children.elements();
		while(kids.hasMoreElements()) {
	  		kid = (CallTree) kids.nextElement();
	  		kid.parent = merged;
		}

		return merged;
	}
  	// A null result tells collapse to leave the sibling in place.
  	return null;
}
/**
 * Appends a line with depth, method, calls and total time, then a section for each nonzero count,
 * then the child count, and recurses with indentation.
 */
public void printOn(StringBuffer buffer) {
	int debugPrintDepth = getDebugPrintDepth();

	String msgformat = AnalyzerPluginMessages.getString("({0})_{1}__{2}_calls,_{3}.__1"); //$NON-NLS-1$
	String[] msgargs = new String[]{		Integer.toString(getDepth()),		method.toString(),		Integer.toString(calls),		totalTime.toString()	};	buffer.append(MessageFormat.format(msgformat, msgargs)); 	
	if (scavengeCount > 0) {
		buffer.append(scavengeCount); 		buffer.append(AnalyzerPluginMessages.getString("_scavenges_(_2")); 		buffer.append(scavengeTime); 		buffer.append(AnalyzerPluginMessages.getString(")__3")); 
	}

	if (gcCount > 0) {
		buffer.append(gcCount); 		buffer.append(AnalyzerPluginMessages.getString("_GCs_(_4")); 		buffer.append(gcTime); 		buffer.append(AnalyzerPluginMessages.getString(")__5")); 
	}

	if (pollCount > 0) {
		buffer.append(pollCount); 		buffer.append(AnalyzerPluginMessages.getString("_polls_(_6")); 		buffer.append(pollTime); 		buffer.append(AnalyzerPluginMessages.getString(")__7")); 
	}

	if (packetSendCount > 0) {
		buffer.append(packetSendCount); 		buffer.append(AnalyzerPluginMessages.getString("_packet_sends_(_8")); 		buffer.append(packetSendTime); 		buffer.append(AnalyzerPluginMessages.getString(")__9")); 
	}

	if (missingPacketCount > 0) {
		buffer.append(missingPacketCount); 		buffer.append(AnalyzerPluginMessages.getString("_missing_packets_(_10")); 		buffer.append(missingPacketTime); 		buffer.append(AnalyzerPluginMessages.getString(")__11")); 	}

	buffer.append(children.size()); 	buffer.append(AnalyzerPluginMessages.getString("_children___n_12")); 
	Enumeration kids = children.elements();

	// The child count is still printed, but children are skipped once a positive print depth is
	// reached; the root's default of -1 turns the limit off.
	if ((debugPrintDepth > 0) && (getDepth() >= debugPrintDepth))
		return;
		
	while(kids.hasMoreElements()) {
		// Indents by this node's depth in tabs, so the root's children get one tab.
		for (int i=0; i<getDepth(); i++)
			buffer.append("\t"); 		((CallTree) kids.nextElement()).printOn(buffer);
	}
}
/**
 * Decides whether two CallTrees can be merged; subclasses may override this.
 */
public boolean sameMethodAs(CallTree tree) {
	// Methods match only when they are the same TracedMethod object.
	if (tree.getMethod() == getMethod())
		return true;

	return false;
}
public void setMethod(TracedMethod method) {
	this.method = method;
}
public String toString() {
	StringBuffer buffer = new StringBuffer();
	printOn(buffer);
	return buffer.toString();
}
}
