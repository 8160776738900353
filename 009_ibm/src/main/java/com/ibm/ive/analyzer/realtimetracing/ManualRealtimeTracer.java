package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.AnalyzerDataPacket;
import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.MissingPacketTraceData;
import com.ibm.ive.analyzer.collector.TraceData;

import java.lang.reflect.Array;

/**
 * ManualTracer is used when the trace is being taken manually.  
 */
public class ManualRealtimeTracer extends RealTimeTracer{
    
    /**
     * Both times stay null until the first packet is processed and are set back to null by
     * resetTrace.
     */
    public AnalyzerTime startTime;
    public AnalyzerTime endTime;
    
    /**
     * Constructor for ManualTracer.
     */
    public ManualRealtimeTracer() {
        super();  
    }

    /**
     * Constructor for ManualTracer.
     * @param thePacketFileName
     */
    public ManualRealtimeTracer(String thePacketFileName) {
        super(thePacketFileName);
    }
    
    
    /**
     * Returns the start time.
     */ 
    public AnalyzerTime getStartTime(){
        // An empty AnalyzerTime is returned before any packet arrives, so callers never get null.
        if (startTime != null)
            return startTime;
        else
            return new AnalyzerTime();
    }

    /**
     * Returns the stop time.
     */ 
    public AnalyzerTime getStopTime(){
        if (endTime != null)
            return endTime;
        else
            return	new AnalyzerTime();
    }

    /**
     * When this is a trigger tracer, the start time is the trigger
     * time-- but a manual tracer doesn't use a trigger so we just return
     * the start time.
     */ 
    public AnalyzerTime getTriggerTime(){
        // With no trigger, the trigger time is the start time of the trace.
        if (startTime != null)
            return startTime;
        else
            return	new AnalyzerTime();
    }
        

    protected void resetTrace(){
        super.resetTrace();
        startTime = null;
        endTime = null;
    }

        /**
 	     * This packet has been received to be processed.
	     * @param 	packetHeader	the packet received
	     */
	    public void tracePacketReceived(AnalyzerPacketHeader packetHeader){

	        // A gap in sequence numbers is written as a missing-packet event that starts at the
	        // last time seen before the gap, when one is known.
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
        	
	        // Every packet gets the header's converter and its time stamp before any event is
	        // written, so stored events match those sent.
	        for (int i = 0; i < Array.getLength(packets); i++) {
        	    
	            td = (TraceData)packets[i];
	            // rewrite all the events with the collector converter
	            // so packets sent and packets in file will have same converter
	            td.setConverter(packetHeader.getConverter());
	            // set the time stamps
	            if (td.hasValidTime()) {
	                setTimeStamp(td);
	            }
	        }


            // record the start time
	        if (startTime == null) {
                // Only the first packet after a reset sets the start time and fires the trigger,
                // since startTime stays set after that.
                startTime = packetHeader.getFirstTimeInTraceData();
    			fireTriggerFound();    // wake up main thread to process events
    		}	    


            // setting the lastTimeReceived and the endTime since
            // it contains the last time received-- 
            AnalyzerTime latestTime = packetHeader.getLastTimeInTraceData();
            // lastTimeReceived may become null here, but endTime keeps its last non-null value.
            lastTimeReceived = latestTime;
	        if (latestTime != null)
	            endTime = latestTime;


	        // --------------------------------------
		
	        for (int i = 0; i < Array.getLength(packets); i++) {
        	    
	            td = (TraceData)packets[i];
	            td.setConverter(packetHeader.getConverter());
	            
            
                // A trace-done event ends the trace and is never written to the file.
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
	    
    
    
}
