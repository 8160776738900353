/*
 * Receives trace packets, timestamps their data and hands each non-JXE event to the current
 * AdvancedTracingState, which decides whether to buffer it, write it or end the trace. startTrace
 * needs trace rules set first; it then installs the first state and an EventStorage sized by the
 * time-before setting. The states read and assign the public trigger times and currentTracingState
 * directly, and call back into writeTraceEvent, writeStoredEvents and stopTrace. The getters turn
 * the trigger times and the rules into the start, stop and trigger times of the saved window.
 */
package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.AnalyzerDataPacket;
import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerRequest;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.BasicTraceEvent;
import com.ibm.ive.analyzer.collector.MissingPacketTraceData;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.tracing.TracingException;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The RealTimeTracer is the class that receives trace packets and saves them
 * 
 */
public class AdvancedRealTimeTracer extends RealTimeTracer {
    /**
     * Set through setTraceRules; startTrace throws while it is null.
     */
    private AdvancedTraceRules traceRules;

    /**
     * Time of the event that completed the last start trigger; null until then, and each time
     * getter returns a new AnalyzerTime while it is null.
     */
    public AnalyzerTime lastStartTriggerTime;

    public AnalyzerTime lastStopTriggerTime;

    /**
     * Only the first packet's first time is kept; it limits how far back getStartTime can reach.
     */
    public AnalyzerTime firstTimeReceived;

    public EventStorage eventStorage;

    public AdvancedTracingState currentTracingState;

    public AdvancedRealTimeTracer(String thePacketFileName) {
        super(thePacketFileName);
    }

    /**
     * With time-before enabled, the window starts that span before the trigger but no earlier than
     * the first data received. For example, a trigger at 10 s with 2 s before gives 8 s, and if
     * data first arrived at 9 s the result is 9 s.
     */
    public AnalyzerTime getStartTime() {
        if (lastStartTriggerTime == null) {
            return new AnalyzerTime();
        } else if (traceRules.getUseTimeBeforeTriggers()) {
            AnalyzerTime desiredTime = lastStartTriggerTime.subtractTime(traceRules.getTimeBeforeTriggers());
            return desiredTime.max(firstTimeReceived);
        } else {
            return lastStartTriggerTime;
        }
    }

    /**
     * With the stop button, the window runs to the latest data received. Otherwise, with
     * time-after, it ends that span past the stop trigger, capped at the latest data received;
     * without time-after it ends at the stop trigger itself.
     */
    public AnalyzerTime getStopTime() {
        if (lastStopTriggerTime == null) {
            return new AnalyzerTime();
        } else if (traceRules.getUseTimeAfterTriggers()) {
            if (traceRules.getUseStopButton()) {
                if (lastTimeReceived == null) {
                    lastTimeReceived = new AnalyzerTime();
                }
                return lastTimeReceived;
            }
            AnalyzerTime desiredTime = traceRules.getTimeAfterTriggers().addTime(
                    lastStopTriggerTime);
            return desiredTime.min(lastTimeReceived);
        } else {
            return lastStopTriggerTime;
        }
    }

    public AdvancedTraceRules getTraceRules() {
        return traceRules;
    }

    public AnalyzerTime getTriggerTime() {
        if (lastStartTriggerTime == null) {
            return new AnalyzerTime();
        } else {
            return lastStartTriggerTime;
        }
    }

    /**
     * Records the trigger time before writing the event and notifying listeners, so getTriggerTime
     * already reports it when they run.
     */
    public void handleLastStartTriggerFound(TraceData event) {
        lastStartTriggerTime = event.getTime();
        writeTraceEvent(event);
        fireTriggerFound();
    }

    public void setTraceRules(AdvancedTraceRules rules) {
        traceRules = rules;
    }

    /**
     * A call while already tracing does nothing. Each run starts in the first state, so the start
     * triggers are walked again from the first one.
     */
    public void startTrace(AnalyzerRequest request) throws TracingException {
        if (isTracing)
            return;
        if (traceRules == null)
            throw new TracingException();

        super.startTrace(request);

        currentTracingState = new BeforeLastStartTriggerState(this);
        eventStorage = new EventStorage(outputFileName, traceRules.getTimeBeforeTriggers());

        if (eventStorage == null) {
            eventStorage = new EventStorage(outputFileName, traceRules.getTimeBeforeTriggers());
        } else {
            try {
                eventStorage.clear();
            } catch (TracingException e) {
                eventStorage = new EventStorage(outputFileName, traceRules.getTimeBeforeTriggers());
            }

        }
    }

    public void stopTrace(boolean waitForTraceEnd, boolean launchTimeOutThread)
            throws TracingException {
        super.stopTrace(waitForTraceEnd, launchTimeOutThread);
        eventStorage.close();
        eventStorage = null;

    }

    /**
     *Iterate over the trace data in the packet and store the data. If the
     * trigger condition is satisfied on a piece of trace data, trace events are
     * stored in the appropriate locations.
     */
    public void tracePacketReceived(AnalyzerPacketHeader packetHeader) {
        MissingPacketTraceData missing;
        AnalyzerDataPacket[] packets;
        TraceData data;

        if (!isTracing)
            return;

        // The gap marker takes its start from the previous packet's last time, so this must run
        // before lastTimeReceived is updated below.
        missing = checkSequenceNumber(packetHeader);
        if (missing != null) {
            if (lastTimeReceived != null) {
                missing.setStartNanoseconds(lastTimeReceived.getNanoseconds());
                missing.setStartSeconds(lastTimeReceived.getSeconds());
            }
            writeTraceEvent(missing);

        }
        packets = packetHeader.getAllDataPackets();

        // set timestamps
        for (int i = 0; i < Array.getLength(packets); i++) {
            data = (TraceData) packets[i];
            data.setConverter(packetHeader.getConverter());
            if (data.hasValidTime()) {
                setTimeStamp(data);
            }
        }
        if (firstTimeReceived == null) {
            firstTimeReceived = packetHeader.getFirstTimeInTraceData();
        }
        lastTimeReceived = packetHeader.getLastTimeInTraceData();

        for (int i = 0; i < Array.getLength(packets); i++) {
            data = (TraceData) packets[i];
            data.setConverter(packetHeader.getConverter());
            // JXE events are written straight out and never reach the trigger states.
            if (data.isJxeEvent()) {
                writeEvent(data);
                continue;
            }
            // Re-checked for each event because a state's handleEvent can stop or finish the trace
            // partway through a packet.
            if (isTracing) {
                currentTracingState.handleEvent(data);
            }
        }
    }

    public void writeStoredEvents() {
        Vector eventsToWrite;
        Enumeration e;

        try {
            // Pulls buffered events starting from the last start trigger time, or from a default
            // time if none was found. A failure is only printed to standard error, and nothing is
            // written.
            eventsToWrite = eventStorage.retrieveEvents(getTriggerTime());
            e = eventsToWrite.elements();

            while (e.hasMoreElements()) {
                writeEvent((TraceData) e.nextElement());
            }
        } catch (TracingException e1) {
            System.err.println("AdvancedTriggeringTracer.writeStoredEvents().\n" + e1);
        }

    }

    public void writeTraceEvent(BasicTraceEvent traceEvent) {
        writeEvent(traceEvent);
    }
}
