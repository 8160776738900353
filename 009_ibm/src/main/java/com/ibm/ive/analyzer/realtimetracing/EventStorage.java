package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.tracing.TracingException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps events in two files used in turn, so that after a switch the previous file still holds the
 * older part of the stored time span.
 */
public class EventStorage {

	private String packetFileName = null;
	private AnalyzerTime amountOfTimeToStore = null;

	private EventFile fileOne = null;
	private EventFile fileTwo = null;

	// fileInUse is the one we are using now, fileNotInUse
	// is the previous one we have finished, and stored 
 	private EventFile fileInUse = null;
 	private EventFile fileNotInUse = null;

	/**
	 * Both files are created at once with the given name plus "1" and "2", and the first one
	 * starts as the file in use.
	 */
	public EventStorage( String fileName, AnalyzerTime timeToStore ) throws TracingException {
		packetFileName = fileName;
		amountOfTimeToStore  = timeToStore;

		fileOne = new EventFile( fileName +"1");
		fileTwo = new EventFile( fileName + "2");

		fileInUse = fileOne;
		fileNotInUse = fileTwo;
	}

	
	/**
	 * addEvent
	 */
	public void addEvent(TraceData event) throws TracingException{
		
		// The event is written before the fullness check, so the event that fills a file stays in
		// it and the next event goes to the other file.
		fileInUse.addEvent(event);

		// if the current one is full
		if( fileInUse.isFull( amountOfTimeToStore ) ) {

			// Switch-a-roo!
			switchFiles();
		}
	}

	/**
	 * cleans out all the events
	 */
	public void clear() throws TracingException{
		
		fileOne.clear();
		fileTwo.clear();
	}

	public void close() {
		fileOne.close();
        fileTwo.close();
	}

	/**
	 * Returns the stored events from the given start trigger time minus the
	 * amount of time to store, reading the previous file as well when the
	 * current one does not reach back far enough.
	 */
	public Vector retrieveEvents(AnalyzerTime lastStartTriggerTime) throws TracingException{
		
		Vector events = new Vector();

		AnalyzerTime firstTime = lastStartTriggerTime.subtractTime(amountOfTimeToStore);		
		// When the current file reaches back past the window start, the older file is not read at
		// all.
		if ( fileInUse.startsBefore( firstTime ) ) {
			// only need to read from one file
			// used the fileInUse  since it is the most recently received data
			events = fileInUse.retrieveEvents( firstTime );

		} else {
			// Also need to read from the last file filled
			// firstEvents older, lastEventsNewer
			Vector firstEvents =fileNotInUse.retrieveEvents( firstTime );
			// The older file is read first so the combined result stays in time order, oldest
			// events first.
			Vector lastEvents = fileInUse.retrieveEvents( firstTime );

			firstEvents.ensureCapacity( firstEvents.size() + lastEvents.size() );
			for (Enumeration e = lastEvents.elements() ; e.hasMoreElements() ;) {
				firstEvents.addElement ( e.nextElement() );
			}
			events = firstEvents;
		}
		return events;
	}	


	/**
	 * switchFiles  clears the file not in use and makes it the
	 * current file, keeping the previous one as the file not in use
	 */
	private void switchFiles( ) throws  TracingException {
		// The previous file is cleared before it becomes current, so its old events are lost and
		// only the just-filled file keeps history.
		EventFile holder = fileInUse;
		fileNotInUse.clear();
		
		fileInUse = fileNotInUse;
		fileNotInUse = holder;
	}
	
   

}
