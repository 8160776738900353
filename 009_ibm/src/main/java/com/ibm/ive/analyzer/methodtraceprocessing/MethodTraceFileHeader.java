package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.traceprocessing.TraceFileHeader;

/**											    
 *	Header for the trace events file.
 */
 
public class MethodTraceFileHeader extends TraceFileHeader {
	/**
	 * These header defaults mark a method trace file and its format version 0.2.
	 */
	public static final int MAGIC_NUMBER = 0x00BBCCEE;
	public static final int MAJOR_VERSION = 0;
	public static final int MINOR_VERSION = 2;
/**
 * Constructs header with default values.
 *
 */
public MethodTraceFileHeader() {
	// Set defaults
	setMagicNumber(MAGIC_NUMBER);
	setMajorVersion(MAJOR_VERSION);
	setMinorVersion(MINOR_VERSION);
}
/**
 * Constructs header from data.
 * @param sourceData buffer with header data
 */	
public MethodTraceFileHeader(byte[] sourceData) {
	// We rely on parent class constructor
	super(sourceData);
}
}
