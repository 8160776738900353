/*
 * Time filter that picks a node's total time minus its children's total time.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;

public class LocalTime extends MethodTimeFilter {
public AnalyzerTime getTime(CallTree callTree) {
    return callTree.getLocalTime();
}
}
