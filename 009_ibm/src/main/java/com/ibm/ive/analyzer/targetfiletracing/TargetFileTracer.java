/*
 * Replays a trace saved from a target file through the realtime tracer's callbacks; no start
 * request goes to a target, since sendStartTraceRequest is empty. startTrace runs the parent's
 * setup and then reads packets from targetFilePath in order. Target info and connection start
 * packets choose the byte-order converter that later packets use, and trace data packets go to
 * tracePacketReceived. setTargetFilePath must be called before startTrace, and traceFinished runs
 * once the whole file has been read.
 */
package com.ibm.ive.analyzer.targetfiletracing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerRequest;
import com.ibm.ive.analyzer.collector.BigEndianConverter;
import com.ibm.ive.analyzer.collector.LittleEndianConverter;
import com.ibm.ive.analyzer.collector.NumericConverter;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.realtimetracing.ManualRealtimeTracer;
import com.ibm.ive.analyzer.tracing.PacketInputStream;
import com.ibm.ive.analyzer.tracing.TracingException;

import java.io.File;
import java.io.FileInputStream;

public class TargetFileTracer extends ManualRealtimeTracer {
	String targetFilePath;
	/**
	 * Holds the last target info or connection start packet read from the file; getTargetInfo
	 * casts its data, so it needs one of these packets to have been read first.
	 */
	AnalyzerPacketHeader targetInfoPacket;
	
	private NumericConverter bigEndianConverter = new BigEndianConverter();
	private NumericConverter littleEndianConverter = new LittleEndianConverter();
	/**
	 * Starts big-endian and switches to little-endian when a target info packet reports a nonzero
	 * endian value; trace data packets read after that get it.
	 */
	private NumericConverter converter = bigEndianConverter;
public TargetFileTracer() {
	super();
}
public TargetFileTracer(String aFileName) {
	super(aFileName);
}
protected NumericConverter getConverter() {
	return converter;
}
public TargetInfo getTargetInfo() {
	return (TargetInfo)(targetInfoPacket.getDataPacket());
}
/**
 * Prefers the packet read from the file and asks the parent only while none has been read yet.
 */
protected AnalyzerPacketHeader getTargetInfoPacket() {
	if (targetInfoPacket == null) {
		targetInfoPacket = super.getTargetInfoPacket();
	}
 	return targetInfoPacket;
}
public void sendStartTraceRequest() throws TracingException {
}
public void setTargetFilePath(String aFilePath) {
	targetFilePath = aFilePath;
}
public void startTrace(AnalyzerRequest request) throws TracingException {
	super.startTrace(request);
	
	// The check comes after super.startTrace, so the parent's setup has already run when this
	// throws.
	if (targetFilePath == null) {
		throw new TracingException(AnalyzerPluginMessages.getString("TargetFileTracer.No_target_file_specified")); //$NON-NLS-1$
	}
	
	FileInputStream inputStream;
	PacketInputStream packetInputStream;
	AnalyzerPacketHeader aPacket;
	try {

		inputStream = new FileInputStream(new File(targetFilePath));
		packetInputStream = new PacketInputStream(inputStream);
		// The stream starts big-endian, so the packets before the first target info packet,
		// including that packet, are read in that order.
		packetInputStream.setConverter(new BigEndianConverter());
		
		while ((aPacket = packetInputStream.readPacket()) != null) {
			// Only trace data packets, in either byte order, get the target's converter; other
			// packet types keep the converter they were read with.
			if (aPacket.getPacketType() == AnalyzerPacketHeader.TRACE_DATA || aPacket.getPacketType() == AnalyzerPacketHeader.TRACE_DATA_SWAPPED) {
				aPacket.setConverter(converter);
			}

			// Example: a TARGET_INFO packet with endian value 1 sets the converter to
			// little-endian on both the field and the stream, so later packet headers are read
			// little-endian and later TRACE_DATA packets carry that converter.
			switch(aPacket.getPacketType()) {
				case AnalyzerPacketHeader.TRACE_DATA :
					tracePacketReceived(aPacket);
					break;

				// packets carrying the target info
				case AnalyzerPacketHeader.TARGET_INFO :
				case AnalyzerPacketHeader.CONNECTION_START :
					targetInfoPacket = aPacket;
					TargetInfo info = (TargetInfo)(aPacket.getDataPacket());
					// an endian value of 0 means big endian
					if (info.getEndianValue() == 0) {
						// In the big-endian case the stream keeps the converter it already has.
						converter = bigEndianConverter;
					} else {
						converter = littleEndianConverter;
						packetInputStream.setConverter(converter);
					}	
					break;
	
				default :
					System.out.println("Unexpected packet in target file. Packet Type: " + aPacket.getPacketType()); //$NON-NLS-1$
					break;
			}

		}
		
		// The streams are closed only when the whole file reads without an exception.
		inputStream.close();
		packetInputStream.close();
	
		traceFinished();
		
	} catch (Exception e) {
		// Any failure, such as a missing file or an unreadable packet, becomes a TracingException
		// that names the path; the cause is not attached.
		throw new TracingException(AnalyzerPluginMessages.getString("TargetFileTracer.Invalid_target_file") + targetFilePath); //$NON-NLS-1$
	}
	
}
}
