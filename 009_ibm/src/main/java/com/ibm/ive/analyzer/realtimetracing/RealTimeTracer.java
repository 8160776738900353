package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.tracing.FileBasedTracer;

/**
 * RealTimeTracer is an abstract parent class for any TraceEventHandler 
 * that will be connected to a TracePacketStream receiving events 
 * as they come from a collector.
 */
public abstract class RealTimeTracer extends FileBasedTracer{

    /**
     * Holds the last time from the latest packet so the next missing-packet event can start at it;
     * it may be null.
     */
    public AnalyzerTime lastTimeReceived;	// used when writing out missing packets

    /**
     * Constructor for RealTimeTracer.
     */
    public RealTimeTracer() {
        super();
    }

    /**
     * Constructor for RealTimeTracer.
     * @param aFileName
     */
    public RealTimeTracer(String aFileName) {
        super(aFileName);
    }

    
    
}
