/*
 * Processes a realtime trace from a TargetInterface, with int status codes OK, FAILED and CANCEL.
 */
package com.ibm.ive.analyzer.ui.model;

public interface ITraceProcessorProxy {

    public static final int OK = 0;
    public static final int FAILED = 1;
    public static final int CANCEL = 2;

    public int processRealtimeTrace(TargetInterface target);

}
