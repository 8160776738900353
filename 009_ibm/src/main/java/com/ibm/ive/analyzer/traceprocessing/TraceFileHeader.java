/*
 * A fixed-layout binary header for a processed trace file, read and written through
 * PacketBufferObject's offset accessors. The no-argument constructor stamps the magic number and
 * version, while the byte-array constructor wraps an existing record without writing to it. The
 * magic number and versions come first, then the thread count, then three time values stored as
 * seconds followed by nanoseconds, then an embedded TargetInfo block. The save date is not part of
 * that record and lives in an ordinary field.
 */
package com.ibm.ive.analyzer.traceprocessing;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.PacketBufferObject;
import com.ibm.ive.analyzer.collector.TargetInfo;

public class TraceFileHeader extends PacketBufferObject {
	public static final int MAGIC_NUMBER = 0x00BBCCDD;
	public static final int MAJOR_VERSION = 0x0000;
	public static final int MINOR_VERSION = 0x0002;

	public TraceFileHeader() {
		setMagicNumber(MAGIC_NUMBER);
		setMajorVersion(MAJOR_VERSION);
		setMinorVersion(MINOR_VERSION);
	}

	/**
	 * Wraps bytes already read, so the magic number and versions are whatever the buffer holds.
	 */
	public TraceFileHeader(byte[] buff) {
		super(buff);
	}

	public int fixedSize() {
		return staticFixedSize();
	}

	public int getMagicNumber() {
		return getUint32(0);
	}

	public int getMajorVersion() {
		return getUint16(4);
	}

	public int getMinorVersion() {
		return getUint16(6);
	}

	/**
	 * Builds an AnalyzerTime on the header's buffer, positioned where setStartTime writes seconds
	 * and then nanoseconds; getStopTime and getTriggerTime do the same at their own positions.
	 */
	public AnalyzerTime getStartTime() {
		AnalyzerTime time = new AnalyzerTime(getBuffer());
		time.setOffset(getOffset() + 12);
		return time;
	}

	public AnalyzerTime getStopTime() {
		AnalyzerTime time = new AnalyzerTime(getBuffer());
		time.setOffset(getOffset() + 20);
		return time;
	}

	public TargetInfo getTargetInfo() {
		TargetInfo info = new TargetInfo(getBuffer());
		info.setOffset(getOffset() + 36);
		return info;
	}

	public int getThreadCount() {
		return getUint32(8);
	}
	
	/**
	 * Subtracts the start time from the stop time, so the result depends on both times already
	 * being stored.
	 */
	public long getTotalNanoseconds() {
		AnalyzerTime differenceTime = getStopTime().subtractTime(getStartTime());
		return differenceTime.getTotalNanoseconds();
	}

	public AnalyzerTime getTriggerTime() {
		AnalyzerTime time = new AnalyzerTime(getBuffer());
		time.setOffset(getOffset() + 28);
		return time;
	}

	public void setMagicNumber(int number) {
		setUint32(0, number);
	}

	public void setMajorVersion(int version) {
		setUint16(4, version);
	}

	public void setMinorVersion(int version) {
		setUint16(6, version);
	}

	public void setStartTime(AnalyzerTime time) {
		setUint32(12, time.getSeconds());
		setUint32(16, time.getNanoseconds());
	}

	public void setStopTime(AnalyzerTime time) {
		setUint32(20, time.getSeconds());
		setUint32(24, time.getNanoseconds());
	}

	public void setTargetInfo(TargetInfo info) {
		// Copies the target block's aligned size into the header, matching the size that
		// staticFixedSize reserves after the times.
		setBytes(36, info.getBuffer(), info.getOffset(), TargetInfo
				.staticAlignedFixedSize());
	}

	/**
	 * When the trace was saved (ms since 1970): the record holds no date, so a reader sets the
	 * time its file was written.
	 */
	private long dateAndTimeOfTrace;
	public long getDateAndTimeOfTrace() {
		return dateAndTimeOfTrace;
	}
	public void setDateAndTimeOfTrace(long time) {
		dateAndTimeOfTrace = time;
	}

	public void setThreadCount(int count) {
		setUint32(8, count);
	}

	public void setTriggerTime(AnalyzerTime time) {
		setUint32(28, time.getSeconds());
		setUint32(32, time.getNanoseconds());
	}

	public static int staticFixedSize() {
		// The 36 bytes before the target block hold the magic number, versions, thread count and
		// the three time pairs.
		return 36 + TargetInfo.staticAlignedFixedSize();
	}

	public String toString() {
		return new StringBuffer("TraceFileHeader\n").append(
				"\tThread Count: ").append(getThreadCount()).append("\n").append(
				"\tStart Time: ").append(getStartTime()).append("\n").append(
				"\tStop Time: ").append(getStopTime()).append("\n").append(
				"\tTrigger Time: ").append(getTriggerTime())
				.append("\n").append(
				getTargetInfo().toString()).toString();
	}
}
