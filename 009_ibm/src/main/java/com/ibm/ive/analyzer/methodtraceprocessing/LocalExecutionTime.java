/*
 * Time filter that picks a node's local execution time: its total time minus GC and overhead time
 * and minus its children's total time.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;

public class LocalExecutionTime extends MethodTimeFilter{
public AnalyzerTime getTime(CallTree callTree) {
    return callTree.getLocalExecutionTime();
}
}
