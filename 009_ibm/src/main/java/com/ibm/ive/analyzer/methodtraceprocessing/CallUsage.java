package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This class collects the occurences of a method in a calltree, together
 * with the time attributed to that method.
 */
public class CallUsage {
	/**
	 * One entry per method: the nodes where it occurs and the time summed for it by a time filter.
	 */
	public String name;
	public TracedMethod method;
	public Vector calls = new Vector();
	public AnalyzerTime time = new AnalyzerTime(0);


public String toString() {
	String msgformat = AnalyzerPluginMessages.getString("CallUsage_for_{0}_{1}_occurrences,__1");
	String[] msgargs = new String[]{
		name,
		Integer.toString(calls.size()),
		time.toStringAsMilliseconds()
	};
	return MessageFormat.format(msgformat, msgargs);
}
}
