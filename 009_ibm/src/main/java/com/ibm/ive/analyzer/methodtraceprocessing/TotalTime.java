/*
 * Lets the method time filter measure each call tree by its total time.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;

public class TotalTime extends MethodTimeFilter {
	public AnalyzerTime getTime(CallTree callTree) {
		return callTree.getTotalTime();
	}
}
