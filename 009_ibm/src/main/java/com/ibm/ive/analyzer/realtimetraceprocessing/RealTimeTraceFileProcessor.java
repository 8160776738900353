package com.ibm.ive.analyzer.realtimetraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.JxeRecord;
import com.ibm.ive.analyzer.collector.MissingPacketTraceData;
import com.ibm.ive.analyzer.collector.PacketBufferObject;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.traceprocessing.PacketAndEventInputStream;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.traceprocessing.TraceFileHeader;
import com.ibm.ive.analyzer.traceprocessing.TraceFileProcessor;
import com.ibm.ive.analyzer.traceprocessing.TraceFileThreadHeader;
import com.ibm.ive.analyzer.tracing.RawTraceFileHeader;
import com.ibm.ive.analyzer.tracing.Stack;
import com.ibm.ive.analyzer.tracing.TracingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * This class manages the processing of a trace file.  It creates one
 * processor per-thread to handle individual events and tracks nested
 * calls, the creation of new threads, etc.
 */
public class RealTimeTraceFileProcessor extends TraceFileProcessor {
    /**
     * Stack of GlobalState objects; the top one handles each event, and the constructors always
     * leave a start state on it.
     */
    protected Stack state = new Stack();
    protected FileOutputStream processedStream;
    protected int missingPackets = 0;
    protected PerThreadTraceFileProcessor switchedToThread = null;

	
	/**
	 * Construct a new, empty TraceFileProcessor.
	 */
	public RealTimeTraceFileProcessor() {
		state.push(GlobalState.getStartState());
	}
	/**
	 * Construct a new, empty TraceFileProcessor for the specified trace file.
	 */
	public RealTimeTraceFileProcessor(String rawName)
		throws IOException, FileNotFoundException, TracingException {
        super(rawName);
		state.push(GlobalState.getStartState());
	}
	/**
	 * Clear all processors.
	 */
	protected void clearThreadProcessors(AnalyzerTime endTime) {
		Enumeration threads = deadThreads.elements();
		while (threads.hasMoreElements()) {
			PerThreadTraceFileProcessor processor =
				(PerThreadTraceFileProcessor) threads.nextElement();
			processor.clearStack(endTime);
		}
		threads = liveThreads.elements();
		while (threads.hasMoreElements()) {
			PerThreadTraceFileProcessor processor =
				(PerThreadTraceFileProcessor) threads.nextElement();
			processor.clearStack(endTime);
		}
	}
	/**
	 * Close the output stream.
	 */
	protected void closeOutputStream() {
		// Close errors are ignored; the field is reset so a second call does nothing.
		if (processedStream != null) {
			try {
				processedStream.close();
			} catch (IOException e) {
			}
		}
		processedStream = null;
	}
	/**
	 * Create the packet iterator for the trace file.
	 */
	protected void createPacketStream()
		throws FileNotFoundException {
		File traceFile = new File(rawTraceFileName);
		// Total length drives progress reporting in processTraceEvents.
		totalLength = traceFile.length();
		FileInputStream fis = new FileInputStream(traceFile);
		packetStream = new PacketAndEventInputStream(fis, new RawTraceFileHeader());
		packetStream.setConverter(converter);
	}
	/**
	 * Create the processed file.  This assumes we have just read the raw file.
	 */
	protected void createProcessedFile() throws IOException, TracingException {
		// The processed file sits beside the raw one with the extension rtp and is overwritten if
		// it exists.
		String processedFileName = traceFileNameBase() + "." + "rtp";
		try {
			processedStream = new FileOutputStream(processedFileName, false);
			// Order matters: header, then JXE table, then thread headers and events;
			// writeTraceFileEvents computes event offsets assuming exactly these blocks come first.
			writeTraceFileHeader();
			writeJxeLookupTable();
			writeTraceFileEvents();
		} finally {
			close();
		}
		if (missingPackets > 0)
			System.out.println(
				Integer.toString(missingPackets) + " missing packets detected.");
	}
	/**
	 * Returns an enumeration of living thread processors.
	 */
	public Enumeration getLiveThreads() {
		return liveThreads.elements();
	}
	public void handleMissingPacket(TraceData traceData) {
		// Increment the number of missing packets
		MissingPacketTraceData missingPacketTraceData = new MissingPacketTraceData(traceData.getConverter(), traceData.getBuffer());
		missingPacketTraceData.setOffset(traceData.getOffset());
		// Counts the packets skipped between two sequence numbers; for example packets 10 and 14
		// give 14 - 10 - 1 = 3 missing.
		missingPackets += missingPacketTraceData.getPacket2()-missingPacketTraceData.getPacket1()-1;
	}
	/**
	 * Handle the death of a thread.
	 */
	public void handleThreadDeath(PerThreadTraceFileProcessor threadProcessor) {
		// The processor moves from the live map to the dead list, so it still gets written out and
		// can be found again by searchDeadThreads.
		liveThreads.remove(new Integer(threadProcessor.getThreadId()));
		deadThreads.addElement(threadProcessor);
	}
	/**
	 * Pop to the previous state.
	 * @return com.ibm.ive.analyzer.realtimetraceprocessing.GlobalState
	 */
	public GlobalState pop() {
		return (GlobalState) state.pop();
	}
	/**
	 * Process each trace event in turn.
	 */
	private void processTraceEvent(TraceData traceData) {
		// Check to see if the timestamp needs to be adjusted.  This
		// overwrites the TraceData value.
		checkTimestampSequence(traceData);
		// JXE load events only update the lookup table and never reach a thread processor.
		if (traceData.isJxeEvent()) {
			jxeLoad(traceData);
			return;
		}
		// Missing-packet events have no owning thread, so the global state gets a null thread
		// processor.
		if (traceData.isMissingPacket()){
			GlobalState globalState = (GlobalState) state.peek();
			globalState.handleEvent(traceData, this, null);
			return;
		}
		Integer threadKey = new Integer(traceData.getThreadId());
		PerThreadTraceFileProcessor threadProcessor =
			(PerThreadTraceFileProcessor) liveThreads.get(threadKey);
		if (threadProcessor == null) {
			threadProcessor = getMissingProcessorForEvent(traceData);
		}
		// Priority is taken from the first non-switch event of the thread; -1 means not yet known.
		if (threadProcessor.getPriority() < 0 && !traceData.isThreadSwitch())
			threadProcessor.setPriority(traceData.getPriority());
		GlobalState globalState = (GlobalState) state.peek();
		globalState.handleEvent(traceData, this, threadProcessor);
	}
	/**
	 * Get or create a processor for an event when we have missmatched pairs.
	 * In this case, the thread events are too unreliable to be used.  So,
	 * we look for a thread we already know and attach the event to that.
	 * If none exists, create a thread to attach it to.
	 */
	private PerThreadTraceFileProcessor getMissingProcessorForEvent(
		TraceData traceData) {
		// First, for thread switches, look for a dead thread that matches the ID.
		if (traceData.isThreadSwitch()) {
			PerThreadTraceFileProcessor threadProcessor =
				searchDeadThreads(traceData);
			if (threadProcessor != null)
				return threadProcessor;
		}
		// Need to create a new processor.
		Integer threadKey = new Integer(traceData.getThreadId());
		// With no thread start seen, the thread name falls back to the decimal thread id.
		PerThreadTraceFileProcessor threadProcessor = new PerThreadTraceFileProcessor(this);
		liveThreads.put(threadKey, threadProcessor);
		threadProcessor.setKeyValue(getNextKeyValue());
		threadProcessor.setThreadId(traceData.getThreadId());
		threadProcessor.setThreadName(threadKey.toString());
		return threadProcessor;
	}
	/**
	 * Process all the events.
	 */
	protected void processTraceEvents() throws IOException, TracingException {
		PacketAndEventInputStream stream = (PacketAndEventInputStream) packetStream;
		// Progress is reported about every 1% of the file, counted in fixed-size events; for
		// example a 1,000,000 byte file with 20 byte events reports every 500 events, adding
		// 10,000 bytes each time.
		float incrementSize = totalLength / 100.0f;
		// For files smaller than 100 events this rounds to 0, and since the counter starts at 1 no
		// increment fires; only the final 100% report is made.
		int eventsPerIncrement = (int) (incrementSize / TraceData.staticFixedSize());
		int realIncrementSize = eventsPerIncrement * TraceData.staticFixedSize();
		int eventsProcessed = 0;
		try {
			TraceData event;
			while ((event = stream.readEvent()) != null) {
				// Cancellation closes immediately and skips clearing the thread stacks and the
				// final progress report.
				if (isCancelled) {
					close();
					return;
				}
				processTraceEvent(event);
				if (++eventsProcessed == eventsPerIncrement) {
					processedLength += realIncrementSize;
					fireTraceProgress();
					eventsProcessed = 0;
				}
			}
			// Covers the remainder lost to rounding in the per-increment step.
			processedLength = totalLength;
			fireTraceProgress();
			// Clear any remaining processors.
			clearThreadProcessors(stopTime);
		} catch (IOException e) {
			close();
			throw e;
		}
	}
	/**
	 * Push onto the state stack.
	 * @return com.ibm.ive.analyzer.realtimetraceprocessing.GlobalState
	 */
	public GlobalState push(GlobalState globalState) {
		state.push(globalState);
		return globalState;
	}
	/**
	 * Internal method to search the dead threads to see if there's one that
	 * matches this trace event.
	 */
	PerThreadTraceFileProcessor searchDeadThreads(TraceData traceData) {
		// Searched from the end so the most recently dead thread with a matching id wins.
		Object[] threadArray = new Object[deadThreads.size()];
		deadThreads.copyInto(threadArray);
		for (int i = deadThreads.size() - 1; i > -1; i--) {
			PerThreadTraceFileProcessor threadProcessor =
				(PerThreadTraceFileProcessor) threadArray[i];
			if (threadProcessor.getThreadId() == traceData.getThreadId()) {
				return threadProcessor;
			}
		}
		return null;
	}
	/**
	 * Switch to the specified thread.
	 */
	public void switchTo(PerThreadTraceFileProcessor thread, TraceData traceData) {
		if (switchedToThread != null) {
			switchedToThread.switchAway(traceData);
			// A switch back to the same thread is recorded as event 62 (kernel call).
			if (thread == switchedToThread && !thread.inKernelCall())
				traceData.setEvent(62);
		}
		thread.switchTo(traceData);
		switchedToThread = thread;
	}
	/**
	 * Writes a packet buffer to the file.
	 * @param packet com.ibm.ive.analyzer.collector.PacketBufferObject
	 */
	protected void write(PacketBufferObject packet) {
		try {
			// Write errors are only printed; processing carries on and the output can end up
			// short.
			processedStream.write(packet.getBuffer(), packet.getOffset(), packet.getSize());
		} catch (IOException e) {
			System.err.println("ERROR writing trace file " + e);
		}
	}
	/**
	 * Write a thread header.
	 * @param threadProcessor com.ibm.ive.analyzer.realtimetraceprocessing.PerThreadTraceFileProcessor
	 * @param fileOffset int
	 * @param startIndex int
	 * @param processors com.ibm.ive.analyzer.realtimetraceprocessing.PerThreadTraceFileProcessor[]
	 */
	protected void writeThreadHeader(
		PerThreadTraceFileProcessor threadProcessor,
		int fileOffset,
		int startIndex,
		PerThreadTraceFileProcessor[] processors) {
		TraceFileThreadHeader header = new TraceFileThreadHeader();
		processors[startIndex] = threadProcessor;
		header.setDataStart(fileOffset);
		header.setDataEnd(
			fileOffset + threadProcessor.getEventCount() * TraceFileEvent.staticFixedSize() - 1);
		header.setKeyValue(threadProcessor.getKeyValue());
		header.setThreadId(threadProcessor.getThreadId());
		header.setThreadName(threadProcessor.getThreadName());
		header.setPriority(threadProcessor.getPriority());
		header.setSourceAddress(threadProcessor.getSourceAddress());
		write(header);
	}
	/**
	 * Write out the trace file events for each thread.
	 */
	protected void writeTraceFileEvents() throws IOException {
		int numberThreadHeaders = liveThreads.size() + deadThreads.size();
		// Offsets of events start past the file header, the JXE table packet and the thread
		// headers; these sizes must match what is written before the events.
		int fileOffset = TraceFileHeader.staticFixedSize() + getWrittenJxeTableSize()
			+ numberThreadHeaders * TraceFileThreadHeader.staticFixedSize();
		PerThreadTraceFileProcessor[] threads =
			new PerThreadTraceFileProcessor[numberThreadHeaders];
		// Dead threads come first, then live ones; events are later written in this same order, so
		// each header offset matches its data.
		int currentIndex = 0;
		// Get all thread headers written first.  We need to do this first since
		// the fileOffset is a running thing and needs to be calculated prior
		// to writing out the events.
		Enumeration dThreads = deadThreads.elements();
		while (dThreads.hasMoreElements()) {
			PerThreadTraceFileProcessor thread =
				(PerThreadTraceFileProcessor) dThreads.nextElement();
			writeThreadHeader(thread, fileOffset, currentIndex, threads);
			currentIndex++;
			fileOffset += thread.getEventCount() * TraceFileEvent.staticFixedSize();
		}
		Enumeration lThreads = liveThreads.elements();
		while (lThreads.hasMoreElements()) {
			PerThreadTraceFileProcessor thread =
				(PerThreadTraceFileProcessor) lThreads.nextElement();
			writeThreadHeader(thread, fileOffset, currentIndex, threads);
			currentIndex++;
			fileOffset += thread.getEventCount() * TraceFileEvent.staticFixedSize();
		}
		// Now, write all the events for each thread.
		for (int i = 0; i < numberThreadHeaders; i++) {
			Enumeration events = threads[i].getEvents();
			while (events.hasMoreElements()) {
				TraceFileEvent event = (TraceFileEvent) events.nextElement();
                write(event);
			}
		}
	}
	/**
	 * Writes the trace file header.  This must be called prior to writing
	 * any events.  Number of events and thread headers isn't known until
	 * after we finish reading the raw file.  So, we've done that and then
	 * create the processed file from here.
	 */
	private void writeTraceFileHeader() throws IOException {
		TraceFileHeader header = new TraceFileHeader();
		header.setThreadCount(liveThreads.size() + deadThreads.size());
		header.setStartTime(startTime);
		header.setStopTime(stopTime);
		header.setTriggerTime(triggerTime);
		header.setTargetInfo((TargetInfo) targetInfoPacket.getDataPacket());
		write(header);
	}
	private int getWrittenJxeTableSize() {
		// Must give the same size writeJxeLookupTable writes, header plus one fixed-size record
		// per entry.
		int dataSize = jxeLookupTable.getSize()*JxeRecord.staticFixedSize();
		return AnalyzerPacketHeader.staticFixedSize()+dataSize;
	}
	private void writeJxeLookupTable() throws IOException {
		JxeRecord[] records = jxeLookupTable.getJxeRecords();
		int dataSize = records.length*JxeRecord.staticFixedSize();
		int packetSize = AnalyzerPacketHeader.staticFixedSize()+dataSize;
		byte[] buffer = new byte[packetSize];
		AnalyzerPacketHeader header = new AnalyzerPacketHeader(buffer);
		header.setPacketType(AnalyzerPacketHeader.JXE_TABLE);
		// Size counts only the record data, not the packet header.
		header.setSize(dataSize);
		header.setMessageCount(records.length);
		int offset = AnalyzerPacketHeader.staticFixedSize();
		for (int i=0; i<records.length;i++) {
			header.setBytes(offset, records[i].getBuffer(), 0, JxeRecord.staticFixedSize());
			offset+=JxeRecord.staticFixedSize();
		}
          try {
                processedStream.write(buffer, 0, buffer.length);
          }
          catch (IOException e) {
            System.err.println("ERROR writing trace file " + e);
          }
	}
}
