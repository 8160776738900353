package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.tracing.TracingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Filename is the trace file
 */
public class EventFile {
    private String fileName;
    private AnalyzerTime startTime;
    private AnalyzerTime lastTime;
    private FileOutputStream outputStream;

    /**
     * A file that cannot be opened fails the trace start, as in clear().
     */
    public EventFile(String aFileName) throws TracingException {
        fileName = aFileName;
        try {
            outputStream = new FileOutputStream(fileName, false);
        } catch (IOException | SecurityException e) {
            throw new TracingException(e.toString());
        }
    }

    public void addEvent(TraceData event) {
        if (startTime == null) {
            startTime = event.getTime();
        }
        lastTime = event.getTime();

        try {
            outputStream.write(event.getBuffer(), event.getOffset(), event.getSize());
        } catch (IOException e) {
            System.err.println("ERROR writing trace file " + e);
        }
    }
    /**
     * Clear the trace file.
     * 
     */
    public void clear() throws TracingException{
        // A file with no events added is not reopened.
        if (startTime != null){
            startTime = null;
            try {
                outputStream.close();
                outputStream = new FileOutputStream(fileName, false);
            } catch (IOException e1) {
                throw new TracingException(e1.toString());
            } catch (SecurityException e1) {
                throw new TracingException(e1.toString());
            }
           
        }
    }
    public void close() {
        try {
            outputStream.close();
        } catch (IOException e) {}
    }

    /** 
     * Compare the time span of events in the file to the specified time 
     * limit. Note that even if this method returns true, previous calls
     * to addEvent() may have caused file I/O exceptions which prevented
     * events from actually being added to the file.
     *
     */
    public boolean isFull(AnalyzerTime timeAllowed) {
        // Needs at least one added event, or startTime is null.
        return (startTime.difference(lastTime)).greaterThanOrEqualTo(timeAllowed);
    }

    private TraceData readEvent(FileInputStream inputStream)
            throws IOException {
        TraceData event = new TraceData();
        // Reads fixed-size records, and a short read is not detected.
        if (inputStream.read(event.getBuffer(), event.getOffset(), event.fixedSize()) < 0)
            return null;
        return event;
    }

    /**
     * Close the output stream and read the events in the trace file from
     * the first one at or after the given time.
     * 
     */
    public Vector retrieveEvents(AnalyzerTime aTime) {
        Vector events; // return this
        FileInputStream inStream;
        File traceFile;
        TraceData nextEvent;

        events = new Vector();

        try {
            outputStream.close();
            traceFile = new File(fileName);
            inStream = new FileInputStream(traceFile);

            // read until the time for which we want events
            while ((nextEvent = readEvent(inStream)) != null) {
                // The first event at or after the time is kept, and all later events follow it in
                // file order.
                if (nextEvent.getTime().greaterThanOrEqualTo(aTime)) {
                    events.addElement(nextEvent);
                    break;
                }
            }

            // read the events we want
            while ((nextEvent = readEvent(inStream)) != null) {
                events.addElement(nextEvent);
            }
        } catch (Exception e) {
        }
        return events;
    }

    public boolean startsBefore(AnalyzerTime aTime) {
        if (startTime == null)
            // no events have been added
            return false;            
        return startTime.lessThan(aTime);
    }
}
