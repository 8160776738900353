package com.ibm.ive.analyzer.tracing;

import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerRequest;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.BasicTraceEvent;
import com.ibm.ive.analyzer.collector.HostTraceInfo;
import com.ibm.ive.analyzer.collector.NumericConverter;
import com.ibm.ive.analyzer.collector.TargetInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The Tracer implementation that saves all incoming trace data to a file.
 */
abstract public class FileBasedTracer extends Tracer {
	
	public String outputFileName;
	
	protected RandomAccessFile outputStream;
	
	/** 
	 * Create and initialise a new tracer with no output file name.
	 */
	public FileBasedTracer() {
		super();
	}
	
	/** 
	 * Create and initialise a new tracer that writes to the
	 * specified file.
	 *
	 * @param aFileName The name of the file the trace is written to
	 */
	public FileBasedTracer(String aFileName) {
		super();
		
		outputFileName = aFileName;
	}
	
	/** 
	 * Close the trace file.
	 * 
	 * @exception TracingException if an error occurs while closing 
	 */
	protected void closeTraceFile() throws TracingException {
		if (outputStream != null) {
			try {
				outputStream.close();
			}
			catch (IOException exception) {		
				throw new TracingException(exception.toString());
			}
		} 
	}
	
	/**
	 * Return the converter that shall be used to translate
	 * binary data into numeric values.
	 * 
	 * @return NumericConverter
	 */
	protected NumericConverter getConverter() {
		return analyzer.getConverter();
	}
	
	/** 
	 * Return the time at which the trace started.
	 */
	abstract public AnalyzerTime getStartTime();


	/** 
	 * Return the time at which the trace stopped.
	 */
	abstract public AnalyzerTime getStopTime();

	
	/**
	 * Create and initialise a packet that contains information about the
	 * target that was used for this trace.
	 * 
	 * @return AnalyzerPacketHeader
	 */
	protected AnalyzerPacketHeader getTargetInfoPacket() {
		
		// The analyzer's own packet is preferred. The fallback is a zero-filled packet of type 1,
		// so the file layout stays fixed even with no target details.
		if (analyzer != null && analyzer.getTargetInfoPacket() != null)
			return analyzer.getTargetInfoPacket();
		
		// Create space for the target info packet
		byte[] targetInfoSpace = 
			new byte[AnalyzerPacketHeader.staticFixedSize() +
					 TargetInfo.staticAlignedFixedSize()];

		AnalyzerPacketHeader tiPacket = new AnalyzerPacketHeader(targetInfoSpace);
	
		tiPacket.setOffset(0);
		tiPacket.setSize(TargetInfo.staticAlignedFixedSize());
		tiPacket.setPacketType(AnalyzerPacketHeader.TARGET_INFO);
		tiPacket.setMessageCount(1);
	
		TargetInfo targetInfo = new TargetInfo(targetInfoSpace);
		// The body starts right after the packet header in the same array, which matches the file
		// layout reserved in startTrace.
		targetInfo.setOffset(tiPacket.fixedSize());
	
		return tiPacket;
	}
	
	/** 
	 * Return the time at which the trace was triggered.
	 */
	abstract public AnalyzerTime getTriggerTime();

	
	/**
	 * Open the output stream that is used to save all of the data that
	 * comes in from the Analyzer.
	 * 
	 * @exception TracingException if there aren't sufficient permissions to create a new file
	 */
	protected void openTraceFile () throws TracingException {
		 
		try {
			// erase the contents of the file. 
			FileOutputStream eraseFile = 
				new FileOutputStream (outputFileName, false);
			eraseFile.close();
			
			outputStream = new RandomAccessFile(outputFileName, "rw");
		}
		
		catch (IOException exception) {		
			throw new TracingException(exception.toString());
		} catch (SecurityException exception) {
			throw new TracingException(exception.toString());
		}
	}
	
