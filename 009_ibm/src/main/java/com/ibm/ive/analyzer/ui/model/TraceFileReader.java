/*
 * Loads a binary trace file into memory in one pass over a single stream. It reads, in order, the
 * fixed-size file header, a packet of jxe records that becomes a JxeLookupTable, one fixed-size
 * thread header for each thread in the header's count, and then each thread's block of events,
 * which is wrapped as an EventSource keyed by its key value. All these reads share one stream
 * position, so their order cannot change. An IOException at any step ends loading silently and
 * keeps what was read so far. Only files that pass fileIsValid are loaded; for any other file the
 * header, thread list, lookup table and sources stay null.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.collector.AnalyzerDataPacket;
import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.JxeRecord;
import com.ibm.ive.analyzer.traceprocessing.Jxe;
import com.ibm.ive.analyzer.traceprocessing.JxeLookupTable;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.traceprocessing.TraceFileHeader;
import com.ibm.ive.analyzer.traceprocessing.TraceFileThreadHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TraceFileReader {

	/**
	 * Set to the number of loaded sources; getNextKeyValue increments it before returning, so with
	 * 3 sources the first value handed out is 4, then 5.
	 */
	int nextKeyValue;
	TraceFileHeader fileHeader;
	JxeLookupTable jxeLookupTable;
	Vector threadData;
	Hashtable eventSources;
	/*
	 * Variable set on construction from external sources
	 */
	String[] jxeInfoPath;
	
	/** Looks the jxe analyzer info up on the running plug-in's info path (none without it). */
	public TraceFileReader(File traceFile) {
		this(traceFile, com.ibm.ive.analyzer.AnalyzerPlugin.getDefault() == null ? null
			: com.ibm.ive.analyzer.AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerInfoFilePath());
	}

	/**
	 * profInfoPath may be null; it is kept so that Jxe.createFrom can use it while the jxe records
	 * are read.
	 */
	public TraceFileReader(File traceFile, String[] profInfoPath) {
		jxeInfoPath = profInfoPath;
		if (fileIsValid(traceFile)) {
			initializeFrom(traceFile);
		} 
	}
	/**
	 * Assumes that each thread's events directly follow the previous thread's events in the
	 * stream, in threadData order. A negative size, or one larger than the bytes left, stops the
	 * loop and keeps the sources already built. All events of one thread share one byte array, and
	 * each event views it at its own offset.
	 */
	private void createEventSources(FileInputStream traceFile) throws IOException {
		eventSources = new Hashtable();
		Enumeration threads = threadData.elements();	
		while (threads.hasMoreElements()) {
			TraceFileThreadHeader threadInfo = (TraceFileThreadHeader)threads.nextElement();
			// The data range is inclusive: start 0 and end 99 give 100 bytes.
			int numberOfBytes = threadInfo.getDataEnd() - threadInfo.getDataStart() + 1;
			if (numberOfBytes < 0 || numberOfBytes > traceFile.available())
				return;
			EventSource newSource = new EventSource();
			newSource.setKeyValue(threadInfo.getKeyValue());
			newSource.setThreadId(threadInfo.getThreadId());
			newSource.setThreadName(threadInfo.getThreadName());
			newSource.setPriority(threadInfo.getPriority());
			newSource.setSourceAddress(threadInfo.getSourceAddress());
			// Integer division drops any trailing partial event; with a fixed size of 12, 100
			// bytes give 8 events.
			int numberOfEvents = numberOfBytes / TraceFileEvent.staticFixedSize();
			byte[] processEventsArray = new byte[numberOfBytes];
			traceFile.read(processEventsArray);
			TraceFileEvent[] events = new TraceFileEvent[numberOfEvents];
			for (int i = 0; i < numberOfEvents; i++) {
				TraceFileEvent newEvent = new TraceFileEvent();
				newEvent.setBuffer(processEventsArray);
				newEvent.setOffset(i * TraceFileEvent.staticFixedSize());
				events[i] = newEvent;
				newSource.addToMask(EventArrayCache.getMaskForEvent(newEvent));
			}
			newSource.setEvents(events);
			// A repeated key value replaces the earlier source in the table.
			eventSources.put(new Integer(newSource.getKeyValue()), newSource);
		}
	}
	/**
	 * Reads only the header and compares its magic number to the fixed constant; a failure to open
	 * the file or parse the header gives false instead of an exception.
	 */
	public static boolean fileIsValid(File file) {
		FileInputStream traceFile;
		try {
			traceFile = new FileInputStream(file);
		} catch (Exception e) {
			return false;
		}

		TraceFileHeader fileHeader;
		try {
			byte[] initialHeaderBytes = new byte[TraceFileHeader.staticFixedSize()];   
			traceFile.read(initialHeaderBytes);
			fileHeader = new TraceFileHeader(initialHeaderBytes);
			traceFile.close();
		} catch (Exception e) {
			return false;
		}
		if (fileHeader.getMagicNumber() != 12307677 )	
			return false;
		else
			return true;
	}
	public EventSource getEventSource(int keyValue) {
		return (EventSource)eventSources.get(new Integer(keyValue));
	}

	public Hashtable getEventSources() {
		return eventSources;
	}

	public TraceFileHeader getFileHeader() {
		return fileHeader;
	}
	
	public int getNextKeyValue() {
		return ++nextKeyValue;
	}
	
	public Vector getThreadData() {
		return threadData;
	}

	public JxeLookupTable getJxeLookupTable() {
		return jxeLookupTable;
	}
	
	public long getTotalNanoseconds() {
		return getFileHeader().getTotalNanoseconds();
	}
	
	private void initializeFrom(File inputFile) {
		FileInputStream traceFile = null;	
		try {
			traceFile = new FileInputStream(inputFile);
			byte[] initialHeaderBytes = new byte[TraceFileHeader.staticFixedSize()];   
			traceFile.read(initialHeaderBytes);
			fileHeader = new TraceFileHeader(initialHeaderBytes);
			fileHeader.setDateAndTimeOfTrace(inputFile.lastModified());
			
			readJxeLookupTable(traceFile);
			readThreadData(traceFile);
			createEventSources(traceFile);
		} catch (IOException e) {			
		} finally {
			try {
				if (traceFile != null)
					traceFile.close();
			} catch (IOException e) {}
		}
		// Runs even when reading failed part way; if the file header was read but the thread list
		// was not, eventSources starts out empty here.
		if (eventSources == null)
			eventSources = new Hashtable();
		nextKeyValue = eventSources.size();
	}
	
	private void readThreadData(FileInputStream traceFile) throws IOException {
		threadData = new Vector(25);
		// Rejects a thread count whose headers cannot fit in the bytes left. The quotient is
		// floored, so with 400 bytes left and 40-byte headers, at most 10 threads pass. If this
		// throws, threadData is already an empty Vector.
		if (fileHeader.getThreadCount() > traceFile.available() / TraceFileThreadHeader.staticFixedSize())
			throw new IOException();
		for (int i = 0; i < fileHeader.getThreadCount(); i++) {
			byte[] bytes = new byte[TraceFileThreadHeader.staticFixedSize()];
			traceFile.read(bytes);
			threadData.addElement(new TraceFileThreadHeader(bytes));
		}	
	}

	/**
	 * @throws IOException
	 */
	private void readJxeLookupTable(FileInputStream traceFile) throws IOException {
		byte[] bytes = new byte[AnalyzerPacketHeader.staticFixedSize()];
		traceFile.read(bytes);
		AnalyzerPacketHeader header = new AnalyzerPacketHeader(bytes);
		if (header.getSize() < 0 || header.getSize() > traceFile.available())
			throw new IOException();
		byte[] buffer = new byte[AnalyzerPacketHeader.staticFixedSize() + header.getSize()];
		// The header bytes already read go to the front of the larger buffer and the payload is
		// read in right after them, so the header object can parse every record from one
		// contiguous buffer.
		System.arraycopy(header.getBuffer(), 0, buffer, 0, AnalyzerPacketHeader.staticFixedSize());
		header.setBuffer(buffer);
		traceFile.read(buffer, AnalyzerPacketHeader.staticFixedSize(), header.getSize());
		AnalyzerDataPacket[] records = header.getAllDataPackets();
		if (records == null) return;
		jxeLookupTable = new JxeLookupTable();
		for (int i = 0; i < records.length; i++) {
			JxeRecord next = (JxeRecord)records[i];
			Jxe jxe = Jxe.createFrom(next, jxeInfoPath);
			jxeLookupTable.addJxe(jxe);
		}
	}
}
