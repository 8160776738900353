/*
 * Event carrying a set of process records; callers fill count and processes directly, and nothing
 * here keeps count equal to the array length.
 */
package com.ibm.ive.analyzer.collector;

public class ProcessStatusEvent extends AnalyzerEvent {
    public int count = 0;
    public ProcessData[] processes;

    public ProcessStatusEvent(Object source) {
        super(source);
    }

    public ProcessStatusEvent(Object source, AnalyzerPacketHeader data) {
        super(source, data);
    }

    public int getCount() {
        return (count);
    }

    public ProcessData[] getProcesses() {
        return (processes);
    }
}