	/** 
	 * Tell this tracer to start a new trace.
	 * 
	 * @exception TracingException if an error occurs while starting the trace
	 */
	public void startTrace(AnalyzerRequest request) throws TracingException {
		// This check is made outside the lock, so two concurrent starts can both pass it. The
		// synchronized block only serialises the setup that follows.
		if (isTracing) {
			System.err.println("Received a start trace request while tracing."); 	
			return;
		}
	
		synchronized (this) {
			resetTrace();
			
			// Open the output file.
			openTraceFile();
		
			// Update the tracing state flag
			isTracing = true;
			isTryingToStop = false;
			
			// Byte layout of the file: the file header, then the target info packet (header plus
			// aligned body), then the host trace info packet (header plus body). Events start
			// after all of these.
			int savedEventPosition = 
				RawTraceFileHeader.staticFixedSize() +
				AnalyzerPacketHeader.staticFixedSize() +
				TargetInfo.staticAlignedFixedSize() +
				AnalyzerPacketHeader.staticFixedSize() +
				HostTraceInfo.staticFixedSize();
			
			try {
				// Reserves zeroed space for both packets. traceFinished seeks back and overwrites
				// it once the times and target details are known. The file header itself is
				// written at offset 0 at the same time.
				byte[] buff = new byte[savedEventPosition - RawTraceFileHeader.staticFixedSize()];
				outputStream.write(buff);
				// The position after the write already equals savedEventPosition. The seek makes
				// the event start explicit.
				outputStream.seek(savedEventPosition);
			}
			catch (IOException e) {
				throw new TracingException(e.getMessage());
			}	
	 
			sendStartTraceRequest(request);
		}
	}
	
