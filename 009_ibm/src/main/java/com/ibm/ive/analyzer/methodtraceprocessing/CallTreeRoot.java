package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;

import java.util.Enumeration;

/**
 * The top of a call tree: it ends the upward parent recursion for depth, root and debug print
 * depth.
 */
public class CallTreeRoot extends CallTree {
	public int debugPrintDepth = -1;
	
public int getDebugPrintDepth() {
	return debugPrintDepth;
}
public int getDepth() {
	return 1;
}
public CallTree getParent() {
	return null;
}
public CallTree getRoot() {
	return this;
}
/**
 * In the root of the tree, this returns the total amount of time measured.
 * In non-root nodes, the totalTime variable contains that information.
 */
public AnalyzerTime getTotalTime() {
	// The root keeps no time of its own and adds up its children's totals each time this is
	// called.
	AnalyzerTime time = new AnalyzerTime(0);

	CallTree kid;
	Enumeration kids = children.elements();
	while (kids.hasMoreElements()) {
		kid = (CallTree) kids.nextElement();
		time.addInTime(kid.getTotalTime());
	}
	return time;
}
public boolean isRoot() {
	return true;
}
public String toString() {
	StringBuffer buffer = new StringBuffer();
	buffer.append(AnalyzerPluginMessages.getString("ROOT__1")); 	printOn(buffer);
	return buffer.toString();
}
}
