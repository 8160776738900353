/*
 * Converts a raw trace file into a text file beside it with a "txt" extension, writing one line
 * per event from TraceData.toString. createPacketStream opens the raw file behind a
 * RawTraceFileHeader and records its size in totalLength. processTraceEvents then reads fixed-size
 * events until end of stream, writes each one and reports progress in steps of about one percent.
 * isCancelled is checked before each event is written.
 */
package com.ibm.ive.analyzer.textfiletraceprocessing;

import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.traceprocessing.PacketAndEventInputStream;
import com.ibm.ive.analyzer.traceprocessing.TraceFileProcessor;
import com.ibm.ive.analyzer.tracing.RawTraceFileHeader;
import com.ibm.ive.analyzer.tracing.TracingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class TextFileTraceProcessor extends TraceFileProcessor {
	
	public static final String ProcessedTextFileExtension = "txt";
	protected FileWriter processedStream;
	protected int missingPackets = 0;
public TextFileTraceProcessor() {
	super();
}
public TextFileTraceProcessor(String rawName) throws IOException, FileNotFoundException, TracingException {
	super(rawName);
}
/**
 * Errors on close are ignored, and the field is cleared either way, so a second call does nothing.
 */
protected void closeOutputStream() {
	if ( processedStream != null ) {
		try {
			processedStream.close();
		} catch (IOException e) {
		};
	}
	processedStream = null;
}
protected void createPacketStream() throws FileNotFoundException {
	File traceFile = new File(rawTraceFileName);
	// The raw file's byte size counts as 100% of the progress.
	totalLength = traceFile.length();
	FileInputStream fis = new FileInputStream(traceFile);
	packetStream = new PacketAndEventInputStream(fis, new RawTraceFileHeader());
	packetStream.setConverter(converter);
}
protected void createProcessedFile() throws IOException, TracingException {
	// Only calls close; the text output is opened and written in processTraceEvents.
	close();
}
/**
 * Missing packets are ignored and nothing is written for them.
 */
public void handleMissingPacket(TraceData traceData) {
	
}
protected void processTraceEvents() throws IOException, TracingException {
	
	String processedFileName = traceFileNameBase() + "." + ProcessedTextFileExtension;
	// Opening with append set to false overwrites any earlier text file of the same name.
	processedStream = new FileWriter(processedFileName, false);
	PacketAndEventInputStream stream = (PacketAndEventInputStream) packetStream;
	TraceData event;
	// Example: a 100,000-byte file gives an incrementSize of 1000.0; if an event were 32 bytes,
	// that means 31 events per step and 992 bytes added per step. A file under 100 events gives 0
	// events per step, so the counter never matches and progress moves only at the end.
	float incrementSize = totalLength/100.0f;
	int eventsPerIncrement = (int) (incrementSize / TraceData.staticFixedSize());
	int realIncrementSize = eventsPerIncrement * TraceData.staticFixedSize();
	int eventsProcessed = 0;
	
	try {
		while ((event = stream.readEvent()) !=null) {
			// On cancel the output is closed and the method returns without a final progress
			// report.
			if (isCancelled) {
				close();
				return;
			}
			
			write(event);
			
			eventsProcessed++;
			
			if (eventsProcessed == eventsPerIncrement) {
				processedLength += realIncrementSize;
				fireTraceProgress();
				eventsProcessed = 0;
			}
			
		}
		
		// Set to the full length at the end, because the whole-event steps fall short of it after
		// rounding.
		processedLength = totalLength;
		fireTraceProgress();
		
	} catch (IOException e) {
		// The output is closed before rethrowing, so the writer is not left open.
		close();
		throw e;
	}
}
protected void write(TraceData data) {
	try {
		processedStream.write(data.toString());
		processedStream.write('\n');
	} catch (IOException e) {
		// A failed write is printed and skipped, and processing goes on with the next event.
		System.err.println("ERROR writing trace file " + e);
	}
}
}