	/** 
	 * Tell this tracer to download trace data from the target.
	 * 
	 * @exception TracingException if an error occurs while download the trace
	 */
	public void startDownload() throws TracingException {
		if (isTracing) {
			System.err.println("Received a download trace request while tracing."); 	
			return;
		}
	
		synchronized (this) {
			resetTrace();
		
			// Open the output file.
			openTraceFile();
		
			// Update the tracing state flag
			isTracing = true;
			isTryingToStop = false;
		
			int savedEventPosition = 
				RawTraceFileHeader.staticFixedSize() +
				AnalyzerPacketHeader.staticFixedSize() +
				TargetInfo.staticAlignedFixedSize() +
				AnalyzerPacketHeader.staticFixedSize() +
				HostTraceInfo.staticFixedSize();
				
			try {
				byte[] buff = new byte[savedEventPosition - RawTraceFileHeader.staticFixedSize()];
				outputStream.write(buff);
				outputStream.seek(savedEventPosition);
			}
			catch (IOException e) {
				throw new TracingException(e.getMessage());
			}		
	 			
			try {
				analyzer.sendDownloadTraceRequest();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
	
	/** 
	 * If the tracer is executing, then this method will cause it to stop
	 * immediately.  No acknowledgement of the stop request is expected
	 * from the target.
	 */
	public void hardStopTrace() {
		
		if (!isTracing) return;
		
		synchronized (this) {
			// The flags are cleared before anything else so that TraceDoneTimeoutThread stops
			// waiting and does not finish the trace a second time.
			isTryingToStop(false);
			isTracing = false;
		
			try {
				analyzer.sendStopTraceRequest();
			
				closeTraceFile();
			} catch (Exception exception) {				
				exception.printStackTrace();
			}
		}
	}
		
	/**
	 * Method traceFinished.  Called when traceFinished is received.
	 */
	public void traceFinished() {
		if (!isTracing) return;
	
		synchronized (this) {
			isTryingToStop(false);
			isTracing = false;
		
		
			// Write the remainder of the trace
		
			// Write the fixed size trace header to the output stream.
			writeHeader();
			
			// Write the target info packet to the file
			writeTargetInfoPacket();
	
			// Write the host trace info packet to the file
			writeHostTraceInfoPacket();		
			
			try {
				closeTraceFile();
			} catch (TracingException exception) {
				System.out.println(exception);
			}
		}
		
		// Listeners are notified outside the lock, so a listener that calls back into the tracer
		// cannot deadlock on it.
		fireTraceEnded();
	}
	
	
	/** 
	 * Write the given event to the output stream that
	 * contains the recorded event data.
	 * 
	 * @param event event to be written
 	 */
	protected void writeEvent(BasicTraceEvent event) {
	
		try {
			outputStream.write(event.getBuffer(), 
				 			   event.getOffset(), 
							   event.getSize());
		}
		
		catch (IOException e) {
			System.err.println("ERROR writing trace file " + e);
		}
	}
	
	/**
	 * Write the header of the trace to the output stream.
	 */
	protected void writeHeader() {
		RawTraceFileHeader header = new RawTraceFileHeader();
			
		try {
			outputStream.seek(0);
			outputStream.write(header.getBuffer(), 
							   header.getOffset(), 
							   header.getSize());
		}
		catch (IOException e) {
			System.err.println("ERROR writing trace file " + e);
		}
	}

	
	/**
	 * Write and initialise a packet that contains the start and end times
	 * of the trace, and the trigger time.
	 */
	public void writeHostTraceInfoPacket() {
		byte[] buff = 
			new byte[AnalyzerPacketHeader.staticFixedSize() +
					HostTraceInfo.staticFixedSize()];	
			
		AnalyzerPacketHeader aPacket = new AnalyzerPacketHeader(buff);
		
		// Use the analyzer's converter for the packet data
		aPacket.setConverter(getConverter());
		// Here the size field holds only the body size, and the write below adds the header size
		// back. The fallback target info packet stores only its body size in the same way.
		aPacket.setSize(HostTraceInfo.staticFixedSize());
		aPacket.setPacketType(AnalyzerPacketHeader.HOST_TRACE_INFO);
		aPacket.setMessageCount(1);
	
		HostTraceInfo hostTraceInfo = new HostTraceInfo(buff);
		hostTraceInfo.setOffset(aPacket.fixedSize());
	
		// Fill in the var size members
		AnalyzerTime startTime = getStartTime();
		hostTraceInfo.setTraceStartTime(startTime);
		
		AnalyzerTime trigger = getTriggerTime();
		hostTraceInfo.setTriggerTime(trigger);
		
		AnalyzerTime endTime = getStopTime();
		hostTraceInfo.setTraceEndTime(endTime);
	
		try {
			// This offset is the slot reserved in startTrace directly after the target info
			// packet.
			int currentPosition = 
					RawTraceFileHeader.staticFixedSize() +
					AnalyzerPacketHeader.staticFixedSize() +
					TargetInfo.staticAlignedFixedSize();
		
			outputStream.seek(currentPosition);
			
			outputStream.write(
				aPacket.getBuffer(), 
				aPacket.getOffset(), 
				aPacket.getSize() + AnalyzerPacketHeader.staticFixedSize());			
		}
	
		catch (IOException e) {
			System.err.println("ERROR writing trace file " + e);
		}
	}

	
	/**
	 * Write the given packet to the output stream that
	 * contains the recorded event data.
	 * 
	 * @param packet packet to be written
 	 */
	protected void writePacket(AnalyzerPacketHeader packet) {
	
		try {
			outputStream.write(packet.getBuffer(), 
				 			   packet.getOffset(), 
							   packet.getSize());
		}
		
		catch (IOException e) {
			System.err.println("ERROR writing trace file " + e);
		}
	}

	/** 
	 * Write the target info packet after the trace file header.
	 */
	public void writeTargetInfoPacket() {
		try {
			// The target info packet always goes directly after the 8-byte file header.
			outputStream.seek(RawTraceFileHeader.staticFixedSize());
			
			AnalyzerPacketHeader aPacket = getTargetInfoPacket();
	
			outputStream.write(
				aPacket.getBuffer(), 
				aPacket.getOffset(), 
				aPacket.getSize() + AnalyzerPacketHeader.staticFixedSize());
		}
	
		catch (IOException e) {
			System.err.println("ERROR writing trace file " + e);
		}
	}

}
