/*
 * Turns each collector packet into stored trace events for a single-trigger trace, and keeps the
 * start, end and trigger times that the getters report. A packet is handled in two passes over its
 * events: the first gives every event the header's converter and a time stamp, and the second
 * counts events, stores them and watches for the end of the trace. The first packet of a trace
 * sets the start time and fires the trigger notice. The event counter and the time fields carry
 * over from packet to packet until resetTrace clears them.
 */
package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.AnalyzerDataPacket;
import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.MissingPacketTraceData;
import com.ibm.ive.analyzer.collector.TraceData;

import java.lang.reflect.Array;

public class SingleTriggerTracer extends RealTimeTracer {

    public AnalyzerTime startTime;
    public AnalyzerTime endTime;
    public AnalyzerTime triggerTime;
    private int triggerMask;
    private int triggerPosition;
    private int currentPosition = 0;

    public SingleTriggerTracer() {
        super();
    }

    public SingleTriggerTracer(String thePacketFileName) {
        super(thePacketFileName);
    }

    /**
     * Returns the start time.
     */
    public AnalyzerTime getStartTime() {
        if (startTime != null)
            return startTime;
        else
            return new AnalyzerTime();
    }

    /**
     * Returns the stop time.
     */
    public AnalyzerTime getStopTime() {
        if (endTime != null)
            return endTime;
        else
            return new AnalyzerTime();
    }

    /**
     * Returns the start time as the trigger time.
     */
    public AnalyzerTime getTriggerTime() {
        if (startTime != null)
            return startTime;
        else
            return new AnalyzerTime();
    }

    /**
     * Also zeroes the trigger position and mask, so any values set before a reset must be set
     * again afterwards.
     */
    protected void resetTrace() {
        super.resetTrace();
        startTime = null;
        endTime = null;
        triggerTime = null;
        triggerPosition = 0;
        triggerMask = 0;
        currentPosition = 0;
    }

    /**
     * This packet has been received to be processed.
     * @param packetHeader the packet received
     */
    public void tracePacketReceived(AnalyzerPacketHeader packetHeader) {

        // Packets that arrive while not tracing are dropped without a sequence check, so they add
        // nothing to the event count.
        if (!isTracing)
            return;
            
        MissingPacketTraceData traceMissing = checkSequenceNumber(packetHeader);
        if (traceMissing != null) {
            // The gap record starts at the last time of the previous packet; it has no start time
            // when no earlier packet carried a time.
            if (lastTimeReceived != null)
                {
                traceMissing.setStartNanoseconds(lastTimeReceived.getNanoseconds());
                traceMissing.setStartSeconds(lastTimeReceived.getSeconds());
                }
            writeEvent(traceMissing);
        }

        TraceData td;
        AnalyzerDataPacket[] packets = packetHeader.getAllDataPackets();

        // Every event is stamped here, before the header's first and last times are read below.
        for (int i = 0; i < Array.getLength(packets); i++) {

            td = (TraceData) packets[i];
            td.setConverter(packetHeader.getConverter());

            if (td.hasValidTime()) {
                setTimeStamp(td);
            }
        }

        // record the start time
        if (startTime == null) {
            startTime = packetHeader.getFirstTimeInTraceData();

            fireTriggerFound();
            // wake up main thread to process events
        }

        // setting the lastTimeReceived and the endTime since
        // it contains the last time received--
        AnalyzerTime latestTime = packetHeader.getLastTimeInTraceData();
        // A packet with no last time sets lastTimeReceived to null but leaves endTime as it was.
        lastTimeReceived = latestTime;
        if (latestTime != null)
            endTime = latestTime;

        // --------------------------------------

        for (int i = 0; i < Array.getLength(packets); i++) {

            td = (TraceData) packets[i];
            td.setConverter(packetHeader.getConverter());

            // remember the time of the event at the trigger position
            if (currentPosition == triggerPosition)
                {
                // The position counts events across packets. With a trigger position of 5 and
                // three events per packet, the events numbered 0 to 2 are in the first packet, so
                // the time is taken from the third event of the second packet.
                triggerTime = td.getTime();
                }
            
            currentPosition++;
                

            // The trace-done event itself is counted but never written.
            if (td.isTraceDone()) {
                traceFinished();
            }

            // Store all the events while tracing
            else if (isTracing()) {
                //store everything
                writeEvent(td);
            }
        }

    }

    public void setTriggerMask(int mask) {
        triggerMask = mask;
    }

    public int getTriggerMask() {
        return triggerMask;
    }    


    public void setTriggerPosition(int position) {
        triggerPosition = position;
    }

    public int getTriggerPosition() {
        return triggerPosition;
    }    


}
