/*
 * Supplies the method time filter with each call tree's total execution time, as CallTree reports
 * it.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;

public class TotalExecutionTime extends MethodTimeFilter {
	public AnalyzerTime getTime(CallTree callTree) {
		return callTree.getTotalExecutionTime();
	}
}
