package com.ibm.ive.analyzer.methodtracing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.realtimetracing.ManualRealtimeTracer;

/**
 * Manual real-time tracer that also records a start and end time for method tracing.
 */
public class ManualMethodTracer extends ManualRealtimeTracer {

	public AnalyzerTime startTime;
	public AnalyzerTime endTime;

	/**
	 * constructs a new empty ManualMethodTracer.
	 */
	public ManualMethodTracer() {
		super();
	}

	/**
	 * constructs a new ManualMethodTracer for the specified packet file. 
	 * 
	 * @param thePacketFileName name of the packet file
	 */
	public ManualMethodTracer(String thePacketFileName) {
		super(thePacketFileName);
	}

}
