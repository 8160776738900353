package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.AnalyzerDataPacket;
import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.MissingPacketTraceData;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.tracing.TracingException;

import java.lang.reflect.Array;

/**
 * Works in three phases: before the start user event only JXE events are kept, up to and including
 * the stop user event everything is kept, and after it only thread-name events are kept.
 */
public class UserEventTriggerRealTimeTracer extends RealTimeTracer {
    
    public int startUserEvent;
    public int stopUserEvent;
    
    protected TraceData startTriggerEvent;
    protected TraceData stopTriggerEvent;

    /**
     * Both flags are cleared by resetTrace; the stop flag is only checked after the start flag is
     * set.
     */
    boolean startTriggerFound = false;
    boolean stopTriggerFound = false;

    
    public UserEventTriggerRealTimeTracer() {
        super();
    }

    public UserEventTriggerRealTimeTracer(String thePacketFileName) {
        super(thePacketFileName);
    }
    
    /**
     * Returns the time of the start trigger event.
     */ 
    public AnalyzerTime getStartTime(){
        if (startTriggerEvent != null)
            return startTriggerEvent.getTime();
        else
            return new AnalyzerTime();
    }
    

    
    public int getStartUserEvent(){
        return startUserEvent;
    }
    
    /**
     * Returns the time of the stop trigger event.
     */ 
    public AnalyzerTime getStopTime(){
        if (stopTriggerEvent != null)
            return stopTriggerEvent.getTime();
        else
            return	new AnalyzerTime();
    }

    public int getStopUserEvent(){
        return stopUserEvent;
    }
    
    /**
     * Returns the time of the trigger.
     */ 
    public AnalyzerTime getTriggerTime(){
        if (startTriggerEvent != null)
            return startTriggerEvent.getTime();
        else
            return	new AnalyzerTime();
    }
        


    /**
     * After both triggers only thread-name events are written, so names for threads already seen
     * can still be resolved.
     */
    public void handleEventAfterTriggers(TraceData td) {        

        // stop trigger has been found
        if (td.isTraceDone())
            traceFinished();
	                
        // want the name of the threads if any left to be written out
        if (td.isThreadName() || td.isThreadNameContinued())
            writeEvent(td);

    }

    protected void resetTrace() {
        super.resetTrace();
        startTriggerFound = false;
        stopTriggerFound = false;        
        startTriggerEvent = null;
        stopTriggerEvent = null;        
    }

    /**
     * The start trigger event is written itself; events before it are written only when they are
     * JXE events.
     */
    public void searchForStartTrigger(TraceData td) {
        // Look for the start event
        if (td.getEvent() == startUserEvent) {
            startTriggerFound = true;
            startTriggerEvent = td;
            fireTriggerFound();
            writeEvent(td);
        }

        // passing through all the non-target-related events
        // because we won't find them again if they occur
        // between the trigger events
        // it's a JXE event	
        else if ( td.isJxeEvent()) {
            writeEvent(td);
        }

        else if (td.isTraceDone())
            traceFinished();
	                        
    }


    public void searchForStopTrigger(TraceData td){
        // Look for the stop event
        if ( !stopTriggerFound) {
			// Each event is written before the stop check, so the stop trigger event itself ends
			// up in the file.
			writeEvent(td);
		 // keeping writing events
			
            if  (td.getEvent() == stopUserEvent ) 
            {
                stopTriggerFound = true;
                stopTriggerEvent = td;
                try {
                    // A failure to stop is only printed; stopTriggerFound stays true, so the
                    // tracer acts as if stopped.
                    stopTrace(true,true);
                } catch (TracingException ex) {
        	        System.err.println("Error occurred stopping trace " + ex);
                }
            }
        }
        else	// stop trigger already found
        {
            // no more writing events after the stop trigger
            if (td.isTraceDone())
                traceFinished();
        }
    }
        
    public void setStartUserEvent(int userEvent){
        startUserEvent = userEvent;
    }
    
    public void setStopUserEvent(int userEvent){
        
        stopUserEvent = userEvent;
    }

    
    /**
     * This packet has been received by the collector to be processed.
     *
     * @param 	packetHeader	the packet received
     */
    public void tracePacketReceived(AnalyzerPacketHeader packetHeader){

        // Packets arriving when not tracing are dropped before the sequence check, so no
        // missing-packet event is written for them.
        if (!isTracing)
        {
            return;
        }
        MissingPacketTraceData traceMissing = checkSequenceNumber(packetHeader);
        if (traceMissing != null) {
            if (lastTimeReceived != null)
                {
                traceMissing.setStartNanoseconds(lastTimeReceived.getNanoseconds());
                traceMissing.setStartSeconds(lastTimeReceived.getSeconds());
                }
            writeEvent(traceMissing);
        }
       
        TraceData td;
        AnalyzerDataPacket[] packets = packetHeader.getAllDataPackets();
	
        for (int i = 0; i < Array.getLength(packets); i++) {
    	    
            td = (TraceData)packets[i];
            // rewrite all the events with the collector converter
            // so packets sent and packets in file will have same converter
            td.setConverter(packetHeader.getConverter());
            if (td.hasValidTime()) {
                setTimeStamp(td);
            }
        }


        // --------------------------------------
        lastTimeReceived = packetHeader.getLastTimeInTraceData();
	
        for (int i = 0; i < Array.getLength(packets); i++) {
    	    
            td = (TraceData)packets[i];
            td.setConverter(packetHeader.getConverter());

            // handle the event according to which triggers have been found
            if ( !startTriggerFound )
                searchForStartTrigger( (TraceData) packets[i]);
            else if ( !stopTriggerFound )
                searchForStopTrigger( (TraceData) packets[i] );
            else
                handleEventAfterTriggers( (TraceData)packets[i] );
  		}

    }

}
