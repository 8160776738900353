/*
 * Strategy that chooses which time of a CallTree node the usage summaries sum up.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;

public abstract class MethodTimeFilter {
public abstract AnalyzerTime getTime(CallTree callTree);
}
