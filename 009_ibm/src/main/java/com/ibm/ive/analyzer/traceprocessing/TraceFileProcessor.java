/*
 * A template for turning a raw trace file into a processed one. process() runs the fixed sequence:
 * init measures the file and opens the packet stream, then the raw header is validated and the
 * target info chooses the byte order. Next, the host trace info supplies the start, stop and
 * trigger times, and the subclass replays the events and writes the output. Listeners receive
 * progress as a percentage of bytes processed, along with info and error messages. The byte-order
 * converter is static, so it is shared by every processor and is reset by each file's target info.
 */
package com.ibm.ive.analyzer.traceprocessing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.BasicTraceEvent;
import com.ibm.ive.analyzer.collector.BigEndianConverter;
import com.ibm.ive.analyzer.collector.HostTraceInfo;
import com.ibm.ive.analyzer.collector.LittleEndianConverter;
import com.ibm.ive.analyzer.collector.NumericConverter;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.tracing.PacketInputStream;
import com.ibm.ive.analyzer.tracing.RawTraceFileHeader;
import com.ibm.ive.analyzer.tracing.TracingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public abstract class TraceFileProcessor {
	public static final String ProcessedTraceFileExtension = "rtp";
	
	public JxeLookupTable jxeLookupTable = new JxeLookupTable();
	public String[] analyzerInfoPath = null;
	
	public RawTraceFileHeader header;
	public String rawTraceFileName;
	/**
	 * cancel only sets this flag, and init clears it, so a cancel issued before process starts has
	 * no lasting effect.
	 */
	public boolean isCancelled;
	
	protected long totalLength;
	/**
	 * The numerator of the progress percentage; processRawTraceFileHeader seeds it with the raw
	 * header size.
	 */
	protected long processedLength;
	protected TraceFileProcessingProgressListener[] progressListeners;
	protected Vector deadThreads = new Vector();
	/**
	 * The sizes of the live and dead thread collections together determine getNextKeyValue.
	 */
	protected Hashtable liveThreads = new Hashtable(20);
	protected AnalyzerPacketHeader hostTraceInfoPacket;
	protected AnalyzerPacketHeader targetInfoPacket;
	protected AnalyzerTime startTime;
	protected AnalyzerTime stopTime;
	protected AnalyzerTime triggerTime;
	protected PacketInputStream packetStream;
	/**
	 * The most recent event whose time was valid; it is the reference for the next timestamp
	 * check.
	 */
	protected TraceData previousTraceData = null;
	

	public final static NumericConverter littleEndianConverter = new LittleEndianConverter();
	public final static NumericConverter bigEndianConverter = new BigEndianConverter();
	/**
	 * Static and mutable, so processTargetInfo's choice for one file changes decoding for every
	 * processor in the process.
	 */
	public static NumericConverter converter = bigEndianConverter;

	public TraceFileProcessor() {
		
	}
	
	public TraceFileProcessor(String rawName) throws IOException, FileNotFoundException, TracingException {
		this.rawTraceFileName = rawName;
	}

	/**
	 * The array is replaced on each add. Duplicates are not filtered, so a listener added twice is
	 * notified twice.
	 */
	public void addProgressListener(TraceFileProcessingProgressListener listener) {
		if (progressListeners == null) {
			progressListeners = new TraceFileProcessingProgressListener[] {listener};
		} else {
			int currLength = progressListeners.length;
			TraceFileProcessingProgressListener[] newList = new TraceFileProcessingProgressListener[currLength + 1];
			System.arraycopy(progressListeners, 0, newList, 0, currLength);
			newList[currLength] = listener;
			progressListeners = newList;
		}
	}

	public void cancel() {
		isCancelled = true;
	}

	/**
	 * Each event is checked against the last validly timed one, but only events with a valid time
	 * become the new reference.
	 */
	protected void checkTimestampSequence(TraceData check) {
		if (previousTraceData != null) {
			check.checkTimestampSequence(previousTraceData);
		}
		if (check.hasValidTime()) {
			previousTraceData = check;
		}
	}
	
	/**
	 * The input stream's IOException is swallowed and the field is nulled, so a second close skips
	 * the input and only closes the output stream again.
	 */
	protected void close(){
		if(packetStream!= null){
			try {
				packetStream.close();
			} catch (IOException e){}
		}
		packetStream = null;
		closeOutputStream();
	}

	protected abstract void closeOutputStream();
	
	protected abstract void createPacketStream() throws FileNotFoundException;
	
	protected abstract void createProcessedFile() throws IOException, TracingException;

	/**
	 * Write a user friendly error message to the notification facility.
	 */
	public void fireError(String error) {
		if (progressListeners != null) {
			// Listeners are notified newest first; with no listeners registered, the message goes
			// to standard output.
			for (int i = progressListeners.length - 1; i >= 0; --i) {
				progressListeners[i].error(error);
			}
		} else {
			System.out.println(error);
		}
	}

	/**
	 * Write a user friendly information message to the notification facility.
	 */
	public void fireInfo(String information) {
		if (progressListeners != null) {
			for (int i = progressListeners.length - 1; i >= 0; --i) {
				progressListeners[i].info(information);
			}
		} else {
			System.out.println(information);
		}
	}

	protected void fireTraceProgress() {
		if (progressListeners != null) {
			// Float division truncated to an int, e.g. 250 of 1000 bytes gives 25, and 999 of 1000
			// gives 99.
			float fraction = (float) processedLength / totalLength;
			int percentComplete = (int) (fraction * 100);
			for (int i = progressListeners.length - 1; i >= 0; --i) {
				progressListeners[i].traceFileProgress(percentComplete);
			}
		}
	}
	
	public int getJxeOffset(BasicTraceEvent event) {
		return jxeLookupTable.getJxeOffset(event);
	}

	public int getNextKeyValue() {
		// Keys start at 1 and grow with the total number of threads seen, e.g. 3 live and 2 dead
		// gives 6.
		return liveThreads.size() + deadThreads.size() + 1;
	}
	
	public JxeLookupTable getJxeLookupTable(){
		return jxeLookupTable;
	}

	public void handleThreadDeath() {
		// do nothing for thread death
	}

	protected void init() throws IOException, FileNotFoundException {
		File traceFile = new File(rawTraceFileName);
		// The length is taken before the stream is opened; File.length returns 0 for a file that
		// does not exist, and createPacketStream then reports the missing file.
		totalLength = traceFile.length();

		createPacketStream();
		isCancelled = false;
	}

	protected void processRawTraceFileHeader() throws IOException, TracingException {
		// The magic number is checked first, then major version 0, then minor version 3; each
		// failure closes the streams before throwing.
		header = (RawTraceFileHeader) packetStream.readHeader();

		// check the file to make sure it is ok
		if (header.getMagicNumber() != 0x00AAEEFF) {
			close();
			// this isn't a trace file, throw exception
			throw new TracingException(AnalyzerPluginMessages
					.getString("TraceFileProcessor.File_is_not_a_raw_trace_file_2")); //$NON-NLS-1$
		} else if (header.getMajorVersion() != 0) {
			close();
			// this is trace file, but the version does not match
			throw new TracingException(AnalyzerPluginMessages
					.getString("TraceFileProcessor.Raw_trace_file_major_version_mismatch_3")); //$NON-NLS-1$
		} else if (header.getMinorVersion() != 3) {
			close();
			// this is trace file, but the version does not match
			throw new TracingException(AnalyzerPluginMessages
					.getString("TraceFileProcessor.Raw_trace_file_minor_version_mismatch_4")); //$NON-NLS-1$
		}

		// add the header size to the processed length
		processedLength = RawTraceFileHeader.staticFixedSize();
	}

	/**
	 * A result of -1 means no info path was set and -2 means no matching file was found; any other
	 * result produces no message. The -2 message names only the first path entry.
	 */
	protected void jxeLoad(TraceData traceData) {
		int result = jxeLookupTable.handleLoadEvent(traceData, analyzerInfoPath);
		if(result == -1){
			fireInfo(AnalyzerPluginMessages.getString("TraceFileProcessor.No_analyzer_info_path_given._Cannot_load_.prf_file_5")); //$NON-NLS-1$
		} else if (result == -2){
			fireInfo(AnalyzerPluginMessages.getString("TraceFileProcessor.Could_not_locate_.prf_file_with_UUID__6") //$NON-NLS-1$
					+ jxeLookupTable.getJxeMatchingLoadEvent(traceData).getModuleId()
					+ AnalyzerPluginMessages.getString("TraceFileProcessor._in_directory__7") //$NON-NLS-1$
					+ analyzerInfoPath[0]);
		}
	}

	/**
	 * Target info must be read before host trace info, because it sets the converter that the host
	 * info is given. The input is closed before createProcessedFile runs, and the final close then
	 * only closes the output again.
	 */
	public void process() throws IOException, TracingException {
		init();
		processRawTraceFileHeader();
		processTargetInfo();
		processHostTraceInfo();
		processTraceEvents();
		close();
		createProcessedFile();
		// done
		close();
	}

	private void processHostTraceInfo() throws IOException, TracingException {
		try {
			HostTraceInfo traceInfo = packetStream.readHostTraceInfo();
			if (traceInfo == null) {
				throw new TracingException(AnalyzerPluginMessages
						.getString("TraceFileProcessor.Missing_host_trace_info._Corrupt_file_8")); //$NON-NLS-1$
			}
			// Uses the byte order just chosen in processTargetInfo, so the times below decode
			// correctly.
			traceInfo.setConverter(converter);

			// grab the trace start and stop time for later use
			startTime = traceInfo.getTraceStartTime();
			stopTime = traceInfo.getTraceEndTime();
			triggerTime = traceInfo.getTriggerTime();
		} catch (IOException e) {
			// On IOException the streams are closed before the exception is rethrown.
			close();
			throw e;
		}
	}
	
	private void processTargetInfo() throws IOException, TracingException {
		try {
			AnalyzerPacketHeader info = packetStream.readTargetInfoHeader();
			if (info == null) {
				throw new TracingException(AnalyzerPluginMessages
						.getString("TraceFileProcessor.Missing_target_info._Corrupt_file_9") //$NON-NLS-1$
				);
			}
			targetInfoPacket = info;

			// determine the endian
			TargetInfo targetInfo = (TargetInfo) info.getDataPacket();
			// An endian value of 0 selects big-endian and any other value selects little-endian.
			// Both the static converter and the stream are switched, so later packets decode in
			// the target's byte order.
			if (targetInfo.getEndianValue() == 0) {
				converter = bigEndianConverter;
				packetStream.setConverter(bigEndianConverter);
			} else {
				converter = littleEndianConverter;
				packetStream.setConverter(littleEndianConverter);
			}
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	protected abstract void processTraceEvents() throws IOException, TracingException;

	public void removeProgressListener(TraceFileProcessingProgressListener listener) {
		int index;
		// Searches from the end using identity, so when a listener was added twice only its last
		// occurrence is removed.
		for (index = progressListeners.length - 1; index >= 0; --index) {
			if (progressListeners[index] == listener)
				break;
		}

		// not in the table
		if (index < 0)
			return;

		int currLength = progressListeners.length;
		TraceFileProcessingProgressListener[] newList = new TraceFileProcessingProgressListener[currLength - 1];
		// Copies the entries before and after the removed slot, e.g. removing index 1 of 3 keeps
		// slot 0 and moves slot 2 into slot 1.
		System.arraycopy(progressListeners, 0, newList, 0, index);
		if(index < newList.length){
			System.arraycopy(progressListeners, index + 1, newList, index,
					newList.length - index);
		}
		progressListeners = newList;
	}

	public void setAnalyzerInfoPath(String[] path){
		analyzerInfoPath = path;
	}
	
	protected String traceFileNameBase() {
		// Drops everything from the last dot, e.g. "run.trc" gives "run", while a name with no dot
		// is returned unchanged.
		int index = rawTraceFileName.lastIndexOf('.');
		if (index < 0) {
			return rawTraceFileName;
		} else {
			return rawTraceFileName.substring(0, index);
		}
	}
}
