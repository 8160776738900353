/*
 * Resolves trace events to TracedMethod objects keyed by each event's start PC, caching every
 * method found exactly.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.BasicTraceEvent;
import com.ibm.ive.analyzer.jxe.JxeMethod;

import java.util.Hashtable;

public class MethodMap {
	protected Hashtable map = new Hashtable();
	protected MethodTraceProcessor processor;

public MethodMap() {}

public MethodMap(MethodTraceProcessor processor) {
	this.processor = processor;
}

/**
 * On a cache miss, asks the processor for an exact match. If none is found, it reports the nearest
 * match and returns an uncached TracedMethod built from the start PC, so each such event repeats
 * the lookup and the message.
 */
public TracedMethod getMethod(BasicTraceEvent event) {
	int start = processor.getStartPC(event);
	Integer key = new Integer(start);
	
	TracedMethod method = (TracedMethod) map.get(key);
	if (method == null) {
		JxeMethod jxemethod = processor.getMethodExact(event);
        if (jxemethod == null) {
            method = new TracedMethod(start);
			processor.fireInfo(AnalyzerPluginMessages.getString("Method_could_not_be_found_in_analyzer_info_file._Possible_jxe_mismatch._Nearest_match_is___1") + processor.getMethodAny(event));
		} else {            
			method = new TracedMethod(jxemethod); 
        	map.put(key, method);
		}
	}

	return method;
}
}
