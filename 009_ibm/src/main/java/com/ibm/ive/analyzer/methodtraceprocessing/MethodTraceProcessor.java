/*
 * Turns a raw trace file into per-thread call trees. processTraceEvents reads events from the
 * packet stream, and processTraceEvent routes each one. Module load events go to the jxe lookup
 * table, and missing-packet events go to every live thread. All other events go to a
 * MethodTraceThreadProcessor kept in liveThreads under its thread id, which moves to deadThreads
 * when the thread ends. At end of stream every processor's open frames are closed at stopTime, and
 * the trees are then packaged in memory or written to a .rtp file.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.BasicTraceEvent;
import com.ibm.ive.analyzer.collector.IEventTypeConstants;
import com.ibm.ive.analyzer.collector.JxeRecord;
import com.ibm.ive.analyzer.collector.MissingPacketTraceData;
import com.ibm.ive.analyzer.collector.PacketBufferObject;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.jxe.JxeAnalyzerInfo;
import com.ibm.ive.analyzer.jxe.JxeMethod;
import com.ibm.ive.analyzer.traceprocessing.Jxe;
import com.ibm.ive.analyzer.traceprocessing.PacketAndEventInputStream;
import com.ibm.ive.analyzer.traceprocessing.TraceFileProcessor;
import com.ibm.ive.analyzer.tracing.RawTraceFileHeader;
import com.ibm.ive.analyzer.tracing.TracingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;

public class MethodTraceProcessor extends TraceFileProcessor implements IEventTypeConstants {
	final static String methodTraceFileExtension = "rtpm"; //$NON-NLS-1$
	MethodMap methodMap = new MethodMap(this);
	/**
	 * Set by createProcessedFile; write and writeJxeLookupTable write to it, so it must be set
	 * before they run.
	 */
	protected FileOutputStream processedStream;
public MethodTraceProcessor() {
	
}
public MethodTraceProcessor(String rawName) throws IOException, FileNotFoundException, TracingException {
	super(rawName);
}
/**
 * Dead threads are included because a thread-end event only moves a processor, leaving any
 * unexited frames on its stack.
 */
protected void clearThreadProcessors(AnalyzerTime endTime) {
	Enumeration threads = deadThreads.elements();
	while (threads.hasMoreElements()) {
		MethodTraceThreadProcessor processor = (MethodTraceThreadProcessor) threads.nextElement();
		processor.clearStack(endTime);
	}
	threads = liveThreads.elements();
	while (threads.hasMoreElements()) {
		MethodTraceThreadProcessor processor = (MethodTraceThreadProcessor) threads.nextElement();
		processor.clearStack(endTime);
	}
}
protected void closeOutputStream() {
	if (processedStream != null) {
		try {
			processedStream.close();
		} catch (IOException e) {
			System.err.println(e);
		}
	}
}
protected void createPacketStream() throws FileNotFoundException {
	File traceFile = new File(rawTraceFileName);
	totalLength = traceFile.length();
	FileInputStream fis = new FileInputStream(traceFile);
	packetStream = new PacketAndEventInputStream(fis, new RawTraceFileHeader());
	packetStream.setConverter(TraceFileProcessor.converter);
}
protected void createProcessedFile() throws IOException, TracingException {
	// Writes, in order, the header packet, the jxe table packet and the serialized trace to the
	// .rtp file, replacing any existing file; an IOException is printed rather than thrown.
	String processedFileName = traceFileNameBase() + "." + "rtp"; //$NON-NLS-1$ //$NON-NLS-2$
	try {
	processedStream = new FileOutputStream(processedFileName, false);
	writeTraceFileHeader();
	writeJxeLookupTable();
	ObjectOutputStream objectStream = new ObjectOutputStream(processedStream);
	objectStream.writeObject(createProcessedMethodTrace());
	} catch (IOException e) {
		System.out.println(e);
	} finally {
		close();
	}
}
protected void jxeLoad(TraceData traceData) {
	// -1 means no analyzer info path was given. -2 means no .prf file matched the load event's
	// module id, which is reported together with the first path.
	int result =  jxeLookupTable.handleLoadEvent(traceData, analyzerInfoPath);
	if (result == -1)
		fireError(AnalyzerPluginMessages.getString("No_analyzer_info_path_given._Cannot_load_.prf_file_3")); //$NON-NLS-1$
	else if (result == -2) {
		String msgformat = AnalyzerPluginMessages.getString("Could_not_locate_.prf_file_with_UUID_{0}_in_directory_{1}_4"); //$NON-NLS-1$
		String[] msgargs = new String[]{jxeLookupTable.getJxeMatchingLoadEvent(traceData).getModuleId(), analyzerInfoPath[0]};
		fireError(MessageFormat.format(msgformat, msgargs));
	}
}
protected ProcessedMethodTrace createProcessedMethodTrace() {
	ProcessedMethodTrace processedTrace = new ProcessedMethodTrace();
	// Sized for both maps, so live threads fill the first slots and dead threads the rest,
	// matching the thread count written in the header.
	processedTrace.threads = new ProcessedMethodTraceThread[liveThreads.size() + deadThreads.size()];

	int index = 0;
	Enumeration threads = liveThreads.elements();
	while (threads.hasMoreElements()) {
		processedTrace.threads[index++] = newProcessedThread((MethodTraceThreadProcessor) threads.nextElement());
	}
	threads = deadThreads.elements();
	while (threads.hasMoreElements()) {
		processedTrace.threads[index++] = newProcessedThread((MethodTraceThreadProcessor) threads.nextElement());
	}
	
	return processedTrace;
}
public TracedMethod getMethod(BasicTraceEvent event) {
	return methodMap.getMethod(event);
}
/**
 * Both getMethodAny and getMethodExact return null when no loaded jxe matches the event; they
 * differ only in which Jxe lookup they call.
 */
public JxeMethod getMethodAny(BasicTraceEvent event) {
	Jxe matchingJxe = jxeLookupTable.getJxeMatchingTraceEvent(event);
	if (matchingJxe == null)
		return null;
	return matchingJxe.getMethodForEvent(event);
}
public JxeMethod getMethodExact(BasicTraceEvent event) {
	Jxe matchingJxe = jxeLookupTable.getJxeMatchingTraceEvent(event);
	if (matchingJxe == null)
		return null;
	return matchingJxe.getMethodForEventExactOffset(event);
}
/**
 * Returns 0 when no jxe matches or the jxe has no analyzer info. Otherwise it returns the start
 * offset of the method containing the event's offset, which isSameMethod compares with
 * TracedMethod.offset.
 */
public int getStartPC(BasicTraceEvent event)  {
	Jxe matchingJxe = jxeLookupTable.getJxeMatchingTraceEvent(event);
	if (matchingJxe == null)
		return 0;
	int addr = matchingJxe.getOffset(event);
	JxeAnalyzerInfo info = matchingJxe.getMethodInfo();
	if (info == null)
		return 0;
	return matchingJxe.getMethodInfo().getStartOffset(addr);
}
public void handleMissingPacket(TraceData traceData) {
	MissingPacketTraceData missingPacketTraceData = new MissingPacketTraceData(traceData.getConverter(), traceData.getBuffer());
	missingPacketTraceData.setOffset(traceData.getOffset());
	missingPacketTraceData.getStartTime();
	// Only live threads are notified; each empties its stack, charging the gap to its open frames.
	Enumeration threads = liveThreads.elements();
	while (threads.hasMoreElements()) {
		MethodTraceThreadProcessor processor = (MethodTraceThreadProcessor) threads.nextElement();
		processor.missingPacket(missingPacketTraceData);
	}
	String msgformat = AnalyzerPluginMessages.getString("Warning__missing_packets_detected_({0}_-_{1})_5"); //$NON-NLS-1$
	String[] msgargs = new String[]{Integer.toString(missingPacketTraceData.getPacket1()), Integer.toString(missingPacketTraceData.getPacket2())};
	fireInfo(MessageFormat.format(msgformat, msgargs));
}
public void handleThreadDeath(MethodTraceThreadProcessor threadProcessor) {
	// The key must be an Integer of the thread id, as in processTraceEvent; after removal, a later
	// event with this id starts a fresh processor.
	liveThreads.remove(new Integer(threadProcessor.getThreadId()));
	deadThreads.addElement(threadProcessor);
}
public boolean isSameMethod(TracedMethod method, BasicTraceEvent event) {
	if (getStartPC(event) == method.offset)
		return true;
	return false;
}
protected ProcessedMethodTraceThread newProcessedThread(MethodTraceThreadProcessor processor) {
	ProcessedMethodTraceThread returnThread = new ProcessedMethodTraceThread();
	returnThread.threadId = processor.getThreadId();
	returnThread.threadName = processor.getThreadName();
	// The tree is the processor's own object, not a copy, so collapse acts on the processor's tree
	// and runs again on each call to createProcessedMethodTrace.
	returnThread.callTree= processor.getCallTree();
	
	returnThread.callTree.collapse();
		
	return returnThread;
}
private void processTraceEvent(TraceData traceData) {
	checkTimestampSequence(traceData);
	if (traceData.isJxeEvent()) {
		jxeLoad(traceData);
		return;
	}
	if (traceData.isMissingPacket()) {
		handleMissingPacket(traceData);
		return;
	}
	Integer threadKey = new Integer(traceData.getThreadId());
	MethodTraceThreadProcessor threadProcessor = (MethodTraceThreadProcessor) liveThreads.get(threadKey);
	// The first event from an unseen thread id creates its processor, named with the id until a
	// Thread_Name event arrives.
	if (threadProcessor == null) {
		threadProcessor = new MethodTraceThreadProcessor(this);
		liveThreads.put(threadKey, threadProcessor);
		threadProcessor.setThreadId(traceData.getThreadId());
		threadProcessor.setThreadName(threadKey.toString());
	}
	switch (traceData.getEvent()) {
		case Thread_Start:
			break;
		case Thread_End:
			handleThreadDeath(threadProcessor);
			break;
		case Thread_Name:
			threadProcessor.setThreadName(traceData.getThreadName());
			break;
		// A name can arrive in pieces: Thread_Name replaces the name and each
		// Thread_Name_Continued appends to it.
		case Thread_Name_Continued:
			threadProcessor.appendThreadName(traceData.getThreadName());
			break;
		// All remaining events are forwarded; the thread processor ignores types it does not
		// handle.
		default:
			threadProcessor.processTraceEvent(traceData);
			break;
	}
}
protected void processTraceEvents() throws IOException, TracingException {
	PacketAndEventInputStream stream = (PacketAndEventInputStream)packetStream;
	TraceData event;
	// Progress steps are about 1% of the file, counted in whole events. A 100000-byte file with
	// 20-byte events gives 1000.0 bytes per step, 50 events per step and 1000 bytes added each
	// time. With fewer than 100 events' worth of bytes, eventsPerIncrement is 0 and never matches,
	// so only the final report is sent.
	float incrementSize = totalLength/100.0f;
	int eventsPerIncrement = (int)(incrementSize / TraceData.staticFixedSize());
	int realIncrementSize = eventsPerIncrement * TraceData.staticFixedSize();
	int eventsProcessed = 0;
	try {
		while ((event = stream.readEvent()) != null) {
			// A cancelled run closes and returns at once, without clearing open frames.
			if (isCancelled) {
				close();
				return;
			}
			processTraceEvent(event);
			eventsProcessed++;
			if (eventsProcessed == eventsPerIncrement) {
				processedLength+= realIncrementSize;
				fireTraceProgress();
				eventsProcessed = 0;
			}
		}
		// Reporting the full length covers the remainder lost by rounding each step down to whole
		// events.
		processedLength = totalLength;
		fireTraceProgress();
		clearThreadProcessors(stopTime);
	} catch (IOException e) {
		close();
		throw e;
	} 
}
public ProcessedMethodTrace processWithReturn() throws IOException, TracingException {
	process();
	return createProcessedMethodTrace();
}
protected void write(PacketBufferObject packet) {
	// for creating a processed trace file rather than producing
	// ProcessedMethodTrace in memory
	try {
		// A write error is printed and not rethrown, so callers carry on with the next packet.
		processedStream.write(packet.getBuffer(), packet.getOffset(), packet.getSize());
	} catch (IOException e) {
		System.err.println(AnalyzerPluginMessages.getString("ERROR_writing_trace_file__6") + e); //$NON-NLS-1$
	}
}
private void writeTraceFileHeader() throws IOException {
	MethodTraceFileHeader header = new MethodTraceFileHeader();
	header.setThreadCount(liveThreads.size() + deadThreads.size());
	header.setStartTime(startTime);
	header.setStopTime(stopTime);
	header.setTriggerTime(triggerTime);
	header.setTargetInfo((TargetInfo)targetInfoPacket.getDataPacket());
	write(header);
}
private void writeJxeLookupTable() throws IOException {
	JxeRecord[] records = jxeLookupTable.getJxeRecords();
	// One packet holds the whole table. With 3 records of size R after a header of size H, the
	// buffer is H + 3R bytes, the header declares size 3R and 3 messages, and the records land at
	// offsets H, H + R and H + 2R.
	int dataSize = records.length * JxeRecord.staticFixedSize();
	int packetSize = AnalyzerPacketHeader.staticFixedSize() + dataSize;
	byte[] buffer = new byte[packetSize];
	// build one packet holding all jxe records
	AnalyzerPacketHeader header = new AnalyzerPacketHeader(buffer);
	header.setPacketType(AnalyzerPacketHeader.JXE_TABLE);
	header.setSize(dataSize);
	header.setMessageCount(records.length);
	int offset = AnalyzerPacketHeader.staticFixedSize();
	for (int i = 0; i < records.length; i++) {
		header.setBytes(offset, records[i].getBuffer(), 0, JxeRecord.staticFixedSize());
		offset += JxeRecord.staticFixedSize();
	}
	try {
		processedStream.write(buffer, 0, buffer.length);
	} catch (IOException e) {
		System.err.println(AnalyzerPluginMessages.getString("ERROR_writing_trace_file__7") + e); //$NON-NLS-1$
	}
}
}
